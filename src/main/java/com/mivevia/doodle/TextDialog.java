/*
 * Wraps a single EditText in a dialog that edits one doodle text. Every edit is copied into text
 * as it happens, so the caller reads the result from that field after the dialog closes, not from
 * the view. Touches that reach the dialog are stored in raw screen coordinates before the dialog's
 * own handling runs, and with cancel-on-outside that handling closes it. touchX and touchY stay -1
 * until a press arrives.
 */
package com.mivevia.doodle;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Adds or edits a doodle text. The text typed is kept in text; a touch outside the box closes the
 * dialog and is kept in touchX/touchY, for the toolbar button under it.
 */
public final class TextDialog extends Dialog {
    public String text;
    public int color;
    public int style;
    public int pickerHeight;
    public boolean pickerHidden;
    /**
     * -1 in both means no press has been recorded yet.
     */
    public float touchX = -1.0F;
    public float touchY = -1.0F;
    public ControllerCallback callback;
    final EditText editText;

    public TextDialog(Activity activity, String text, int color, float size, int style) {
        super(activity);
        this.text = text;
        this.color = color;
        this.style = style;
        editText = new EditText(activity);
        editText.setText(text);
        editText.setTextColor(color);
        // A size of 0 or less keeps the EditText's default text size; a positive size is taken in
        // pixels.
        if (size > 0.0F) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                TextDialog.this.text = s.toString();
            }
        });
        setContentView(editText);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only the press is stored, so the point is where the finger went down, not where it
        // lifted.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getRawX();
            touchY = event.getRawY();
        }
        // The dialog's own handling must still run, since that is what cancels the dialog on an
        // outside touch.
        return super.onTouchEvent(event);
    }

    /** The controller that opened the dialog; the colour picker it shows stays in step. */
    public static final class ControllerCallback {
        final DoodleController controller;

        public ControllerCallback(DoodleController controller) {
            this.controller = controller;
        }
    }
}
