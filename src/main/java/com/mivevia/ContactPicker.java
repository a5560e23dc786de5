package com.mivevia;

import android.app.Activity;

/**
 * The contact picker. So far only what the mod layer's calls need: its hooks tell it apart from
 * other screens.
 */
public class ContactPicker extends Activity {
}
