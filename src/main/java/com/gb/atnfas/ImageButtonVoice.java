/*
 * An ImageButton built from layout attributes that, on creation, hands its clicks to a
 * MediaClickListener given this button. The public url stays null until code elsewhere sets it.
 */
package com.gb.atnfas;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.gb.CodesOther.MediaClickListener;

/**
 * A button over a media item: its tag tells the kind ("a" audio, "i" image, "v" video) and url
 * where it is; a tap opens it.
 */
public class ImageButtonVoice extends ImageButton {
    public String url;

    public ImageButtonVoice(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new MediaClickListener(this));
    }
}
