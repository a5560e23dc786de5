/*
 * Click handler that closes its owning message dialog fragment; it backs the plain dismiss button
 * in both button layouts.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
  private final MessageDialogFragment fragment;

  public DismissClickListener(MessageDialogFragment messageDialogFragment) {
    this.fragment = messageDialogFragment;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    this.fragment.dismiss();
  }
}
