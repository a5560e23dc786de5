/*
 * Builds a vertical screen of two checkboxes for the chat whose id arrives in the intent's "jid"
 * extra. Each box is bound to a boolean in the "GBMods_Privacy" preferences, under a key that ends
 * with that id. A box starts from the stored value, or false when the key is absent, and writes
 * back on every change, so the stored flag always matches the screen.
 */
package com.gb.atnfas;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Custom privacy of the chat at the "jid" extra: whether it has its own settings, and whether its
 * statuses are seen without a read receipt (GB.getHideStatus).
 */
public class GBPrivacy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, jid is null and both keys end in the text "null", so they are shared
        // by every call made without an id.
        String jid = getIntent().getStringExtra("jid");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        SharedPreferences prefs = getSharedPreferences("GBMods_Privacy", MODE_PRIVATE);
        root.addView(toggle(prefs, "use_privacy_jid_" + jid, "custom_privacy"));
        root.addView(toggle(prefs, "hide_status_" + jid, "hide_status"));
        setContentView(root);
    }

    private CheckBox toggle(final SharedPreferences prefs, final String key, String text) {
        CheckBox box = new CheckBox(this);
        box.setText(GB.getString(text, this));
        box.setChecked(prefs.getBoolean(key, false));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // apply() stores the value in memory at once and writes it to disk in the
                // background, so a read right after sees the new value.
                prefs.edit().putBoolean(key, checked).apply();
            }
        });
        return box;
    }
}
