/*
 * Wires the message entry field inside a root view to an emoji popup, an emoji search, a character
 * counter and optional mentions. It also slides an emoji bar in and out as the keyboard appears
 * and disappears. The constructor does all of the wiring in one pass. It finds views by id and
 * caps input at 1024 characters. It then hands itself to helper listeners, which reach back into
 * its package-private fields. Emoji picked in the popup and emoji picked in search results both
 * end up in pickerListener, which writes into the entry.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.app.Activity;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import android.arch.persistence.a.c;

import com.mivevia.emoji.EmojiFormatter;
import com.mivevia.emoji.RecentEmojis;
import com.mivevia.emoji.search.EmojiSearchContainer;
import com.mivevia.emoji.search.EmojiSearchController;
import com.mivevia.gif_search.GifSearchListener;
import com.mivevia.core.AppEnvironment;
import com.mivevia.core.AppPreferences;

public final class EmojiComposerController {
   final View emojiBar;
   public final MentionableEntry entry;
   final ImageButton emojiButton;
   public final View rootView;
   public final EmojiPopupController popup;
   final EmojiSearchController searchController;
   /**
    * Single sink for emoji input. Backspace sends a synthetic ACTION_DOWN event with key code 67
    * (KEYCODE_DEL) to the entry. Selected emoji are inserted under the same 1024 limit that the
    * entry filter enforces.
    */
   final EmojiPicker.Listener pickerListener = new EmojiPicker.Listener() {
      @Override
      public final void onBackspace() {
         EmojiComposerController.this.entry.dispatchKeyEvent(new KeyEvent(0, 67));
      }

      @Override
      public final void onEmojiSelected(int[] codePoints) {
         EmojiFormatter.insertEmoji(EmojiComposerController.this.entry, codePoints, 1024);
      }
   };
   public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public final void onGlobalLayout() {
         // slide the emoji bar in or out when the layout changes
         boolean keyboardShown = PluralIds.isKeyboardShown(EmojiComposerController.this.rootView);
         // The bar moves only while the popup is hidden, and each branch only on a real change.
         Object animation;
         if(keyboardShown && !EmojiComposerController.this.popup.isShowing() && EmojiComposerController.this.emojiBar.getVisibility() == View.GONE) {
            // Both X values are relative to the bar's own width. A start of -1.0 places the bar
            // one full width to the left, and it slides into place over 100 ms.
            animation = new TranslateAnimation(1, -1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
            ((Animation)animation).setDuration(100L);
            EmojiComposerController.this.emojiBar.startAnimation((Animation)animation);
            EmojiComposerController.this.emojiBar.setVisibility(View.VISIBLE);
         } else if(!keyboardShown && !EmojiComposerController.this.popup.isShowing() && EmojiComposerController.this.emojiBar.getVisibility() == View.VISIBLE) {
            // Reverses the show animation. The bar slides from its place to one width left over
            // 100 ms, and visibility is set to GONE right after the animation starts.
            animation = new TranslateAnimation(1, 0.0F, 1, -1.0F, 1, 0.0F, 1, 0.0F);
            ((Animation)animation).setDuration(100L);
            EmojiComposerController.this.emojiBar.startAnimation((Animation)animation);
            EmojiComposerController.this.emojiBar.setVisibility(View.GONE);
         }

      }
   };

   public EmojiComposerController(Activity activity, GifSearchListener gifSearchListener, ActivityTools activityTools, RecentEmojis recentEmojis, AppEnvironment environment, AppPreferences preferences, View rootView, String jid) {
      this.rootView = rootView;
      this.emojiBar = rootView.findViewById(c.c_2.gs);
      this.entry = (MentionableEntry)rootView.findViewById(c.c_2.dx);
      this.entry.setInputEnterDone(true);
      // Caps typed or pasted text at 1024 characters, the same limit used by insertEmoji and the
      // counter watcher.
      this.entry.setFilters(new InputFilter[]{new LengthInputFilter(1024)});
      this.entry.setOnEditorActionListener(EditorActionListener2.create(this, activity));
      this.entry.addTextChangedListener(new CharCounterWatcher(environment, this.entry, (TextView)rootView.findViewById(c.c_2.eG), 1024, 30, true));
      // jid may be null. Only a jid that contains "-" turns on mentions, with the view lq as their
      // container.
      if(jid != null && jid.contains("-")) {
         this.entry.setupMentions((ViewGroup)rootView.findViewById(c.c_2.lq), jid, false, true);
      }

      this.emojiButton = (ImageButton)this.rootView.findViewById(c.c_2.gF);
      // The popup layout is found through the activity rather than rootView, so it may lie outside
      // this composer's view tree.
      this.popup = new EmojiPopupController(activity, gifSearchListener, activityTools, recentEmojis, (EmojiPopupLayout)activity.findViewById(c.c_2.kI), this.emojiButton, this.entry, preferences);
      this.searchController = new EmojiSearchController((EmojiSearchContainer)this.rootView.findViewById(c.c_2.gJ), this.popup, activity);
      // Search picks are routed through EmojiSearchSelectionListener into pickerListener, so both
      // sources insert emoji the same way.
      this.searchController.listener = new EmojiSearchSelectionListener(this);
      this.popup.setPickerListener(this.pickerListener);
      this.popup.preShowCallback = EmojiButtonResetTask.createRunnable(this);
      // Registered last, after popup and emojiBar are assigned, because onGlobalLayout reads both
      // of them.
      this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
   }
}
