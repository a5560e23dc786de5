/*
 * Stores one int colour. A click shows ColorPickerDialog seeded with the persisted colour, and the
 * dialog reports back through onColorSelected.
 */
package com.lanvedor.plus;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;

// A "_picker" colour of the settings screen: a click opens ColorPickerDialog, the colour taken is stored.
public class ColorPickerPreference extends Preference implements ColorListener {

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        // -1 is used when nothing is stored, the same fallback that onGetDefaultValue uses.
        ColorPickerDialog dialog = new ColorPickerDialog(getContext(), getPersistedInt(-1), 0, 0);
        dialog.setListener(this);
        dialog.show();
    }

    @Override
    public void onColorSelected(int color) {
        // A change listener returning false vetoes the colour, and then nothing is stored.
        if (callChangeListener(color)) {
            persistInt(color);
            // notifyChanged lets the screen redraw the row with the new value.
            notifyChanged();
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInteger(index, -1);
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        // When there is no stored value, the XML default is written; it arrives as the Integer
        // built by onGetDefaultValue.
        if (!restore) {
            persistInt((Integer) defaultValue);
        }
    }
}
