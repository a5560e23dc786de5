/*
 * The whole screen is a single checkbox bound to a boolean in the "custom_notify" preferences,
 * under "jid_use_custom_" followed by the jid. It starts unchecked when that key is absent, and
 * every toggle is saved at once with apply.
 */
package com.mivevia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.gb.atnfas.GB;

/**
 * Whether the chat at the "jid" extra has its own notifications. Leaving it reports RESULT_OK.
 */
public class SettingsJidNotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String key = "jid_use_custom_" + getIntent().getStringExtra("jid");
        final SharedPreferences prefs = getSharedPreferences("custom_notify", MODE_PRIVATE);
        CheckBox box = new CheckBox(this);
        box.setText(GB.getString("custom_notifications", this));
        box.setChecked(prefs.getBoolean(key, false));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                prefs.edit().putBoolean(key, checked).apply();
            }
        });
        setContentView(box);
        // The result is set before any toggle, so the caller receives RESULT_OK however the screen
        // is left, including by back.
        setResult(RESULT_OK);
    }
}
