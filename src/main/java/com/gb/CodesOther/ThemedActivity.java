package com.gb.CodesOther;

import android.app.Activity;

/**
 * Base of the app-lock screens.
 */
public class ThemedActivity extends Activity {
}
