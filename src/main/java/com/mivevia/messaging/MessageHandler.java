/*
 * Single-method interface taking an Android Message, so a lambda or method reference can implement
 * it.
 */
package com.mivevia.messaging;

import android.os.Message;

public interface MessageHandler {
    void handleMessage(Message msg);
}
