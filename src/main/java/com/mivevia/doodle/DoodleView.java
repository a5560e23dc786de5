/*
 * Keeps the drawing as an ordered list of shapes, draws them scaled by scaleFactor, and turns
 * touches into drawing-coordinate points. In pen mode each gesture creates a PenShape that is
 * added and recorded for undo at touch-down and grows with each move. Otherwise the topmost
 * non-pen shape under the finger is picked, moved by finger steps once past a threshold, and
 * recorded with its pre-drag state; a touch that doesn't move selects it instead. A self-posting
 * runnable redraws once a second while any shape is animated, and touches are ignored until
 * drawBounds exists.
 */
package com.mivevia.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivevia.doodle.shape.DoodleDocument;
import com.mivevia.doodle.shape.DoodleShape;
import com.mivevia.doodle.shape.PenShape;

import java.util.ArrayList;

/**
 * The doodle canvas. In pen mode a touch draws a stroke; otherwise a tap selects the shape under
 * it and a drag moves it, reporting where it is so it can be dropped on the trash.
 */
public final class DoodleView extends View {
    /**
     * Drawing order: later shapes paint over earlier ones, and shapeAt searches from the end so
     * the topmost wins.
     */
    public final ArrayList<DoodleShape> shapes = new ArrayList<>();
    public final UndoHistory undoHistory = new UndoHistory();
    public DoodleShape selectedShape;
    /**
     * The shape under edit and editingState, its snapshot from before the edit began, which
     * becomes the undo entry's prior state when a drag ends.
     */
    public DoodleShape editingShape;
    public DoodleShape.ShapeSnapshot editingState;
    /**
     * Set true after each onDraw and false when a shape is removed.
     */
    public boolean cacheValid;
    public boolean penMode;
    /**
     * Null until a crop rect or the first non-zero view size sets it; isReady depends on it.
     */
    public RectF drawBounds;
    private RectF cropRect;
    public float scaleFactor = 1.0F;
    public float rotation;
    private float strokeSize;
    public int strokeColor;
    public DoodleEventListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Invalidates and reposts itself every second, stopping on the first run that finds no
     * animated shape.
     */
    public final Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (hasAnimatedShapes()) {
                handler.postDelayed(this, 1000L);
            }
        }
    };
    private PenShape stroke;
    private DoodleShape dragged;
    /**
     * The point the last drag step was applied from, in drawing coordinates; it moves with every
     * step.
     */
    private final PointF touchDown = new PointF();
    private boolean moved;
    /** When set, a touch outside pen mode that starts on no shape is left to the views below. */
    private boolean strictTouch;

    public interface DoodleEventListener {
        void onTouchStarted();

        void onTouchEnded();

        void onShapeDragged(float x, float y);

        void onShapeDropped(DoodleShape shape, float x, float y);

        void onSelectionChanged(DoodleShape shape);

        void onShapeTapped(DoodleShape shape);
    }

    public DoodleView(Context context) {
        super(context);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setListener(DoodleEventListener listener) {
        this.listener = listener;
    }

    public final void setPenMode(boolean penMode) {
        this.penMode = penMode;
    }

    /** The pen's size and colour; a selected shape takes them too, as one edit for undo. */
    public final void setStroke(float size, int color) {
        strokeSize = size;
        strokeColor = color;
        DoodleShape shape = selectedShape;
        if (shape != null && (shape.hasColor() || shape.hasStrokeWidth())) {
            // The snapshot is taken only when a new shape starts being edited, so a run of colour
            // or size changes keeps the state from before the first one.
            if (editingShape != shape) {
                editingShape = shape;
                editingState = shape.saveState();
            }
            if (shape.hasColor()) {
                shape.setColor(color);
            }
            if (shape.hasStrokeWidth()) {
                // Divided by the scale so the width looks like size on screen: size 12 at scale 2
                // stores 6, which onDraw's canvas scale draws as 12.
                shape.setStrokeWidth(size / getStrokeScale());
            }
            invalidate();
        }
    }

    public final void setStrictTouch(boolean strictTouch) {
        this.strictTouch = strictTouch;
    }

    /** The drawing as a document, for saving. */
    public final DoodleDocument getDoodle() {
        return new DoodleDocument(drawBounds, shapes);
    }

    /** Shows a saved doodle in place of the drawing, with no undo history. */
    public final void setDoodle(DoodleDocument doodle) {
        shapes.clear();
        shapes.addAll(doodle.shapes);
        // Loaded shapes can't be undone, and the selection is dropped.
        undoHistory.entries.clear();
        selectedShape = null;
        // An empty bounds rectangle leaves the current crop and drawBounds as they are.
        if (!doodle.bounds.isEmpty()) {
            setCropRect(doodle.bounds);
        }
        // Starts the redraw loop when a loaded shape is animated.
        onVideoPlay();
    }

    /** Animated shapes stand still while the video under them is paused. */
    public final void onVideoPause() {
        handler.removeCallbacks(animationRunnable);
    }

    public final void onVideoPlay() {
        // Removing first keeps a second call from starting a second redraw loop.
        handler.removeCallbacks(animationRunnable);
        if (hasAnimatedShapes()) {
            handler.post(animationRunnable);
        }
    }

    public final void setStrokeColor(int color) {
        strokeColor = color;
    }

    public final float getStrokeScale() {
        return scaleFactor;
    }

    public final boolean isReady() {
        return drawBounds != null;
    }

    public final boolean canUndo() {
        return !undoHistory.entries.isEmpty();
    }

    public final boolean hasShapes() {
        return !shapes.isEmpty();
    }

    public final boolean hasAnimatedShapes() {
        for (DoodleShape shape : shapes) {
            if (shape.isAnimated()) {
                return true;
            }
        }
        return false;
    }

    public final DoodleShape getCurrentShape() {
        return selectedShape;
    }

    public final void setCurrentShape(DoodleShape shape) {
        selectedShape = shape;
        // Dropping the snapshot makes a later setStroke on this shape take a fresh one.
        editingShape = null;
        editingState = null;
        invalidate();
    }

    public final void removeShape(DoodleShape shape) {
        int index = shapes.indexOf(shape);
        // A shape not in the list is ignored; otherwise its former index goes into the undo entry
        // with it.
        if (index >= 0) {
            shapes.remove(index);
            undoHistory.add(new UndoHistory.MarkerEntry(shape, index));
            if (selectedShape == shape) {
                selectedShape = null;
            }
            cacheValid = false;
            invalidate();
        }
    }

    /** The view point in the drawing's coordinates. */
    public final PointF mapPoint(float x, float y) {
        // Divides by scaleFactor only; rotation plays no part. A touch at (300, 150) at scale 1.5
        // maps to (200, 100).
        return new PointF(x / scaleFactor, y / scaleFactor);
    }

    public final void setCropRect(RectF rect) {
        // Copies the rect, so later changes to the caller's object don't move the crop or the
        // bounds.
        cropRect = new RectF(rect);
        drawBounds = new RectF(rect);
        invalidate();
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // A crop rect takes precedence; without one the bounds follow the view size, and zero
        // sizes are ignored.
        if (cropRect == null && width > 0 && height > 0) {
            drawBounds = new RectF(0, 0, width, height);
        }
    }

    private DoodleShape shapeAt(PointF point) {
        for (int index = shapes.size() - 1; index >= 0; index--) {
            DoodleShape shape = shapes.get(index);
            // Pen strokes are never hit-tested, so they can't be picked or dragged.
            if (!(shape instanceof PenShape) && shape.containsPoint(point.x, point.y)) {
                return shape;
            }
        }
        return null;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isReady()) {
            // Returning false lets touches go to the views below until bounds exist.
            return false;
        }
        PointF point = mapPoint(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown.set(point);
                moved = false;
                if (penMode) {
                    stroke = new PenShape();
                    stroke.setColor(strokeColor);
                    stroke.setStrokeWidth(strokeSize / getStrokeScale());
                    stroke.startStroke(point);
                    // The stroke joins the list and the undo history at touch-down, so even a tap
                    // leaves a one-point stroke.
                    shapes.add(stroke);
                    undoHistory.add(new UndoHistory.AddEntry(stroke));
                } else {
                    dragged = shapeAt(point);
                    if (dragged == null && strictTouch) {
                        // Not consuming ACTION_DOWN means Android sends no more events of this
                        // gesture to this view.
                        return false;
                    }
                    if (dragged != null) {
                        // The pre-drag snapshot, stored in the ModifyEntry if the shape ends up
                        // moved.
                        editingShape = dragged;
                        editingState = dragged.saveState();
                    }
                }
                if (listener != null) {
                    listener.onTouchStarted();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke != null) {
                    stroke.addPoint(point);
                } else if (dragged != null) {
                    // The finger must travel more than half of DoodleShape.minSize from the down
                    // point before dragging starts; after that every move counts.
                    moved = moved || Math.hypot(point.x - touchDown.x, point.y - touchDown.y) > DoodleShape.minSize / 2.0F;
                    if (moved) {
                        // The shape moves by the step since the last point, and touchDown then
                        // takes that point, so no step is applied twice.
                        dragged.bounds.offset(point.x - touchDown.x, point.y - touchDown.y);
                        touchDown.set(point);
                        if (listener != null) {
                            // Raw view coordinates are passed rather than drawing ones, so the
                            // listener can compare them with other views' positions, such as the
                            // trash.
                            listener.onShapeDragged(event.getX(), event.getY());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // ACTION_CANCEL ends the gesture like ACTION_UP: the stroke is finished, and a moved
            // shape is still recorded and dropped.
            case MotionEvent.ACTION_CANCEL:
                if (stroke != null) {
                    stroke.addPoint(point);
                    stroke = null;
                } else if (dragged != null) {
                    DoodleShape shape = dragged;
                    dragged = null;
                    if (moved) {
                        // One undo entry per drag, holding the state from touch-down.
                        undoHistory.add(new UndoHistory.ModifyEntry(shape, editingState));
                        if (listener != null) {
                            listener.onShapeDropped(shape, event.getX(), event.getY());
                        }
                    } else {
                        // A touch that didn't move selects the shape; one that starts on no shape
                        // leaves the selection unchanged.
                        selectedShape = shape;
                        if (listener != null) {
                            listener.onSelectionChanged(shape);
                            listener.onShapeTapped(shape);
                        }
                    }
                    editingShape = null;
                    editingState = null;
                }
                if (listener != null) {
                    listener.onTouchEnded();
                }
                break;
            default:
                break;
        }
        // Every handled event redraws and is consumed.
        invalidate();
        return true;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // This scale matches mapPoint's division, so shapes kept in drawing coordinates are drawn
        // under the finger.
        canvas.save();
        canvas.scale(scaleFactor, scaleFactor);
        for (DoodleShape shape : shapes) {
            shape.draw(canvas);
        }
        canvas.restore();
        cacheValid = true;
    }
}
