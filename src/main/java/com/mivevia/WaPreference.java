/*
 * A Preference subclass that adds nothing and only passes context and attributes to Preference's
 * constructor.
 */
package com.mivevia;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * Base of the app's own preferences.
 */
public class WaPreference extends Preference {
    public WaPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
