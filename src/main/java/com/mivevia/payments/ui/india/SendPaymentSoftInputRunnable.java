/*
 * When run, sets the send-payment window's soft input mode to 1, then closes the emoji search with
 * true if it is visible; when search is hidden, only the mode changes.
 */
package com.mivevia.payments.ui.india;

import com.mivevia.emoji.search.EmojiSearchController;

public final class SendPaymentSoftInputRunnable
  implements Runnable
{
  private final IndiaUPISendPaymentActivity activity;
  private final EmojiSearchController emojiSearchController;
  
  public SendPaymentSoftInputRunnable(IndiaUPISendPaymentActivity activity, EmojiSearchController emojiSearchController)
  {
    this.activity = activity;
    this.emojiSearchController = emojiSearchController;
  }
  
  @Override
  public final void run()
  {
    IndiaUPISendPaymentActivity sendPaymentActivity = activity;
    EmojiSearchController controller = emojiSearchController;
    sendPaymentActivity.getWindow().setSoftInputMode(1);
    if (controller.isSearchVisible()) {
      controller.closeSearch(true);
    }
  }
}
