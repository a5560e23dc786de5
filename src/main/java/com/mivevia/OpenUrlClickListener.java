/*
 * Click handler that opens a localized web page from the dialog and then closes the dialog.
 */
package com.mivevia;

import android.content.DialogInterface;
import android.content.Intent;

public final class OpenUrlClickListener implements DialogInterface.OnClickListener {
  private final MessageDialogFragment fragment;

  public OpenUrlClickListener(MessageDialogFragment messageDialogFragment) {
    this.fragment = messageDialogFragment;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    MessageDialogFragment messageDialogFragment = this.fragment;
    // The address adds fixed path segments to the base URI, then the device language and country,
    // giving lg=en&lc=US for an English US locale; the dismiss happens after the launch request.
    Intent intent = new Intent("android.intent.action.VIEW", AppSettings.baseUriBuilder()
        .appendPath("general")
        .appendPath("26000089")
        .appendQueryParameter("lg", messageDialogFragment.localeManager.getLanguage())
        .appendQueryParameter("lc", messageDialogFragment.localeManager.getCountry())
        .build());
    messageDialogFragment.activityTools.startActivity(messageDialogFragment.getContext(), intent);
    this.fragment.dismiss();
  }
}
