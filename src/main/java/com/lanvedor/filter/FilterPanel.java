/*
 * Drives a media preview's image filters. The constructor finds the views under rootView, sets up
 * a pinch detector, decodes the image from the URI and applies the starting filter. titleView,
 * controller, gestureDetector, sheetBehavior and sheetCallback stay null until the building code
 * sets them. The sheet methods and refreshTitle check for null, but updatePeekHeight and the two
 * gesture classes assume the objects they use are set. filterIndex is the state that
 * FilterController, applyFilter, refreshTitle and onFling all read or change.
 */
package com.lanvedor.filter;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.support.design.widget.BottomSheetBehavior;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevia.AppSettings;
import com.mivevia.R;
import com.lanvedor.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image filters of a media preview: the image with the chosen filter, a bottom sheet whose
 * title names the filter and which lists them all when expanded, and a touch overlay on the image
 * where a tap, a pinch, a side swipe (the next or previous filter), a swipe up (the list) and a
 * swipe down (leave the preview) go.
 */
public final class FilterPanel {
    /** The filters by index, 0 being none: their names and colour matrices. */
    static final int[] FILTER_NAMES = {R.string.filter_none, R.string.filter_mono, R.string.filter_sepia,
            R.string.filter_vivid};

    /**
     * Extends OnDoubleTapListener, so GestureListener can forward confirmed single taps and double
     * taps straight to it.
     */
    public interface FilterGestureListener extends GestureDetector.OnDoubleTapListener {
        void onSingleTap();

        /**
         * Receives the scale factor of one pinch step, the ratio since the previous event, not a
         * running total.
         */
        void onScale(float scale);

        /** Whether the screen point is on the doodle, which then takes the touch. */
        boolean isTouchInside(float x, float y);

        void onDragStart();

        void onDragEnd();

        void onPreviewDismissed();

        void onFilterSaved();
    }

    public final View rootView;
    final FilterGestureListener listener;
    final ImageView imageView;
    /**
     * An index into FILTER_NAMES, 0 meaning no filter.
     */
    public int filterIndex;
    /**
     * Only its bottom edge is used, added to the peek height; while empty, the peek is just the
     * title's height.
     */
    public Rect contentInsets = new Rect();
    /**
     * Set by ConfigurationListener once the new configuration has been laid out.
     */
    public Configuration lastConfiguration;
    public boolean doodleMode;
    public TextView titleView;
    public final View sheetView;
    public final ViewGroup selectorView;
    public final View touchOverlay;
    public FilterController controller;
    public GestureDetector gestureDetector;
    /**
     * Fed every overlay touch that is not left to the doodle.
     */
    ScaleGestureDetector scaleDetector;
    public BottomSheetBehavior<View> sheetBehavior;
    public FilterSheetCallback sheetCallback;

    public FilterPanel(Activity activity, AppSettings settings, View rootView, Uri uri, FilterGestureListener listener,
                       int filterIndex) {
        this.rootView = rootView;
        this.listener = listener;
        this.filterIndex = filterIndex;
        this.imageView = (ImageView) rootView.findViewById(R.id.media_preview_image);
        this.sheetView = rootView.findViewById(R.id.media_preview_filter_sheet);
        this.selectorView = (ViewGroup) rootView.findViewById(R.id.media_preview_filters);
        this.touchOverlay = rootView.findViewById(R.id.media_preview_touch);
        this.scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each pinch step goes to the listener as it happens.
                FilterPanel.this.listener.onScale(detector.getScaleFactor());
                return true;
            }
        });
        // try-with-resources closes the stream; a missing or unreadable URI throws an IOException,
        // which is logged and leaves the image empty.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Log.w("filterpanel/load " + uri, e);
        }
        // The starting filterIndex is applied even when loading failed, so the colour filter
        // always matches the index passed in.
        applyFilter();
    }

    /** Sets the image's colour filter to the chosen one. */
    final void applyFilter() {
        // Index 0 removes any colour filter rather than applying an identity matrix.
        if (filterIndex == 0) {
            imageView.clearColorFilter();
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        if (filterIndex == 1) {
            // Saturation 0 turns the image grey.
            matrix.setSaturation(0.0F);
        } else if (filterIndex == 2) {
            // Sepia: grey first, then red, green and blue scaled by 1, 0.85 and 0.65; postConcat
            // applies the tint after the desaturation, so a grey value of 200 ends up as (200,
            // 170, 130).
            matrix.setSaturation(0.0F);
            ColorMatrix tint = new ColorMatrix();
            tint.setScale(1.0F, 0.85F, 0.65F, 1.0F);
            matrix.postConcat(tint);
        } else {
            // Index 3, and any index above it, raises saturation to 1.8, giving stronger colours
            // than the original.
            matrix.setSaturation(1.8F);
        }
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public final void refreshTitle() {
        if (titleView != null) {
            // setText is given a string resource id, looked up in FILTER_NAMES.
            titleView.setText(FILTER_NAMES[filterIndex]);
        }
    }

    public final boolean hasFilterApplied() {
        return filterIndex != 0;
    }

    public final void show(boolean animate) {
        // Only acts when the sheet is not yet visible, so repeated calls do not restart the 200 ms
        // fade-in.
        if (sheetView.getVisibility() != View.VISIBLE) {
            sheetView.setVisibility(View.VISIBLE);
            if (animate) {
                sheetView.setAlpha(0.0F);
                sheetView.animate().alpha(1.0F).setDuration(200L);
            }
        }
    }

    public final void hide() {
        // Collapsed before it is hidden, so it comes back collapsed when it is shown again.
        setExpanded(false);
        // INVISIBLE keeps the sheet's place in the layout while hiding it.
        sheetView.setVisibility(View.INVISIBLE);
    }

    public final boolean isPanelVisible() {
        return sheetView.getVisibility() == View.VISIBLE;
    }

    public final boolean isExpanded() {
        // false while no behavior is attached.
        return sheetBehavior != null && sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    public final void setExpanded(boolean expanded) {
        if (sheetBehavior != null) {
            sheetBehavior.setState(expanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /** The collapsed sheet shows its title above the bottom inset. */
    final void updatePeekHeight() {
        if (sheetBehavior != null) {
            // For example, a 48 px title and a 24 px bottom inset give a 72 px peek; titleView
            // must be set by the time this runs.
            sheetBehavior.setPeekHeight(titleView.getHeight() + contentInsets.bottom);
        }
    }

    /** A tap goes to the listener; a swipe changes the filter, opens the list or leaves. */
    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * True on the down event makes gestureDetector.onTouchEvent return true, so the overlay
         * claims the gesture and keeps getting its later events for taps and flings.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // onSingleTap runs first; the listener's own confirmed-tap result is then returned.
            listener.onSingleTap();
            return listener.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return listener.onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Horizontal wins only when strictly faster than vertical; equal speeds count as a
            // vertical swipe.
            int count = FILTER_NAMES.length;
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                // A left swipe (negative velocityX) moves to the next filter and a right swipe to
                // the previous one, wrapping around. With 4 filters, a right swipe from 0 gives (0
                // + 3) % 4 = 3, and a left swipe from 3 gives (3 + 1) % 4 = 0. Adding count - 1
                // instead of subtracting 1 keeps the remainder from going negative.
                controller.select((filterIndex + (velocityX < 0 ? 1 : count - 1)) % count);
            } else if (velocityY < 0) {
                setExpanded(true);
            } else {
                // A downward vertical swipe, or a vertical one with no speed, leaves the preview.
                listener.onPreviewDismissed();
            }
            return true;
        }
    }

    /** Touches on the doodle are left to it; the rest make the overlay's gestures. */
    public final class OverlayTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Checked only on the down event; returning false there means this listener does not
            // take the touch, and later events of that gesture are not checked again.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener.isTouchInside(event.getRawX(), event.getRawY())) {
                return false;
            }
            // The pinch detector sees every event and its result is ignored; whether the touch is
            // consumed depends on gestureDetector alone.
            scaleDetector.onTouchEvent(event);
            return gestureDetector.onTouchEvent(event);
        }
    }
}
