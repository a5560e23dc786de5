/*
 * Applies the result of the text dialog once it closes. With no shape, it adds a new centered text
 * shape when text was entered. With an existing shape, it removes the shape when the text was
 * cleared, or records an undo entry and updates the shape when the text or color changed. In every
 * case the dialog's color becomes the current stroke color, and the spot where the touch that
 * dismissed the dialog landed is tested against the toolbar buttons so that tap still takes
 * effect.
 */
package com.mivevia.doodle;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.mivevia.doodle.shape.DoodleCallback;

public final class TextDialogDismissListener implements DialogInterface.OnDismissListener {
    private final DoodleController controller;
    private final DoodleCallback shape;
    private final TextDialog dialog;

    public TextDialogDismissListener(DoodleController controller, DoodleCallback shape, TextDialog dialog) {
        this.controller = controller;
        this.shape = shape;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DoodleController controller = this.controller;
        DoodleCallback shape = this.shape;
        TextDialog dialog = this.dialog;
        // A null shape means the dialog was opened to add text rather than to edit it.
        if (shape == null) {
            if (!TextUtils.isEmpty(dialog.text)) {
                // If a new text was entered, add a text shape for it
                DoodleView doodleView = controller.doodleView;
                String text = dialog.text;
                int color = dialog.color;
                int style = dialog.style;

                DoodleCallback textShape = new DoodleCallback(doodleView.getContext());
                textShape.setColor(color);
                textShape.setText(text, style);

                // Offsets the new shape by the negative of the view's rotation, the same way
                // addShape does.
                float shift = -doodleView.rotation;
                textShape.rotation += shift;

                // Place new text shape at the center of the doodle view
                float width = doodleView.drawBounds.width();
                float height = doodleView.drawBounds.height();
                // The new box is 7/8 of the drawing width and 1/10 of its height, centered; for
                // 800 by 1200 bounds that is 700 by 120, spanning x 50 to 750 when centerX is 400.
                float textWidth = (width * 7.0f) / 8.0f;
                float textHeight = height / 10.0f;

                textShape.setBounds(
                        doodleView.drawBounds.centerX() - (textWidth / 2.0f),
                        doodleView.drawBounds.centerY() - (textHeight / 2.0f),
                        (textWidth / 2.0f) + doodleView.drawBounds.centerX(),
                        (textHeight / 2.0f) + doodleView.drawBounds.centerY());

                // Add the text shape as a new shape after the current one
                doodleView.shapes.add(textShape);
                doodleView.undoHistory.add(new UndoHistory.AddEntry(textShape));
                doodleView.invalidate();

                // Set the current shape to the new text shape
                doodleView.selectedShape = textShape;
                doodleView.editingShape = null;
                doodleView.editingState = null;
                doodleView.penMode = false;

                // Notifying the listener lets the color picker and toolbar switch to the new text
                // shape.
                if (doodleView.listener != null) {
                    doodleView.listener.onSelectionChanged(doodleView.selectedShape);
                }
            }
        } else {
            // An existing text shape was edited
            shape.modified = false;

            // Clearing all the text of an existing shape deletes that shape.
            if (TextUtils.isEmpty(dialog.text)) {
                controller.doodleView.removeShape(shape);
            } else {
                DoodleView doodleView = controller.doodleView;
                String text = dialog.text;
                int color = dialog.color;
                int style = dialog.style;

                // The undo entry is pushed before setText and setColor, so saveState captures the
                // text and color from before the edit.
                if (!text.equals(shape.text) || shape.strokePaint.getColor() != color) {
                    // Finish a text shape edit
                    doodleView.undoHistory.add(new UndoHistory.ModifyEntry(shape, shape.saveState()));
                    shape.setText(text, style);
                    shape.setColor(color);
                    doodleView.invalidate();

                    if (shape != doodleView.selectedShape) {
                        doodleView.cacheValid = false;
                    }
                }
            }
        }
        // Runs for every outcome, including a cancelled dialog, so the dialog's color becomes both
        // the picker color and the pen color.
        controller.colorPicker.setColor(dialog.color);
        controller.doodleView.setStrokeColor(dialog.color);
        controller.doodleView.invalidate();

        controller.listener.onColorPickerVisibilityChanged(controller.colorPicker.getVisibility() == View.VISIBLE);

        // touchX and touchY give where the touch that closed the dialog landed; a hit on the
        // highlight button opens or closes the shape panel.
        if (dialog.touchX >= controller.highlightButton.getLeft() && dialog.touchX <= controller.highlightButton.getRight()
                && dialog.touchY >= controller.highlightButton.getTop() && dialog.touchY <= controller.highlightButton.getBottom()) {
            controller.toggleShapePanel();
        } else if (dialog.touchX >= controller.penButton.getLeft() && dialog.touchX <= controller.penButton.getRight()
                && dialog.touchY >= controller.penButton.getTop() && dialog.touchY <= controller.penButton.getBottom()
                && !controller.doodleView.penMode) {
            // A hit on the pen button enters pen mode, but only when pen mode is off.
            controller.toggleDrawMode();
        } else if (dialog.touchX < controller.shapeButton.getLeft() || dialog.touchX > controller.shapeButton.getRight()
                || dialog.touchY < controller.shapeButton.getTop() || dialog.touchY > controller.shapeButton.getBottom()) {
            // Outside the shape button, only a hit on a visible text button acts, by cancelling
            // the edit.
            if (controller.textButton.getVisibility() == View.VISIBLE && dialog.touchX >= controller.textButton.getLeft()
                    && dialog.touchX <= controller.textButton.getRight()
                    && dialog.touchY >= controller.textButton.getTop() && dialog.touchY <= controller.textButton.getBottom()) {
                controller.cancelEdit();
            }
        } else {
            // A touch on the shape button clears the current shape.
            controller.doodleView.setCurrentShape(null);
        }
        controller.refreshToolbar();
    }
}
