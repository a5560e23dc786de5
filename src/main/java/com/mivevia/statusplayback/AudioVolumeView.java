/*
 * A plain View that only passes its context and attributes to the base class, so it can be
 * inflated from XML.
 */
package com.mivevia.statusplayback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The volume indicator shown over a playing status.
 */
public class AudioVolumeView extends View {
    public AudioVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
