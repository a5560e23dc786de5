package com.mivevia;

import android.app.Activity;

/**
 * The host's settings, with the own profile. So far only what the mod layer's calls need: it is
 * started with an Intent.
 */
public class Settings extends Activity {
}
