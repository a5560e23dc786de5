/*
 * Editor action listener for the composer's entry field. A hardware Enter key event hides the soft
 * keyboard and consumes the action, and any other action is left to default handling.
 */
package com.mivevia;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class EditorActionListener2 implements TextView.OnEditorActionListener {
   private final EmojiComposerController owner;
   private final Activity activity;

   private EditorActionListener2(EmojiComposerController owner, Activity activity) {
      this.owner = owner;
      this.activity = activity;
   }

   /**
    * Factory that EmojiComposerController uses to attach this listener to its entry field.
    */
   public static TextView.OnEditorActionListener create(EmojiComposerController owner, Activity activity) {
      return new EditorActionListener2(owner, activity);
   }

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      boolean handled;
      result: {
         EmojiComposerController controller = this.owner;
         Activity hostActivity = this.activity;
         // Key code 66 is KeyEvent.KEYCODE_ENTER. IME actions such as Done often arrive with a
         // null event, so they skip this branch and return false.
         if(event != null && event.getKeyCode() == 66) {
            ((InputMethodManager)hostActivity.getSystemService("input_method")).hideSoftInputFromWindow(controller.entry.getWindowToken(), 0);
            handled = true;
            break result;
         }

         handled = false;
      }

      return handled;
   }
}
