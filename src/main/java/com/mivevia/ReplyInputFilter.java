/*
 * Input filter that blocks typing into the entry while the emoji popup is searching.
 */
package com.mivevia;

import android.text.InputFilter;
import android.text.Spanned;

public final class ReplyInputFilter implements InputFilter {
   private final MessageReplyActivity activity;

   public ReplyInputFilter(MessageReplyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      // Under the InputFilter contract, returning an empty string drops the inserted text, while
      // null keeps it unchanged.
      return this.activity.emojiPopup.isSearching()?"":null;
   }
}
