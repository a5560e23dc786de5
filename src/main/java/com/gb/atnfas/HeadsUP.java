/*
 * Shows a title-less, dialog-style screen about heads-up notifications with two actions. One
 * button only closes it; the other opens the system notification settings page for this app's
 * package and then closes it. Before the buttons are wired, setViews may replace the texts when
 * the launching intent carries a "disable" extra.
 */
package com.gb.atnfas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class HeadsUP extends Activity {
    private static final int REQUEST_CODE = 124;
    private static final int REQUEST_CODE2 = 123;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(GB.getID("heads_up_dialog", "layout", this));
        this.setViews();
        findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(android.R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                // The settings screen reads this extra to choose which app's notification settings
                // to show, so the current package name is passed.
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());

                startActivity(intent);
                // Finishing here removes this screen, so leaving the settings page does not return
                // to it.
                finish();
            }
        });
    }

    public void setViews() {
        // Only the presence of the key matters; its value is never read.
        if (getIntent().hasExtra("disable")) {
            TextView textview = (TextView) findViewById(android.R.id.text1);
            TextView textview2 = (TextView) findViewById(android.R.id.text2);
            TextView textview3 = (TextView) findViewById(android.R.id.paste);

            textview.setText(getString(GB.getstring("enable_headsup_notify_text", this)));
            textview2.setText(getString(GB.getstring("enable_headsup_notify_text2", this)));
            textview3.setText(getString(GB.getstring("enable_headsup_notify_text3", this)));

        }

        (findViewById(android.R.id.copy)).setVisibility(View.GONE);
    }
}
