/*
 * A FrameLayout that paints a background colour and keeps it in a field so it can be read back.
 */
package com.mivevia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The header of a chat info screen: the photo, its scrims and the title over a background in the
 * screen's primary colour.
 */
public class ChatInfoLayout extends FrameLayout {
    private int color;

    public ChatInfoLayout(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public void setColor(int color) {
        this.color = color;
        setBackgroundColor(color);
    }

    public int getColor() {
        // Returns 0 until setColor is called.
        return this.color;
    }
}
