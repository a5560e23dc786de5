/*
 * Stateless audio-focus listener that ignores every focus change and is reused through its single
 * static instance.
 */
package com.mivevia.statusplayback;

import android.media.AudioManager;

public final class NoOpAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
   public static final NoOpAudioFocusListener instance = new NoOpAudioFocusListener();

   private NoOpAudioFocusListener() {
   }

   @Override
   public final void onAudioFocusChange(int focusChange) {
   }
}
