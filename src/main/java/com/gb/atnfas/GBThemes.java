/*
 * Builds a preference screen in code with two clickable entries, both titled through GB.getString
 * by resource name. "save_theme" opens a dialog holding a text field, and its OK button hands that
 * field to SaveThemeListener. "restore_defaults" goes straight to RestoreDefaultsClickListener
 * with this activity. Cancel closes the dialog without calling anything.
 */
package com.gb.atnfas;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.EditText;

import com.gb.CodesOther.RestoreDefaultsClickListener;
import com.gb.CodesOther.SaveThemeListener;

/**
 * The theme screen: save the current theme under a name, or restore the default theme.
 */
public class GBThemes extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        Preference save = new Preference(this);
        save.setKey("save_theme");
        save.setTitle(GB.getString("save_theme", this));
        save.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // A fresh field on each click, so every dialog starts empty and the listener reads
                // only what was typed in this dialog.
                EditText name = new EditText(GBThemes.this);
                new AlertDialog.Builder(GBThemes.this).setTitle(GB.getString("save_theme", GBThemes.this)).setView(name)
                        .setPositiveButton(android.R.string.ok, new SaveThemeListener(GBThemes.this, name))
                        .setNegativeButton(android.R.string.cancel, null).show();
                // True marks the click as handled here, so no further click handling runs for the
                // entry.
                return true;
            }
        });
        screen.addPreference(save);
        Preference restore = new Preference(this);
        restore.setKey("restore_defaults");
        restore.setTitle(GB.getString("restore_defaults", this));
        restore.setOnPreferenceClickListener(new RestoreDefaultsClickListener(this));
        screen.addPreference(restore);
        setPreferenceScreen(screen);
    }
}
