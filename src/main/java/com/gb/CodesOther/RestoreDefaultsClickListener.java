/*
 * Preference click handler that opens GB's restore-defaults dialog for the GBThemes screen given
 * at construction.
 */
package com.gb.CodesOther;

import android.preference.Preference;

import com.gb.atnfas.GB;
import com.gb.atnfas.GBThemes;

public class RestoreDefaultsClickListener implements Preference.OnPreferenceClickListener {
    GBThemes themes;

    public RestoreDefaultsClickListener(GBThemes themes) {
        this.themes = themes;
    }

    public static String getHandlerKey() {
        return "h";
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            GB.RestorePrefsDefaultdialog(themes);
        } catch (Exception e) {
        }
        // Returning false reports the click as not consumed, so the preference's own click
        // handling still runs. Any Exception from the dialog call has already been discarded
        // above.
        return false;
    }
}
