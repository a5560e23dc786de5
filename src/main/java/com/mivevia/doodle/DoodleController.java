package com.mivevia.doodle;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivevia.ActivityLauncher;
import com.mivevia.doodle.shape.DoodleCallback;
import com.mivevia.doodle.shape.DoodleShape;
import com.mivevia.doodle.shape.PenShape;
import com.mivevia.doodle.shape.StampShape;
import com.mivevia.doodle.shapepicker.ShapePicker;
import com.mivevia.doodle.shapepicker.ShapePickerRecyclerView;

/**
 * Creates, and handles interactions between the doodle view (drawing canvas) and doodle toolbar
 */
@SuppressWarnings("WeakerAccess")
public final class DoodleController {
    @SuppressWarnings({"WeakerAccess", "unused"})
    public DoodleView doodleView;
    DoodleListener listener;

    // Layout
    private Activity activity;
    private final ActivityLauncher layoutHelper;
    private View rootView;
    View bottomBar, footer;
    private View topBar; // Top bar
    ColorPickerView colorPicker; // Color picker
    View undoButton; // Undo button
    public FrameLayout shapePanel; // Shape picker panel
    // Bottom toolbar buttons
    ImageView penButton, highlightButton, shapeButton, textButton;
    View dragTarget; // Shape drag target (trash)
    CircleDrawable dragCircle; // Shape drag target background
    // Bottom toolbar button icons
    ToolIconDrawable penIcon, highlightIcon, shapeIcon;

    private ShapePicker shapePicker;

    public interface DoodleListener {
        void onEditCancelled();

        void onColorPickerShown();

        void onColorPickerHidden();

        void onShapeModeEntered();

        void onColorPickerVisibilityChanged(boolean isColorPickerVisible);

        void onShapePanelShown();

        void onToolbarShown();

        void onToolbarHidden();

        void onShapeUpdated(DoodleShape newShape);
    }

    public DoodleController(Activity activity, ActivityLauncher layoutHelper, View rootView, DoodleListener doodleListener,
                              ShapePicker.ShapeSelectionListener shapeListener) {
        this.activity = activity;
        this.layoutHelper = layoutHelper;
        this.rootView = rootView;
        this.listener = doodleListener;

        // Initial layout
        findChild(android.arch.persistence.a.c.c_2.fW).setVisibility(View.VISIBLE);

        // Read resources
        Resources resources = activity.getResources();
        // Static sizes shared by every DoodleShape. They must be read before any shape is added,
        // because addShape derives a stroke width from toolbarButtonSize.
        DoodleShape.minSize = resources.getDimension(android.arch.persistence.a.c.aM);
        DoodleShape.toolbarIconSize = resources.getDimension(android.arch.persistence.a.c.aO);
        DoodleShape.toolbarWidth = resources.getDimension(android.arch.persistence.a.c.aL);
        DoodleShape.toolbarButtonSize = resources.getDimension(android.arch.persistence.a.c.aN);
        DoodleShape.toolbarHeight = resources.getDimension(android.arch.persistence.a.c.aK);
        DoodleShape.toolbarMargin = resources.getDimension(android.arch.persistence.a.c.aJ);

        // Get drawing view
        doodleView = (DoodleView) findChild(android.arch.persistence.a.c.c_2.fX);
        // The controller starts in shape mode; only toggleDrawMode switches the pen on.
        doodleView.setPenMode(false);

        // Get color picker
        colorPicker = (ColorPickerView) findChild(android.arch.persistence.a.c.c_2.du);
        // Seed the view's stroke from the picker so the first stroke matches what the picker
        // shows.
        doodleView.setStroke(colorPicker.getSize(), colorPicker.getColor());
        colorPicker.setListener(new ColorPickerView.ColorChangeListener() {
            // When the user finishes with the color picker, update the modified shape entry in the undo history
            @Override
            public final void onEditFinished() {
                // Only an edit of the selected shape is recorded. editingState holds the shape's
                // state before the edit, so undo restores that. Clearing both fields makes the
                // next slider drag start a new undo entry.
                if (doodleView.editingShape != null && doodleView.editingShape == doodleView.selectedShape) {
                    doodleView.undoHistory.add(new UndoHistory.ModifyEntry(doodleView.selectedShape, doodleView.editingState));
                    doodleView.editingShape = null;
                    doodleView.editingState = null;
                }

                refreshToolbar();
            }

            // Update when size/color slider moves
            @Override
            public final void onColorChanged(float newSize, int newColor) {
                doodleView.setStroke(newSize, newColor);
                refreshToolbar();
            }
        });

        // Create toolbar icons
        penIcon = new ToolIconDrawable(activity, android.arch.persistence.a.c.b_2.a_2.WM);
        highlightIcon = new ToolIconDrawable(activity, android.arch.persistence.a.c.b_2.a_2.WN);
        shapeIcon = new ToolIconDrawable(activity, android.arch.persistence.a.c.b_2.a_2.WO);

        // Get shape panel
        shapePanel = (FrameLayout) findChild(android.arch.persistence.a.c.c_2.ts);
        // Create and populate shape picker
        shapePicker = new ShapePicker(activity, (ShapePickerRecyclerView) findChild(android.arch.persistence.a.c.c_2.tu),
                new ShapeForwarder(this, shapeListener));

        // Pass the current color and size to the shape picker, generate shape icons from those
        ShapePicker shapePicker = this.shapePicker;
        // Shape icons are drawn with the picker's minimum size, not its current size, so the
        // previews keep a fixed stroke.
        int color = colorPicker.getColor();
        float size = colorPicker.getMinSize();
        shapePicker.color = color;
        shapePicker.size = size;
        shapePicker.adapter.refresh();

        // Attach click listener to shape panel close button
        findChild(android.arch.persistence.a.c.c_2.tt).setOnClickListener(new CloseClickListener(this));

        // Get shape drag target (trash)
        dragTarget = findChild(android.arch.persistence.a.c.c_2.vU);
        // Create circular drawable for trash background
        dragCircle = new CircleDrawable();
        dragTarget.setBackgroundDrawable(dragCircle);

        // Get footer
        footer = findChild(android.arch.persistence.a.c.c_2.dw);

        // Bind the toolbar views when they are part of this layout
        if (findChild(android.arch.persistence.a.c.c_2.vu) != null) { // If doodle toolbar is in view hierarchy
            // Until bindViews runs, the toolbar fields are null, and refreshToolbar dereferences
            // all of them. A layout without the toolbar must call bindViews itself before any mode
            // change.
            bindViews(rootView);
        }
    }

    private View findChild(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Toggles pen mode
     */
    final void toggleDrawMode() {
        // Ignored until the doodle view reports it is ready.
        if (doodleView.isReady()) {
            listener.onShapeModeEntered();
            hideShapePanel();
            // Toggle pen/shape mode
            doodleView.setPenMode(!doodleView.penMode);
            if (doodleView.penMode) {
                // If we entered pen mode,
                // show the color picker
                showColorPicker();
            } else {
                // If we entered shape mode,
                // hide the color picker
                hideColorPicker();
            }
            colorPicker.setColorPalette(1);
            // Switching modes always drops the current selection.
            doodleView.setCurrentShape(null);

            // Refresh the toolbar icons
            refreshToolbar();
        }
    }

    /**
     * Binds the toolbar views found in the given layout
     */
    public final void bindViews(View rootView) {
        // Cache view references
        bottomBar = rootView.findViewById(android.arch.persistence.a.c.c_2.ac);
        topBar = rootView.findViewById(android.arch.persistence.a.c.c_2.pY);
        undoButton = rootView.findViewById(android.arch.persistence.a.c.c_2.wb);
        // Set up undo view's visibility and click listeners
        undoButton.setVisibility(doodleView.canUndo() ? View.VISIBLE : View.GONE);
        undoButton.setOnClickListener(new UndoClickListener(this));
        undoButton.setOnLongClickListener(new ClearLongClickListener(this));

        // Get bottom toolbar icon views
        penButton = (ImageView) rootView.findViewById(android.arch.persistence.a.c.c_2.oG);
        highlightButton = (ImageView) rootView.findViewById(android.arch.persistence.a.c.c_2.tr);
        shapeButton = (ImageView) rootView.findViewById(android.arch.persistence.a.c.c_2.uX);
        textButton = (ImageView) rootView.findViewById(android.arch.persistence.a.c.c_2.eM);
        // Set icon views' drawables to the icon drawables
        penButton.setImageDrawable(penIcon);
        highlightButton.setImageDrawable(highlightIcon);
        shapeButton.setImageDrawable(shapeIcon);

        // Get top and bottom layouts
        final View topView = rootView.findViewById(android.arch.persistence.a.c.c_2.vu);
        final View bottomView = rootView.findViewById(android.arch.persistence.a.c.c_2.vw);

        // Create the task that hides controls after some time not touching the doodle view
        final Runnable hideControls = new HideControlsTask(this, topView, bottomView);

        // Set up doodle view event handling
        doodleView.setListener(new DoodleView.DoodleEventListener() {
            // boolean true if shape is on drag target
            boolean highlighted;

            // A pending auto-hide is cancelled first so the controls can't fade out during a
            // touch. The fade-in runs only when the footer is hidden, and one animation object
            // drives all three views.
            @Override
            public final void onTouchStarted() {
                // Cancel a pending hide of the controls
                handler.removeCallbacks(hideControls);

                // Show controls
                if (footer.getVisibility() != View.VISIBLE) {
                    footer.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.VISIBLE);
                    Animation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(300L);
                    footer.startAnimation(animation);
                    topView.startAnimation(animation);
                    bottomView.startAnimation(animation);
                    doodleView.setSystemUiVisibility(1280);
                }
                undoButton.setVisibility(doodleView.canUndo() ? View.VISIBLE : View.GONE);
                listener.onColorPickerVisibilityChanged(colorPicker.getVisibility() == View.VISIBLE);
            }

            // Remove before posting so at most one hide is pending. The delay is 1100 ms in pen
            // mode and 600 ms otherwise.
            @Override
            public final void onTouchEnded() {
                // Start hide controls task
                handler.removeCallbacks(hideControls);
                // Hide after a delay, longer in pen mode
                handler.postDelayed(hideControls, doodleView.penMode ? 1100 : 600);
            }

            // Returns true if point is inside the shape drag target
            private boolean isOnDragTarget(float x, float y) {
                // Touch coordinates are relative to the doodle view; adding its left/top moves
                // them into the parent's space, where dragTarget's bounds are measured. Example:
                // view top 100, touch y 20 gives y2 120. This only matches when both views share a
                // parent.
                float x2 = doodleView.getLeft() + x;
                float y2 = y + doodleView.getTop();

                return x2 >= dragTarget.getLeft() && x2 <= dragTarget.getRight()
                    && y2 >= dragTarget.getTop() && y2 <= dragTarget.getBottom();
            }

            @Override
            public final void onShapeDragged(float x, float y) {
                dragTarget.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.INVISIBLE);
                // The color changes only when the highlight state flips, not on every move. It is
                // red over the trash and the faint default color elsewhere.
                if (isOnDragTarget(x, y)) {
                    if (!highlighted) {
                        dragCircle.setColor(0xFFFF0000);
                    }
                    highlighted = true;
                } else {
                    if (highlighted) {
                        dragCircle.setColor(0x06000000);
                    }
                    highlighted = false;
                }
            }

            @Override
            public final void onShapeDropped(DoodleShape drag, float x, float y) {
                dragTarget.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                if (isOnDragTarget(x, y)) {
                    doodleView.removeShape(drag);
                    refreshToolbar();
                }
                // Always reset, so the next drag starts un-highlighted even after a shape is
                // deleted.
                dragCircle.setColor(0x06000000);
                highlighted = false;
            }

            @Override
            public final void onSelectionChanged(DoodleShape currentShape) {
                // currentShape is dereferenced without a null check, so callers must pass a shape.
                // addShape and the text dismiss listener pass the shape they just selected.
                if (currentShape.hasStrokeWidth() || currentShape.hasColor()) {
                    // When there is a current shape, switch the color picker's mode to the current shape's
                    showColorPicker();

                    if (currentShape.hasColor()) {
                        int color = currentShape.strokePaint.getColor();
                        // A color of 0 leaves the picker's color unchanged.
                        if (color != 0) {
                            colorPicker.setColor(color);
                        }
                        // The palette is chosen by the shape's handle count.
                        colorPicker.setColorPalette(currentShape.getHandleCount());
                    }

                    if (currentShape.hasStrokeWidth()) {
                        // The shape's stroke width is scaled by getStrokeScale() into the picker's
                        // units.
                        colorPicker.setSize(currentShape.getStrokeWidth() * doodleView.getStrokeScale());
                    }

                    // Update the toolbar icons to match the color picker value
                    highlightIcon.setSizeAndColor(colorPicker.getSize(), colorPicker.getColor());
                    // Pen and shape icons get color 0; only the highlight icon shows the picked
                    // color here.
                    penIcon.setSizeAndColor(colorPicker.getSize(), 0);
                    shapeIcon.setSizeAndColor(colorPicker.getSize(), 0);
                } else {
                    hideColorPicker();
                }

                refreshToolbar();
            }

            @Override
            @SuppressWarnings("ConstantConditions")
            public final void onShapeTapped(DoodleShape shape) {
                if (shape instanceof DoodleCallback) { // If a text shape is tapped,
                    // Spawn a text editing dialog
                    // noinspection ConstantConditions
                    showTextDialog((DoodleCallback) shape);
                }

                // Called for every tap, whether or not a text dialog was opened.
                listener.onShapeUpdated(shape);
            }
        });

        penButton.setOnClickListener(new ToolClickListener(this));
        highlightButton.setOnClickListener(new ClearClickListener(this));
        shapeButton.setOnClickListener(new SendClickListener(this));
        textButton.setOnClickListener(new ResetClickListener(this));

        refreshToolbar();
    }

    public final void addShape(DoodleShape shape) {
        DoodleView doodleView = this.doodleView;
        float width = doodleView.drawBounds.width();
        float height = doodleView.drawBounds.height();
        // Start the animation task for the first animated shape
        if (shape.isAnimated() && !doodleView.hasAnimatedShapes()) {
            // hasAnimatedShapes() is checked before the shape is added below. Once it is added,
            // the check would be true and the timer would never start.
            doodleView.handler.postDelayed(doodleView.animationRunnable, 1000L);
        }

        // Place the new shape at the center of the doodle view
        float shapeWidth;
        float shapeHeight;
        // Stamps get a third of the draw bounds, other shapes half, centered. Example: 900x600
        // bounds give a 300x200 stamp at (300,200)-(600,400). drawBounds must be non-null here.
        if (shape instanceof StampShape) {
            shapeWidth = width / 3.0f;
            shapeHeight = height / 3.0f;
        } else {
            shapeWidth = width / 2.0f;
            shapeHeight = height / 2.0f;
        }
        shape.setBounds(
                doodleView.drawBounds.centerX() - shapeWidth / 2.0f,
                doodleView.drawBounds.centerY() - shapeHeight / 2.0f,
                shapeWidth / 2.0f + doodleView.drawBounds.centerX(),
                shapeHeight / 2.0f + doodleView.drawBounds.centerY());

        // Only single-handle shapes take the current stroke color.
        if (shape.hasColor() && shape.getHandleCount() == 1) {
            shape.setColor(doodleView.strokeColor);
        }
        if (shape.hasStrokeWidth()) {
            // Divided by scaleFactor so the width on screen equals toolbarButtonSize whatever the
            // view's zoom.
            shape.setStrokeWidth(DoodleShape.toolbarButtonSize / doodleView.scaleFactor);
        }

        // Counter the view's rotation so the new shape appears upright on screen.
        float shift = -doodleView.rotation;
        shape.rotation += shift;

        // The shape and its AddEntry are added together so one undo removes it.
        doodleView.shapes.add(shape);
        doodleView.undoHistory.add(new UndoHistory.AddEntry(shape));
        doodleView.invalidate();

        // Select the new shape
        doodleView.selectedShape = shape;
        doodleView.editingShape = null;
        doodleView.editingState = null;
        // Selection is set through the fields rather than setCurrentShape, so the listener is
        // notified by hand below.
        doodleView.penMode = false;

        if (doodleView.listener != null) {
            doodleView.listener.onSelectionChanged(doodleView.selectedShape);
        }

        hideShapePanel();
    }

    /**
     * Show the Add/Edit Text dialog
     *
     * @param shape Text to edit
     */
    final void showTextDialog(DoodleCallback shape) {
        hideShapePanel();
        listener.onShapeModeEntered();
        doodleView.setPenMode(false);

        // The picker is hidden 200 ms later without animation or listener calls. pickerHidden
        // below is read before that happens.
        handler.postDelayed(new HidePickerRunnable(this), 200L);
        highlightIcon.setColor(0);
        shapeIcon.setColor(colorPicker.getColor());
        penIcon.setColor(0);

        // A null shape means new text: empty text, the picker's color, size 0 and style 0.
        TextDialog textDialog = new TextDialog(
                activity,
                shape == null ? "" : shape.text,
                shape == null ? colorPicker.getColor() : shape.strokePaint.getColor(),
                shape == null ? 0.0f : shape.textPaint.getTextSize(),
                shape == null ? 0 : shape.style);

        // Pass the color picker's height and visibility to the dialog
        textDialog.pickerHeight = colorPicker.getHeight();
        textDialog.pickerHidden = colorPicker.getVisibility() != View.VISIBLE;

        // modified stays true while the dialog is open; the dismiss listener resets it.
        if (shape != null) {
            shape.modified = true;
            doodleView.invalidate();
        }

        // Show TextDialog
        textDialog.show();

        // Set after show(); the dismiss listener is also attached afterwards.
        textDialog.callback = new TextDialog.ControllerCallback(this);

        textDialog.setOnDismissListener(
                new TextDialogDismissListener(
                        this,
                        shape,
                        textDialog
                ));
    }

    /**
     * @param x Touch event x
     * @param y Touch event y
     * @return true if the shape panel is shown or the touch event touches a shape, false otherwise
     */
    @SuppressWarnings("WeakerAccess")
    public final boolean isTouchOnShape(float x, float y) {
        // The order matters. An open shape panel, pen mode or an edit in progress claims every
        // touch. A view with no draw bounds yet claims none.
        if (shapePanel.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (doodleView.drawBounds == null) {
            return false;
        }
        if (doodleView.penMode || doodleView.editingShape != null) {
            return true;
        }
        // Map the touch into shape coordinates, then hit-test from the topmost shape down. Pen
        // strokes never count as hits.
        PointF point = doodleView.mapPoint(x, y);
        // Check shapes from the topmost one down, pen strokes are not hit
        for (int index = doodleView.shapes.size() - 1; index >= 0; index--) {
            DoodleShape shape = doodleView.shapes.get(index);
            if (!(shape instanceof PenShape) && shape.containsPoint(point.x, point.y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves editing and clears the current shape
     */
    public final void cancelEdit() {
        listener.onEditCancelled();
        hideShapePanel();
        doodleView.setPenMode(false);
        doodleView.setCurrentShape(null);
        refreshToolbar();
    }

    @SuppressWarnings("unused")
    public final void setCropRect(RectF rect) {
        doodleView.setCropRect(rect);
    }

    /**
     * Show/hide shape picker panel
     */
    final void toggleShapePanel() {
        if (doodleView.isReady()) {
            listener.onShapeModeEntered();

            if (shapePanel.getVisibility() == View.VISIBLE) {
                hideShapePanel();
            } else {

                // Pass the current color and size to the shape picker, generate shape icons from those
                ShapePicker shapePicker = this.shapePicker;
                int color = colorPicker.getColor();
                // The picker's minimum size is used, as in the constructor.
                float size = colorPicker.getMinSize();
                shapePicker.color = color;
                shapePicker.size = size;
                shapePicker.adapter.refresh();

                // Show shape panel
                shapePanel.setVisibility(View.VISIBLE);
                // Hide color picker
                colorPicker.setVisibility(View.INVISIBLE);
                // Disable pen mode
                doodleView.setPenMode(false);
                refreshToolbar();

                listener.onShapePanelShown();
                highlightIcon.setSizeAndColor(colorPicker.getSize(), colorPicker.getColor());
            }
        }
    }

    /**
     * Hide the shape picker panel
     */
    public final void hideShapePanel() {
        // A no-op when the panel is already GONE, so listeners are told only on a real change.
        if (!(shapePanel.getVisibility() == View.GONE)) {
            shapePanel.setVisibility(View.GONE);
            undoButton.setVisibility(doodleView.canUndo() ? View.VISIBLE : View.GONE);
            listener.onColorPickerVisibilityChanged(colorPicker.getVisibility() == View.VISIBLE);
            refreshToolbar();
        }
    }

    /**
     * Show the color picker
     */
    final void showColorPicker() {
        if (colorPicker.getVisibility() != View.VISIBLE) {
            colorPicker.setVisibility(View.VISIBLE);

            // Slides in from one picker width to the left, or from the right in RTL layouts. A
            // no-op when the picker is already visible.
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    layoutHelper.isRtl() ? 1.0f : -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
            animation.setDuration(180L);
            animation.setInterpolator(new DecelerateInterpolator());

            colorPicker.startAnimation(animation);
            listener.onColorPickerShown();
        }
    }

    /**
     * Hide the color picker
     */
    final void hideColorPicker() {
        // Hide the color picker if it is visible
        if (colorPicker.getVisibility() != View.INVISIBLE) {
            // Any state other than INVISIBLE, GONE included, counts as shown, so it is hidden and
            // animated out.
            colorPicker.setVisibility(View.INVISIBLE);

            Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF,
                    layoutHelper.isRtl() ? 1.0f : -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
            );
            animation.setDuration(180L);
            animation.setInterpolator(new AccelerateInterpolator());

            colorPicker.startAnimation(animation);
            listener.onColorPickerHidden();
        }
    }

    /**
     * Toggle shown controls and selected modes by current state (like current color on pen icon)
     */
    final void refreshToolbar() {
        // Update the toolbar icons to match the color picker value
        float size = colorPicker.getSize();
        int color = colorPicker.getColor();
        boolean hasColor = colorPicker.colorActive;

        // Both active flags are cleared first; only the branch below that matches may set them
        // again.
        highlightIcon.active = false;
        penIcon.active = false;

        // Show the color picker when pen is on
        if (doodleView.penMode) {
            highlightIcon.setSizeAndColor(size, 0);
            shapeIcon.setSizeAndColor(size, 0);

            penIcon.setSizeAndColor(size, color);
            penIcon.active = hasColor;

            showColorPicker();
        } else {
            // Show the color picker when we are on a text shape
            // noinspection ConstantConditions
            DoodleShape currentShape = doodleView.getCurrentShape();

            // Text shapes show the picked color on the shape icon. Other shapes with a stroke or
            // color show it on the highlight icon, which is marked active only when the shape has
            // a stroke width.
            if (currentShape instanceof DoodleCallback) {
                highlightIcon.setSizeAndColor(size, 0);
                shapeIcon.setSizeAndColor(size, color);
                penIcon.setSizeAndColor(size, 0);

                showColorPicker();
            } else if (currentShape != null && (currentShape.hasStrokeWidth() || currentShape.hasColor())) {
                // Show the color picker when the current shape has a stroke width or color
                highlightIcon.setSizeAndColor(size, color);
                highlightIcon.active = hasColor && currentShape.hasStrokeWidth();

                shapeIcon.setSizeAndColor(size, 0);
                penIcon.setSizeAndColor(size, 0);

                showColorPicker();
            } else {
                // Otherwise hide it
                highlightIcon.setSizeAndColor(size, 0);
                shapeIcon.setSizeAndColor(size, 0);
                penIcon.setSizeAndColor(size, 0);

                hideColorPicker();
            }
        }

        // If shape panel is shown
        if (shapePanel.getVisibility() == View.VISIBLE) {
            // Make the bottom bar fade
            penButton.setAlpha(0.5F);
            shapeButton.setAlpha(0.5F);
            textButton.setAlpha(0.5F);
            bottomBar.setAlpha(0.5F);
            topBar.setAlpha(0.5F);

            // Show the current color on the highlight icon
            highlightIcon.setSizeAndColor(size, color);
            highlightIcon.active = hasColor;
            shapeIcon.setSizeAndColor(size, 0);
            penIcon.setSizeAndColor(size, 0);

            undoButton.setVisibility(View.INVISIBLE);
            colorPicker.clearAnimation();
            colorPicker.setVisibility(View.INVISIBLE);
        } else {
            // Reset the bottom bar
            penButton.setAlpha(1.0F);
            shapeButton.setAlpha(1.0F);
            textButton.setAlpha(1.0F);
            bottomBar.setAlpha(1.0F);
            topBar.setAlpha(1.0F);

            // INVISIBLE rather than GONE here, so the button keeps its space.
            undoButton.setVisibility(doodleView.canUndo() ? View.VISIBLE : View.INVISIBLE);
        }

        // If there is some drawing in the doodle view
        if (doodleView.penMode || doodleView.hasShapes() || doodleView.canUndo()) {
            // The doodle view is shown while there is anything drawn or undoable, or pen mode is
            // on. Listeners fire only when its visibility actually changes.
            if (doodleView.getVisibility() != View.VISIBLE) {
                // Show doodle view
                doodleView.setVisibility(View.VISIBLE);
                listener.onToolbarShown();
            }
        } else { // Otherwise
            // Hide doodle view
            if (doodleView.getVisibility() != View.INVISIBLE) {
                doodleView.setVisibility(View.INVISIBLE);
                listener.onToolbarHidden();
            }
        }
    }

    /**
     * A filled circle whose center is the drawable's top-left corner, with radius min(width,
     * height). Example: 120x80 bounds give radius 80, so only a quarter circle falls inside.
     */
    static final class CircleDrawable extends Drawable {
        private final Paint paint = new Paint(1);
        /**
         * The same faint color that the drag handlers restore after each drag.
         */
        private int color = 0x06000000;

        public final void setColor(int color) {
            this.color = color;
            invalidateSelf();
        }

        @Override
        public final void draw(Canvas canvas) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            Rect bounds = getBounds();
            canvas.drawCircle(0.0f, 0.0f, Math.min(bounds.width(), bounds.height()), paint);
        }

        @Override
        public final int getOpacity() {
            return -3;
        }

        @Override
        public final void setColorFilter(ColorFilter cf) {
        }

        /**
         * Alpha and color filters are ignored; only the alpha of the set color applies.
         */
        @Override
        public final void setAlpha(int alpha) {
        }
    }

    // Main thread handler for delayed tasks
    final Handler handler = new Handler(Looper.getMainLooper());
}
