/*
 * Turns each change in the payment method store into one broadcast with ACTION_METHODS_CHANGED.
 * setPackage restricts delivery to receivers in this app's own package, so receivers in other apps
 * never get it.
 */
package com.mivevia.data;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app that the payment methods changed: a broadcast the payment screens may listen to.
 */
public final class PaymentStoreObserver {
    public static final String ACTION_METHODS_CHANGED = "com.mivevia.payments.METHODS_CHANGED";
    private final Context context;
    private final PaymentMethodStore store;

    public PaymentStoreObserver(Context context, PaymentMethodStore store) {
        this.context = context;
        this.store = store;
    }

    public void notifyChanged() {
        context.sendBroadcast(new Intent(ACTION_METHODS_CHANGED).setPackage(context.getPackageName()));
    }
}
