/*
 * Click handler for the dialog's confirm button that passes the click to the host's onConfirm, but
 * only if the fragment found a Listener when it was attached.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
  private final MessageDialogFragment fragment;

  public ConfirmClickListener(MessageDialogFragment messageDialogFragment) {
    this.fragment = messageDialogFragment;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    if (this.fragment.listener != null) {
      this.fragment.listener.onConfirm();
    }
  }
}
