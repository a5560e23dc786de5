/*
 * Vertical layout built in code, top to bottom: a thin shadow strip, a row of square thumbnails, a
 * see-more button and a text line. Callers hand it Items; setItems makes one ThumbnailView per
 * item and lets the item's binder fill it at the card's thumbnail size. The see-more button
 * forwards its click to a MediaCardListener.
 */
package com.mivevia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of media thumbnails with a "see more" button and a shadow above it.
 */
public class MediaCard extends LinearLayout {
    public interface MediaCardListener {
        void openMediaGallery();
    }

    public interface ThumbnailBinder {
        void bind(ThumbnailView view, int size);
    }

    /**
     * One thumbnail: setItems puts its description and click listener on the view and calls its
     * binder to fill it.
     */
    public static final class Item {
        final Drawable icon;
        final String info;
        final String description;
        final View.OnClickListener clickListener;
        final ThumbnailBinder thumbnailBinder;

        public Item(Drawable icon, String info, String description, View.OnClickListener clickListener, ThumbnailBinder thumbnailBinder) {
            this.icon = icon;
            this.info = info;
            this.description = description;
            this.clickListener = clickListener;
            this.thumbnailBinder = thumbnailBinder;
        }
    }

    private final LinearLayout thumbnails;
    private final Button seeMore;
    private final View topShadow;
    private final TextView mediaInfo;

    public MediaCard(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(VERTICAL);
        this.topShadow = new View(context);
        this.topShadow.setBackgroundColor(0x33000000);
        // The shadow is 4 pixels tall and spans the full width; setTopShadowVisibility shows or
        // hides it.
        addView(this.topShadow, new LayoutParams(LayoutParams.MATCH_PARENT, 4));
        this.thumbnails = new LinearLayout(context);
        addView(this.thumbnails, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.seeMore = new Button(context);
        this.seeMore.setText(R.string.media_card_see_more);
        addView(this.seeMore, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.mediaInfo = new TextView(context);
        addView(this.mediaInfo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public int getThumbnailPixelSize() {
        // The dimension resource is converted to whole pixels, the unit both the square layout
        // params and the binder get.
        return getResources().getDimensionPixelSize(R.dimen.media_card_thumbnail);
    }

    public void setTopShadowVisibility(int visibility) {
        this.topShadow.setVisibility(visibility);
    }

    /** Shows at most max items. */
    public void setItems(List<Item> items, int max) {
        // Clearing first makes each call replace the previous row rather than add to it.
        this.thumbnails.removeAllViews();
        int size = getThumbnailPixelSize();
        // Stops at the smaller of the list size and max: 7 items with max 4 give 4 thumbnails; a
        // max of 0 or less gives none.
        for (int i = 0; i < items.size() && i < max; i++) {
            Item item = items.get(i);
            ThumbnailView view = new ThumbnailView(getContext());
            view.setContentDescription(item.description);
            view.setOnClickListener(item.clickListener);
            this.thumbnails.addView(view, new LayoutParams(size, size));
            // The binder runs after the view is in the row, with the same pixel size as its
            // layout.
            item.thumbnailBinder.bind(view, size);
        }
    }

    public void setSeeMoreClickListener(final MediaCardListener listener) {
        // A null listener removes the click handler.
        this.seeMore.setOnClickListener(listener == null ? null : view -> listener.openMediaGallery());
    }

    /** The card's count line, e.g. the chat's number of media. */
    public void setMediaInfo(String info) {
        this.mediaInfo.setText(info);
    }

    public CharSequence getMediaInfo() {
        return this.mediaInfo.getText();
    }
}
