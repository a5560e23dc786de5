/*
 * Shows an emoji panel in a PopupWindow at the bottom of an anchor view. One constructor wraps an
 * EmojiPicker bound to an EditText and is driven by toggle(), which shows the popup only when its
 * VisibilityCondition allows and reveals the search button only when a search request is set and
 * the manager is ready. The other constructor leaves the picker unset and inflates its panel
 * lazily through show() and init(). Both give the popup the same height, and TopOffsetAnimation
 * and collapse() move the header.
 */
package com.mivevia;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.mivevia.core.AppPreferences;
import com.mivevia.emoji.RecentEmojis;
import com.mivevia.emoji.search.EmojiSearchController;
import com.mivevia.emoji.search.EmojiSearchManager;
import com.mivevia.gif_search.GifSearchListener;

/**
 * The emoji keyboard in a popup at the bottom of the screen, in place of the soft keyboard; its
 * emojis go into the entry. It shows only while its condition allows.
 */
public class EmojiPopup extends PopupWindow {
    public interface VisibilityCondition {
        boolean canShow();
    }

    /** Asked before the search button acts; a null guard lets every click through. */
    public interface ClickGuard {
        boolean canProceed();
    }

    public final Activity activity;
    public final EmojiPicker picker;
    public int popupHeight;
    private final View anchor;
    private final VisibilityCondition condition;
    public GifSearchListener gifSearchListener;
    public ActivityLauncher activityLauncher;
    public View contentView;
    public EmojiPopupFooter scrollingHeader;
    public int lastScrollDy;
    public EmojiSearchManager emojiSearchManager = new EmojiSearchManager();
    public EmojiSearchController.SearchRequest emojiSearchRequest;
    public ClickGuard clickGuard;

    /** The panel popup of the GIF search (tabs in layout cD), shown over rootView. */
    public EmojiPopup(Activity activity, GifSearchListener gifSearchListener, ActivityLauncher activityLauncher, RecentEmojis recentEmojis,
                      EmojiPopupLayout parent, ImageButton emojiButton, View rootView, AppPreferences preferences) {
        // Not focusable, so the window behind it keeps input focus while the popup shows.
        super(new FrameLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.activity = activity;
        this.gifSearchListener = gifSearchListener;
        this.activityLauncher = activityLauncher;
        this.anchor = rootView;
        this.condition = null;
        this.picker = null;
        this.popupHeight = activity.getResources().getDimensionPixelSize(android.arch.persistence.a.c.aS) * 5;
        setHeight(this.popupHeight);
    }

    /** Inflates the panel with its tabs, once, before the first show. */
    protected void init() {
        FrameLayout panel = (FrameLayout) getContentView();
        this.contentView = activity.getLayoutInflater().inflate(android.arch.persistence.a.a_2.cD, panel, false);
        panel.addView(this.contentView);
        this.scrollingHeader = (EmojiPopupFooter) this.contentView.findViewById(android.arch.persistence.a.c.c_2.hP);
    }

    public void show() {
        // The panel is inflated only on the first show; a set contentView marks that done.
        if (this.contentView == null) {
            init();
        }
        showAtLocation(this.anchor, android.view.Gravity.BOTTOM, 0, 0);
    }

    public void hide() {
        dismiss();
    }

    /** Brings the header back and closes the panel. */
    public void collapse() {
        if (this.scrollingHeader != null) {
            // Reset before dismissing, so the next show starts with the header fully in view.
            this.scrollingHeader.setTopOffset(0);
        }
        dismiss();
    }

    /** Moves the header to a target offset. */
    public final class TopOffsetAnimation extends Animation {
        private final int start;
        private final int target;

        public TopOffsetAnimation(int target) {
            // The start is read when the animation is built, so it should be built just before it
            // runs; start 0, target 120, halfway through gives 60.
            this.start = scrollingHeader.getTopOffset();
            this.target = target;
            setDuration(200);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            scrollingHeader.setTopOffset(start + (int) ((target - start) * interpolatedTime));
        }
    }

    public EmojiPopup(Activity activity, View anchor, EditText entry, VisibilityCondition condition) {
        super(new FrameLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.activity = activity;
        this.anchor = anchor;
        this.condition = condition;
        FrameLayout panel = (FrameLayout) getContentView();
        // toggle with null builds the picker, adds its view to the panel and flips the panel's
        // visibility, turning the visible new FrameLayout GONE; the next line shows it again.
        this.picker = EmojiPicker.toggle(null, panel, entry);
        panel.setVisibility(View.VISIBLE);
        // the picker's search button opens the search the host set up, in place of the popup
        this.picker.view.findViewById(R.id.emoji_picker_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search opens only when a request was handed in and the manager is ready; the
                // popup closes first so the search view takes its place.
                if (emojiSearchRequest != null && emojiSearchManager.ready) {
                    dismiss();
                    emojiSearchRequest.controller.show(emojiSearchRequest.container, emojiSearchRequest.popup, emojiSearchRequest.activity, emojiSearchManager);
                }
            }
        });
        this.popupHeight = activity.getResources().getDimensionPixelSize(android.arch.persistence.a.c.aS) * 5;
        setHeight(this.popupHeight);
    }

    /** The emoji button: shows the popup over the bottom of the screen, or hides it. */
    public void toggle() {
        // A shown popup always closes; otherwise a null condition lets it show every time.
        if (isShowing()) {
            dismiss();
        } else if (this.condition == null || this.condition.canShow()) {
            // The search button's visibility is set anew on every show, since the request and
            // readiness can change between shows.
            this.picker.view.findViewById(R.id.emoji_picker_search).setVisibility(this.emojiSearchRequest != null && this.emojiSearchManager.ready ? View.VISIBLE : View.GONE);
            showAtLocation(this.anchor, android.view.Gravity.BOTTOM, 0, 0);
        }
    }

    public boolean isOpen() {
        return isShowing();
    }

    /** Closes the popup, without its exit animation unless animate is set. */
    public void close(boolean animate) {
        if (!animate) {
            // Style 0 turns the popup's animations off, and it stays set for later shows and
            // dismissals as well.
            setAnimationStyle(0);
        }
        dismiss();
    }

    /** The emoji search: this popup has none. */
    public boolean isSearching() {
        return false;
    }

    /** A touch on the entry while the popup shows brings the keyboard back instead. */
    public void handleTouch(View entryContainer, MotionEvent event, boolean z) {
        // Only the finger's release counts, and only while the popup shows; other touches leave it
        // alone.
        if (event.getAction() == MotionEvent.ACTION_UP && isShowing()) {
            dismiss();
        }
    }
}
