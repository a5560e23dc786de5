/*
 * Shows the terms-of-use string as the screen's only content, in a plain TextView built in code
 * without a layout file.
 */
package com.mivevia.registration;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mivevia.R;

/**
 * The first screen of registration: the terms of use.
 */
public class EULA extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView terms = new TextView(this);
        terms.setText(R.string.eula_terms);
        setContentView(terms);
    }
}
