/*
 * Shows a business information message, which may contain emoji, with learn-more and OK buttons
 * and an optional upsell button. The upsell button appears only when the "upsell" argument is 1 or
 * 2 and the hosting context implements UpsellListener, which onAttach checks before the dialog is
 * built. The OK, learn-more and upsell listeners each receive this fragment so they can use its
 * managers and listener.
 */
package com.mivevia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton$1;
import android.support.v4.app.DialogFragment;

import com.mivevia.emoji.EmojiFormatter;

public class VerifiedBusinessInfoDialogFragment extends DialogFragment {
    final UpsellManager upsellManager;
    final Analytics analytics;
    /**
     * Set in onAttach; it stays null when the host does not implement the interface, and that
     * hides the upsell button.
     */
    VerifiedBusinessInfoDialogFragment.UpsellListener listener = null;

    public static VerifiedBusinessInfoDialogFragment newInstance(String businessName, int upsellType) {
        VerifiedBusinessInfoDialogFragment verifiedBusinessInfoDialogFragment = new VerifiedBusinessInfoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", businessName);
        bundle.putInt("upsell", upsellType);
        verifiedBusinessInfoDialogFragment.setArguments(bundle);
        return verifiedBusinessInfoDialogFragment;
    }

    public VerifiedBusinessInfoDialogFragment() {
        upsellManager = UpsellManager.getInstance();
        analytics = Analytics.getInstance();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        int i = getArguments().getInt("upsell");
        // Examples: type 2 with a listening host gives true; type 0, or type 1 with a host that
        // does not implement the interface, gives false.
        boolean showUpsell = (i == 1 || i == 2) && listener != null;
        VerifiedBusinessOkListener okListener = new VerifiedBusinessOkListener(this);
        VerifiedBusinessLearnMoreListener learnMoreListener = new VerifiedBusinessLearnMoreListener(this);
        VerifiedBusinessUpsellListener upsellListener = new VerifiedBusinessUpsellListener(this);
        String string = getArguments().getString("message");
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setMessage(EmojiFormatter.format(string, getContext())).setCancelable(true);
        if (showUpsell) {
            // Type 1 and type 2 pick different upsell labels. With three buttons, learn-more takes
            // the negative slot and OK the positive slot.
            builder.setNeutralButton(i == 1 ? FloatingActionButton$1.w : FloatingActionButton$1.Hf, upsellListener)
                    .setNegativeButton(FloatingActionButton$1.ow, learnMoreListener)
                    .setPositiveButton(FloatingActionButton$1.sf, okListener);
        } else {
            // Without an upsell, learn-more moves to the neutral slot and OK to the negative slot.
            builder.setNeutralButton(FloatingActionButton$1.ow, learnMoreListener).setNegativeButton(FloatingActionButton$1.sf, okListener);
        }
        return builder.create();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast means the host cannot handle upsell actions, so the listener is
            // cleared.
            listener = (UpsellListener) context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    /**
     * Implemented by host activities that handle the upsell button.
     */
    public interface UpsellListener {
        void onUpsellAction();
    }
}
