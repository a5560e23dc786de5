/*
 * Dialog that lets the user pick a color from a ColorSelectorView or a HistorySelectorView and
 * reports it to a ColorListener. The constructor only stores the starting color and the window
 * placement; onCreate builds the views, so the view fields stay null until the dialog is created.
 * selectedColor, set through selectColor, is what onColorPicked and onClick pass to the listener,
 * and onClick also saves it to the history and closes the dialog.
 */
package com.lanvedor.plus;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.mivevia.R;

public final class ColorPickerDialog extends Dialog implements View.OnClickListener, ColorSelectionCallback {

    ColorSelectorView colorSelector;
    ColorListener listener;
    Button bulletSizeButton;
    HistorySelectorView historySelector;
    int selectedColor;
    private Button sizeButton;
    private int initialColor;
    private int gravityMode;
    private int xOffset;

    public ColorPickerDialog(Context context, int color, int gMode, int offsetX) {
        super(context, R.style.Theme_App_GalleryPicker);
        initialColor = color;
        gravityMode = gMode;
        xOffset = offsetX;
    }

    // Shows the chosen color on the bullet button and remembers it
    static void selectColor(ColorPickerDialog dialog, int color) {
        dialog.bulletSizeButton.setBackgroundColor(color);
        // The text gets the color's inverted RGB, forced fully opaque, so it contrasts with the
        // background: 0xFF336699 gives 0xFFCC9966.
        dialog.bulletSizeButton.setTextColor(0xff000000 | (color ^ 0xffffffff));
        dialog.selectedColor = color;
    }

    @Override
    public final void onColorPicked() {
        // Reports the color without recording history or dismissing, unlike onClick; with no
        // listener set it does nothing.
        if (listener != null) {
            listener.onColorSelected(selectedColor);
        }
    }

    public final void setListener(ColorListener colorListener) {
        listener = colorListener;
    }

    @Override
    public final void onClick(View view) {
        if (listener != null) {
            listener.onColorSelected(selectedColor);
        }
        // The history is updated and the dialog closed even when no listener is set.
        historySelector.addColor(selectedColor);
        dismiss();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.gb.atnfas.R.layout.utils_color_picker);
        // Mode 2 pins the window to the right edge, moved inward by xOffset; any other mode keeps
        // the theme's default placement.
        if (gravityMode == 2) {
            getWindow().setGravity(Gravity.RIGHT);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.x = xOffset;
            getWindow().setAttributes(params);
        }
        // These lookups must follow setContentView, which inflates the layout they come from.
        sizeButton = (Button) findViewById(R.id.size);
        sizeButton.setOnClickListener(new SizeClickListener(this));

        bulletSizeButton = (Button) findViewById(R.id.bullet_size);
        bulletSizeButton.setOnClickListener(new BulletSizeClickListener(this));

        colorSelector = (ColorSelectorView) findViewById(R.id.contentPanel);
        colorSelector.setSelectionCallback(this);
        colorSelector.setOnColorSelectedListener(new ColorSelectedListener(this));
        historySelector = (HistorySelectorView) findViewById(com.mivevia.R.id.selectedTitle);
        historySelector.setOnColorSelectedListener(new HistorySelectedListener(this));
        // sizeButton shows the starting color with the same inverted text color that selectColor
        // uses, and the selector also starts on that color.
        sizeButton.setBackgroundColor(initialColor);
        sizeButton.setTextColor(0xff000000 | (initialColor ^ 0xffffffff));
        colorSelector.setColor(initialColor);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Action 4 is MotionEvent.ACTION_OUTSIDE, a touch outside the dialog window, and it closes
        // the dialog.
        if (motionEvent.getAction() == 4) {
            System.out.println("TOuch outside the dialog ******************** ");
            dismiss();
        }

        return super.onTouchEvent(motionEvent);
    }
}
