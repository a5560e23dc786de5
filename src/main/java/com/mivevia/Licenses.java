/*
 * Shows the licence text from a string resource in a plain TextView that is built in code, with no
 * layout file, and set as the whole content.
 */
package com.mivevia;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The licences of the libraries the app is built with, opened from About.
 */
public class Licenses extends ParentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.licenses);
        setContentView(text);
    }
}
