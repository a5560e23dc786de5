/*
 * Shows one media item's preview with a filter panel and a doodle layer, both built in
 * onViewCreated from the "uri" argument and the host's saved filter index. Gesture events from the
 * panel go through FilterCallbacks, and doodle events go through DoodleCallbacks. Both forward to
 * the hosting activity, cast to PreviewHost, or show and hide the filter panel. onViewCreated must
 * run first: it creates filterPanel and doodleView and wires the panel's bottom sheet, and
 * onActivityCreated then binds the doodle's views. Back handling, insets, activity results and
 * configuration changes all read the same two fields, which are null until onViewCreated runs.
 */
package com.mivevia.gallerypicker;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton$1;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivevia.ActivityLauncher;
import com.mivevia.AppSettings;
import com.mivevia.R;
import com.mivevia.doodle.DoodleController;
import com.mivevia.doodle.shape.DoodleShape;
import com.mivevia.doodle.shape.LocationShape;
import com.lanvedor.filter.ConfigurationListener;
import com.lanvedor.filter.FilterController;
import com.lanvedor.filter.FilterPanel;
import com.lanvedor.filter.FilterSheetCallback;
import com.lanvedor.filter.GlobalLayoutListener;
import com.lanvedor.filter.PanelClickListener;
import com.lanvedor.filter.PanelTouchListener;
import com.lanvedor.util.Log;
import com.lanvedor.util.MediaFileUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;

/**
 * Subclasses can change behaviour by overriding the empty preview hooks and the two
 * create...Callbacks factories. The inner callback classes read the package-visible fields
 * directly.
 */
public class MediaPreviewFragment extends android.support.v4.app.Fragment {
    Uri mediaUri;
    FilterPanel filterPanel;
    DoodleController doodleView;
    /**
     * Reused buffer for getLocationOnScreen in isTouchInside, so no array is allocated per touch.
     * Its contents are only meaningful right after that call fills them.
     */
    final int[] locationOnScreen = new int[2];

    final AppSettings appSettings = AppSettings.getInstance();
    final ActivityLauncher uiHelper = ActivityLauncher.getInstance();

    /**
     * callback for filter panel gestures
     */
    class FilterCallbacks implements FilterPanel.FilterGestureListener {
        /**
         * Each forwarding method here reads getActivity() again and skips the host call when it
         * returns null, which happens while the fragment is detached.
         */
        @Override
        public final void onSingleTap() {
            final PreviewHost previewHost = (PreviewHost)getActivity();
            if (previewHost != null) {
                previewHost.onSingleTap();
            }
        }

        /**
         * These three return false, so the tap is reported as not consumed.
         */
        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(final MotionEvent e) {
            return false;
        }

        @Override
        public final void onScale(final float scale) {
            final PreviewHost previewHost = (PreviewHost)getActivity();
            if (previewHost != null) {
                previewHost.onScale(scale);
            }
        }

        /**
         * The incoming x and y are screen coordinates, so the doodle view's on-screen origin is
         * subtracted to get view-local ones. For example, a view at (0, 200) and a touch at (50,
         * 260) give (50, 60). That point is inside if the view is at least 50 wide and 60 high,
         * and it is then tested against the shapes.
         */
        @Override
        public final boolean isTouchInside(final float x, final float y) {
            final View doodleEditor = doodleView.doodleView;

            doodleEditor.getLocationOnScreen(locationOnScreen);
            final float dx = x - locationOnScreen[0], dy = y - locationOnScreen[1];

            // Short-circuiting means the shape hit test runs only for points within the view's
            // bounds.
            return dx >= 0 && dx <= doodleEditor.getWidth() && dy >= 0 && dy <= doodleEditor.getHeight() && doodleView.isTouchOnShape(dx, dy);
        }

        @Override
        public final void onDragStart() {
            final PreviewHost previewHost = (PreviewHost)getActivity();
            if (previewHost != null) {
                previewHost.onDragStart();
            }
        }

        @Override
        public final void onDragEnd() {
            final PreviewHost previewHost = (PreviewHost)getActivity();
            if (previewHost != null) {
                previewHost.onDragEnd();
            }
        }

        @Override
        public final void onPreviewDismissed() {
            final PreviewHost previewHost = (PreviewHost)getActivity();
            if (previewHost != null) {
                previewHost.onPreviewDismissed();
            }
        }

        @Override
        public void onFilterSaved() {
            final PreviewHost previewHost = (PreviewHost)getActivity();
            if (previewHost != null) {
                // Reports the panel's current filter index together with this fragment's media
                // URI.
                previewHost.onFilterSaved(mediaUri, filterPanel.filterIndex);
            }
        }
    }

    /**
     * Factory so a subclass can supply its own gesture callbacks before the panel is built in
     * onViewCreated.
     */
    FilterCallbacks createFilterCallbacks() {
        return new FilterCallbacks();
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    void onPreparePreview() {
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    void onPreviewReady() {
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    public void onPreviewVisible() {
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    public void onPreviewHidden() {
    }

    /**
     * callback on events originated from doodle
     */
    class DoodleCallbacks implements DoodleController.DoodleListener {
        @Override
        public final void onToolbarShown() {
            filterPanel.show(true);
        }

        /**
         * Unlike the filter callbacks, these host calls have no null check, so they rely on the
         * fragment being attached when doodle events arrive.
         */
        @Override
        public void onShapeModeEntered() {
            final PreviewHost previewHost = (PreviewHost)getActivity();
            previewHost.onDoodleOpened();
            filterPanel.show(true);
        }

        @Override
        public final void onToolbarHidden() {
            filterPanel.hide();
        }

        @Override
        public void onEditCancelled() {
            onDoodleClosed(false);
        }

        /**
         * A close from the back button leaves the filter panel as it is, while any other close,
         * including onEditCancelled, hides it.
         */
        public void onDoodleClosed(final boolean byBackButton) {
            final PreviewHost previewHost = (PreviewHost)getActivity();
            previewHost.onDoodleClosed();
            if (!byBackButton) {
                filterPanel.hide();
            }
        }

        /**
         * The panel is collapsed only when a filter is applied and the panel is expanded; every
         * other combination calls show(true). The host then receives the panel's doodleMode as
         * read after that change.
         */
        public void onDoodleToggle() {
            final boolean filterApplied = filterPanel.hasFilterApplied();
            final boolean expanded = filterPanel.isExpanded();
            if (!filterApplied || !expanded) {
                filterPanel.show(true);
            } else {
                filterPanel.setExpanded(false);
            }

            ((PreviewHost)getActivity()).setDoodleMode(filterPanel.doodleMode);
        }

        @Override
        public void onColorPickerShown() {
        }

        @Override
        public void onColorPickerHidden() {
        }

        @Override
        public void onShapeUpdated(final DoodleShape item) {
        }

        @Override
        public void onShapePanelShown() {
        }

        @Override
        public void onColorPickerVisibilityChanged(final boolean isColorPickerVisible) {
        }
    }

    DoodleCallbacks createDoodleCallbacks() {
        return new DoodleCallbacks();
    }

    /**
     * Returns true when the back press is consumed. An active edit (shape panel visible, pen mode
     * on, or a shape selected) is cancelled. An expanded filter panel also consumes the press but
     * is left untouched here: with no edit and the panel expanded, the result is true and nothing
     * changes.
     */
    final boolean handleBackPressed() {
        boolean stopHandling = false;
        if (doodleView.shapePanel.getVisibility() == View.VISIBLE || doodleView.doodleView.penMode
                || doodleView.doodleView.getCurrentShape() != null) {
            doodleView.cancelEdit();
            stopHandling = true;
        }

        if (stopHandling || filterPanel.isExpanded()) {
            stopHandling = true;
        }

        return stopHandling;
    }

    /**
     * Returns the current doodle serialized as JSON string.
     */
    final String saveDoodle() {
        // Returns null both when there are no shapes and when serialization throws. The
        // JSONException is only logged, so callers cannot tell the two cases apart.
        if (doodleView.doodleView.hasShapes()) {
            try {
                return doodleView.doodleView.getDoodle().toJson();
            } catch (final JSONException e) {
                Log.e("imagepreview/error-saving-doodle", e);
            }
        }
        return null;
    }

    // adds the picked place to the doodle
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 2 is handled here; every other request goes to the superclass.
        switch (requestCode) {
            case 2:
                // Only result code -1 adds a tag, and a missing extras bundle is ignored.
                if (resultCode == -1) {
                    final Bundle bundle = data.getExtras();

                    if (bundle != null) {
                        String cityName = bundle.getString("locations_string");
                        // A missing or empty "locations_string" extra falls back to a string
                        // resource, so the tag always has some text.
                        if (TextUtils.isEmpty(cityName)) {
                            cityName = getString(FloatingActionButton$1.U);
                        }

                        // The tag shows the place name; the shape keeps no coordinates.
                        final LocationShape tag = new LocationShape(false, cityName);
                        doodleView.addShape(tag);
                    }
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Contract the hosting activity must implement; every getActivity() cast in this class assumes
     * it.
     */
    interface PreviewHost {
        File getMediaFile(Uri uri);
        String getMediaPath(Uri uri);
        List<String> getMediaPaths();
        void onSelectionChanged(Uri uri, boolean selected);
        void onRangeChanged(Uri uri, long skipFrom, long skipTo);
        void onFilterSaved(Uri uri, int filterIndex);
        void onCropDone(Uri src, Uri dst, Rect rectCrop, int rotation);
        MediaFileUtils.VideoInfo getMediaInfo(Uri currentUri);
        Integer getSavedFilterIndex(Uri currentUri);
        Rect getBounds(Uri uri);
        void setDoodleMode(boolean doodleMode);
        Uri getCurrentUri();
        Uri getThumbnailUri(Uri uri);
        Point getDimensions(Uri mediaUri);
        boolean isEditable(Uri uri);
        void onScale(float scale);
        Integer getOrientation(Uri mediaUri);
            void onSingleTap();
        void onDoodleOpened();
        void onDoodleClosed();
        void onDragStart();
        void onDragEnd();
        void onPreviewDismissed();
        View getContentView();
        Uri getTransitionUri();
        boolean isTrimmed(Uri uri);
        void setTrimmed(Uri uri, boolean trimmed);
        List<String> getRecipients();
        Point getTrimRange(Uri uri);
        ThumbnailProvider getThumbnailProvider();
        String getDoodleJson(Uri uri);
        View getFooter();
        void onTrimDone();
    }

    /**
     * Does nothing until the view exists.
     */
    void applyInsets(final Rect insets) {
        if (getView() == null) {
            return;
        }

        final View parentLayout = getView().findViewById(android.support.design.widget.e.gm);
        if (parentLayout != null) {
            // The parent layout receives all four insets as padding.
            parentLayout.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        }

        final FilterPanel filterPanel = this.filterPanel;
        // The panel keeps only the top and bottom insets, with left and right zeroed. A new rect
        // is stored whenever the incoming insets differ from the stored one, so (0, 24, 0, 48)
        // against a stored (0, 24, 0, 48) changes nothing.
        if (!insets.equals(filterPanel.contentInsets)) {
            filterPanel.contentInsets = new Rect(0, insets.top, 0, insets.bottom);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.media_preview, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment must be created with arguments carrying a "uri" parcelable.
        mediaUri = getArguments().getParcelable("uri");

        Integer filterIndex = ((PreviewHost)getActivity()).getSavedFilterIndex(mediaUri);
        // A missing saved index starts the panel at filter 0.
        if (filterIndex == null) {
            filterIndex = 0;
        }

        // The panel must exist before the doodle controller, because doodle callbacks call
        // filterPanel methods.
        this.filterPanel = new FilterPanel(getActivity(), appSettings, view, mediaUri, createFilterCallbacks(), filterIndex);

        doodleView = new DoodleController(getActivity(), ActivityLauncher.getInstance(), view,
                createDoodleCallbacks(), new DoodleLocator(this));
        doodleView.doodleView.setStrictTouch(true);
        // Sheet wiring needs the panel built above and the same root view.
        initFilterPanel(view);
    }

    /**
     * The doodle's toolbar is bound once the view and the subclass's own views are set up.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDoodle(getView());
    }

    /**
     * Returns true when the filter panel is hidden or the point hits the doodle.
     */
    boolean isPointInPreview(final float x, final float y) {
        // The coordinates go to the shape test unchanged, unlike isTouchInside, which first
        // converts them from screen coordinates. While the panel is hidden, every point counts as
        // inside.
        return !filterPanel.isPanelVisible() || doodleView.isTouchOnShape(x, y);
    }

    /**
     * Initializes the doodle with the given view.
     */
    void initDoodle(final View view) {
        doodleView.bindViews(view);
    }

    /**
     * Initializes the filter panel with the given view and wires up its bottom sheet.
     */
    void initFilterPanel(final View view) {
        final FilterPanel filterPanel = this.filterPanel;
        // The title view is looked up only if none is set, so a title view assigned earlier is
        // kept.
        if (filterPanel.titleView == null) {
            filterPanel.titleView = (TextView) view.findViewById(android.support.design.widget.e.hZ);
        }
        filterPanel.refreshTitle();

        // Without a sheet view, the controller, gesture detector, sheet behaviour and listeners
        // all stay unset.
        if (filterPanel.sheetView != null) {
            filterPanel.selectorView.setVisibility(View.VISIBLE);
            filterPanel.touchOverlay.setVisibility(View.VISIBLE);
            filterPanel.controller = new FilterController(filterPanel);
            filterPanel.gestureDetector = new GestureDetector(filterPanel.rootView.getContext(), filterPanel.new GestureListener());
            filterPanel.touchOverlay.setOnTouchListener(filterPanel.new OverlayTouchListener());
            // BottomSheetBehavior.from throws IllegalArgumentException if the sheet view's layout
            // params are not CoordinatorLayout params or carry no BottomSheetBehavior.
            filterPanel.sheetBehavior = BottomSheetBehavior.from(filterPanel.sheetView);
            filterPanel.sheetCallback = new FilterSheetCallback(filterPanel);
            filterPanel.sheetBehavior.setBottomSheetCallback(filterPanel.sheetCallback);
            // The callback is attached only now, so when the state already equals 3 its handler
            // is run once by hand with that value.
            if (filterPanel.sheetBehavior.getState() == 3) {
                filterPanel.sheetCallback.onStateChanged(filterPanel.sheetView, 3);
            }
            // The layout listener is added each time this method runs.
            filterPanel.titleView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(filterPanel));
            filterPanel.sheetView.setOnClickListener(new PanelClickListener(filterPanel));
            filterPanel.sheetView.setOnTouchListener(new PanelTouchListener(filterPanel));
        }
    }

    @Override
    public final void setUserVisibleHint(final boolean isVisibleToUser) {
        // A NullPointerException from the superclass is caught and logged as a warning, so the
        // visibility hint may not take effect but the fragment keeps running.
        try {
            super.setUserVisibleHint(isVisibleToUser);
        } catch (NullPointerException e) {
            Log.w("mediaprevoewfragment/setUserVisibleHint", e);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final FilterPanel filterPanel = this.filterPanel;
        // Runs only once the panel has recorded a configuration and has a title view. The new
        // configuration is handed to a global layout listener, so the panel reacts only after the
        // next layout pass.
        if (filterPanel.lastConfiguration != null && filterPanel.titleView != null) {
            filterPanel.titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ConfigurationListener(filterPanel, newConfig));
        }
    }
}
