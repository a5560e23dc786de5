/*
 * Wraps the service's Messenger in volatile fields, so writes made by the binding thread are seen
 * by the threads that send.
 */
package com.mivevia.messaging;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lanvedor.util.Log;

/** The app's connection to its messaging service: connected while the service's messenger is bound. */
public final class MessagingServiceConnection {
    public volatile boolean connected;
    public volatile Messenger messenger;

    public void send(Message msg) {
        try {
            // A RemoteException is logged and the message is dropped; the caller is not told.
            this.messenger.send(msg);
        } catch (RemoteException e) {
            Log.w("messagingserviceconnection/send " + e);
        }
    }
}
