/*
 * Colours live both in the list and in the settings as a comma-separated string. Every change
 * writes the string and rebuilds the swatches from the list.
 */
package com.lanvedor.plus;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * ColorPickerDialog's row of the last picked colours, newest first, kept in the settings file as
 * "color_history". Tapping one reports it.
 */
public class HistorySelectorView extends LinearLayout implements View.OnClickListener {
    private static final int MAX = 8;
    private final ArrayList<Integer> colors = new ArrayList<Integer>();
    private ColorListener listener;

    public HistorySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String stored = prefs().getString("color_history", "");
        // An empty setting splits into one empty piece, which the length check skips.
        // Integer.valueOf reads back the signed decimals that addColor writes.
        for (String c : stored.split(",")) {
            if (c.length() > 0) {
                colors.add(Integer.valueOf(c));
            }
        }
        show();
    }

    public void setOnColorSelectedListener(ColorListener listener) {
        this.listener = listener;
    }

    public void addColor(int color) {
        // Removal is by Integer object, not by index, so a colour already in the list moves to the
        // front instead of repeating: [A, B, C] plus B gives [B, A, C].
        colors.remove(Integer.valueOf(color));
        colors.add(0, color);
        // With eight colours kept, a ninth new colour drops the oldest at index 8.
        while (colors.size() > MAX) {
            colors.remove(MAX);
        }
        StringBuilder sb = new StringBuilder();
        for (Integer c : colors) {
            // This leaves a trailing comma, which split ignores on reading.
            sb.append(c).append(',');
        }
        prefs().edit().putString("color_history", sb.toString()).commit();
        show();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onColorSelected((Integer) v.getTag());
        }
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(Utils.getUtilsPrefString(), Context.MODE_PRIVATE);
    }

    private void show() {
        removeAllViews();
        // Sets 32 dp squares in pixels, for example 64 px at density 2.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (Integer c : colors) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(c);
            // The tag carries the colour that onClick reads back.
            swatch.setTag(c);
            swatch.setOnClickListener(this);
            addView(swatch, new LayoutParams(size, size));
        }
    }
}
