/*
 * Stores one int: each dialog opening makes a new SeekBar set to the persisted value, and closing
 * writes the slider position only when the user confirms and the change listener accepts it.
 */
package com.lanvedor.plus;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

// A number "_picker" of the settings screen (sizes, ratios, hours): a slider from 0 to android:max.
public class SeekBarPreference extends DialogPreference {
    private final int max;
    private SeekBar seekBar;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read from the android:max XML attribute, 100 when it is absent.
        max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
    }

    @Override
    protected View onCreateDialogView() {
        seekBar = new SeekBar(getContext());
        seekBar.setMax(max);
        // 0 when nothing has been stored yet.
        seekBar.setProgress(getPersistedInt(0));
        return seekBar;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Cancelling, or a change listener returning false, leaves the stored value as it was.
        if (positiveResult && callChangeListener(seekBar.getProgress())) {
            persistInt(seekBar.getProgress());
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInteger(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        // An already stored value is kept; only a first run writes the XML default.
        if (!restore) {
            persistInt((Integer) defaultValue);
        }
    }
}
