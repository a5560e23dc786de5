/*
 * Dialog fragment that shows an emoji-formatted message with a button layout chosen by an upsell
 * code. newInstance stores the message and the code in the arguments, and onAttach takes the host
 * as a confirm listener if it implements Listener. onCreateDialog then reads both to build an
 * AlertDialog whose buttons use the three click-listener classes.
 */
package com.mivevia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import com.mivevia.emoji.EmojiFormatter;

public final class MessageDialogFragment extends DialogFragment {
  public interface Listener {
    void onConfirm();
  }

  final ActivityTools activityTools = ActivityTools.getInstance();
  final LocaleInfo localeManager = LocaleInfo.getInstance();
  Listener listener = null;

  /**
   * The values travel in the arguments Bundle so they survive the fragment being recreated;
   * onCreateDialog reads them back under the same keys.
   */
  public static MessageDialogFragment newInstance(String str, int i) {
    MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putString("message", str);
    bundle.putInt("upsell", i);
    messageDialogFragment.setArguments(bundle);
    return messageDialogFragment;
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    try {
      // A host that does not implement Listener leaves this null, which removes the confirm
      // button.
      this.listener = (Listener) context;
    } catch (ClassCastException e) {
      this.listener = null;
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    int i = getArguments().getInt("upsell");
    // With a listener, upsell 1 or 2 gives three buttons (confirm, open link, dismiss), and the
    // two codes differ only in the confirm label. Upsell 0 or any other code gives just open link
    // and dismiss.
    boolean hasConfirm = this.listener != null && (i == 1 || i == 2);
    DismissClickListener dismissClickListener = new DismissClickListener(this);
    OpenUrlClickListener openUrlClickListener = new OpenUrlClickListener(this);
    ConfirmClickListener confirmClickListener = new ConfirmClickListener(this);
    String str = getArguments().getString("message");
    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity())
        .setMessage(EmojiFormatter.format(str, getContext()))
        .setCancelable(true);
    if (hasConfirm) {
      builder.setNeutralButton(i == 1 ? android.arch.persistence.room.a_2.x : android.arch.persistence.room.a_2.Ei, confirmClickListener)
          .setNegativeButton(android.arch.persistence.room.a_2.nb, openUrlClickListener)
          .setPositiveButton(android.arch.persistence.room.a_2.qM, dismissClickListener);
    } else {
      builder.setNeutralButton(android.arch.persistence.room.a_2.nb, openUrlClickListener)
          .setNegativeButton(android.arch.persistence.room.a_2.qM, dismissClickListener);
    }
    return builder.create();
  }
}
