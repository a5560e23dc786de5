package com.mivevia;

import android.app.Activity;

/**
 * A chat (extra "jid"). So far only what the mod layer's calls need: it is started with an
 * Intent, and its hooks tell it apart from other screens.
 */
public class Conversation extends Activity {
}
