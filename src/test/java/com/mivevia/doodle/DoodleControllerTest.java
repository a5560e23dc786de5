/*
 * Builds a DoodleController over the doodle layout in a bare Activity and works it through real
 * clicks and synthetic touches. After each step it checks the DoodleView's shape list, selection,
 * visibility and undo state. All steps share one canvas, so each index read depends on what the
 * earlier steps left: the pen stroke at 0, the rectangle at 1 and the text at 2. The listener and
 * the shape callback do nothing, so only controller and view state are checked.
 */
package com.mivevia.doodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.mivevia.ActivityLauncher;
import com.mivevia.R;
import com.mivevia.doodle.shape.DoodleCallback;
import com.mivevia.doodle.shape.DoodleShape;
import com.mivevia.doodle.shape.PenShape;
import com.mivevia.doodle.shape.RectShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class DoodleControllerTest {

    /**
     * Builds a single-pointer MotionEvent stamped with the current uptime for both down time and
     * event time, and sends it through the view's normal touch dispatch so the view's own handling
     * runs.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void drawAddShapeAndTextUndoAndClear() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.doodle);
        View root = activity.findViewById(android.R.id.content);
        // A dynamic proxy implements the listener interface and returns null from every method, so
        // the test needs no listener class of its own.
        DoodleController.DoodleListener listener = (DoodleController.DoodleListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{DoodleController.DoodleListener.class}, (p, m, a) -> null);
        DoodleController controller = new DoodleController(activity, ActivityLauncher.getInstance(), root, listener, shape -> {
        });
        // Idling the main looper runs any work posted during construction; the canvas is checked
        // for readiness only after that.
        shadowOf(Looper.getMainLooper()).idle();
        DoodleView canvas = controller.doodleView;
        assertTrue(canvas.isReady());

        // draw a stroke with the pen
        controller.penButton.performClick();
        assertTrue(canvas.penMode);
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 10);
        touch(canvas, MotionEvent.ACTION_MOVE, 40, 30);
        touch(canvas, MotionEvent.ACTION_UP, 80, 60);
        assertEquals(1, canvas.shapes.size());
        assertTrue(canvas.shapes.get(0) instanceof PenShape);
        // The stroke takes the colour the colour picker currently holds.
        assertEquals(controller.colorPicker.getColor(), canvas.shapes.get(0).strokePaint.getColor());
        assertEquals(View.VISIBLE, controller.undoButton.getVisibility());

        // add a rectangle from the shape panel: it lands in the middle, selected
        controller.highlightButton.performClick();
        assertEquals(View.VISIBLE, controller.shapePanel.getVisibility());
        // The grid is measured and laid out by hand at 480 by 800, which creates its child views
        // so that child 0 exists to be clicked.
        RecyclerView grid = (RecyclerView) root.findViewById(android.arch.persistence.a.c.c_2.tu);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        assertEquals(View.GONE, controller.shapePanel.getVisibility());
        DoodleShape rect = canvas.shapes.get(1);
        assertTrue(rect instanceof RectShape);
        assertSame(rect, canvas.selectedShape);
        // The new rectangle is centred horizontally in the canvas's drawing bounds, to within half
        // a pixel.
        assertEquals(canvas.drawBounds.centerX(), rect.bounds.centerX(), 0.5f);

        // drag the rectangle onto the trash: it is deleted; one undo brings it back where it was
        float startX = rect.bounds.centerX();
        View trash = controller.dragTarget;
        // A down on the rectangle's centre, a move into the trash view's corner and an up at the
        // trash's centre make a drag that ends over the trash.
        touch(canvas, MotionEvent.ACTION_DOWN, rect.bounds.centerX(), rect.bounds.centerY());
        touch(canvas, MotionEvent.ACTION_MOVE, trash.getLeft() + 2, trash.getTop() + 2);
        touch(canvas, MotionEvent.ACTION_UP, (trash.getLeft() + trash.getRight()) / 2f, (trash.getTop() + trash.getBottom()) / 2f);
        assertFalse(canvas.shapes.contains(rect));
        controller.undoButton.performClick();
        assertTrue(canvas.shapes.contains(rect));
        assertEquals(startX, rect.bounds.centerX(), 0.5f);

        // add a text through the text dialog
        controller.shapeButton.performClick();
        // The text tool opens a TextDialog, which is fetched as the latest dialog shown.
        TextDialog dialog = (TextDialog) ShadowDialog.getLatestDialog();
        dialog.editText.setText("hello");
        dialog.dismiss();
        // Idling after the dismiss runs the posted work, so the text shape is in the list before
        // index 2 is read.
        shadowOf(Looper.getMainLooper()).idle();
        DoodleShape text = canvas.shapes.get(2);
        // The text shape is checked through the DoodleCallback type, whose text field holds the
        // string typed into the dialog.
        assertTrue(text instanceof DoodleCallback);
        assertEquals("hello", ((DoodleCallback) text).text);

        // undo removes the text; a long press on undo clears everything
        controller.undoButton.performClick();
        // One undo drops only the text shape, leaving the stroke and the rectangle.
        assertEquals(2, canvas.shapes.size());
        // A long press, unlike a click, empties the list and the undo history, and the empty
        // canvas becomes invisible.
        controller.undoButton.performLongClick();
        assertEquals(0, canvas.shapes.size());
        assertFalse(canvas.canUndo());
        assertEquals(View.INVISIBLE, canvas.getVisibility());
    }
}
