/*
 * Opens the conversation with the transaction's receiver when the avatar is tapped.
 * FLAG_ACTIVITY_NEW_TASK is added because the stored Context need not be an Activity, and Android
 * requires that flag when an activity is started from a non-Activity context.
 */
package com.mivevia.payments;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.mivevia.Conversation;

/**
 * The receiver's avatar on a payment row: opens the chat with the receiver.
 */
public final class ReceiverAvatarClickListener implements View.OnClickListener {
    private final Context context;
    private final PaymentTransaction transaction;
    private final ImageView imageView;

    public ReceiverAvatarClickListener(Context context, PaymentTransaction transaction, ImageView imageView) {
        this.context = context;
        this.transaction = transaction;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        context.startActivity(Conversation.intentForJid(context, transaction.receiverJid).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
