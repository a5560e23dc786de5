package com.mivevia;

import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.ProtocolCallback;
import com.mivevia.protocol.ProtocolNode;

/**
 * Sends the about text through the protocol session and reports the outcome on the main thread.
 */
public final class StatusSender {
    private static final StatusSender instance = new StatusSender();

    public static StatusSender getInstance() {
        return instance;
    }

    public interface SentCallback {
        void onSent(String status);
    }

    public interface ErrorCallback {
        void onError(int code);
    }

    /**
     * False when the request could not be sent; then no callback runs. onFinished, when given,
     * runs after either outcome.
     */
    public boolean send(String status, SentCallback sent, ErrorCallback error, Runnable failure, Runnable onFinished) {
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        return MessageSender.getInstance().sendStatus(status, new ProtocolCallback() {
            @Override
            public void onResult(ProtocolNode node, String from) {
                main.post(() -> finish(() -> sent.onSent(status), onFinished));
            }

            @Override
            public void onError(int code) {
                main.post(() -> finish(() -> error.onError(code), onFinished));
            }

            @Override
            public void onReadError(Exception e) {
                main.post(() -> finish(failure, onFinished));
            }
        });
    }

    private static void finish(Runnable outcome, Runnable onFinished) {
        outcome.run();
        if (onFinished != null) {
            onFinished.run();
        }
    }
}
