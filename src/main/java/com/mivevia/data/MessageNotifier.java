package com.mivevia.data;

import android.os.Looper;

import com.mivevia.protocol.Message2;
import com.lanvedor.util.LooperObservable;

import java.util.Collection;
import java.util.Map;

/**
 * Fans message events out to registered MessageListeners and is bound to the main looper. Each
 * notify method calls checkThread first and then calls the listeners synchronously, so a listener
 * that throws stops the remaining ones from being called.
 */
public final class MessageNotifier extends LooperObservable<MessageListener> {
    public static final MessageNotifier INSTANCE = new MessageNotifier();

    public MessageNotifier() {
        super(Looper.getMainLooper());
    }

    final void notifyAdded(Message2 message) {
        checkThread();
        for (MessageListener listener : this.listeners) {
            listener.onAdded(message);
        }
    }

    final void notifyStatusUpdated(Message2 message, int i) {
        checkThread();
        for (MessageListener listener : this.listeners) {
            listener.onStatusUpdated(message, i);
        }
    }

    final void notifyFlagChanged(Message2 message, boolean flag) {
        checkThread();
        for (MessageListener listener : this.listeners) {
            listener.onFlagChanged(message, flag);
        }
    }

    final void notifyChatDeleted(String str) {
        checkThread();
        for (MessageListener listener : this.listeners) {
            listener.onChatDeleted(str);
        }
    }

    final void notifyMessagesLoaded(Collection<Message2> collection, String str, Map<String, Integer> map, boolean flag) {
        checkThread();
        for (MessageListener listener : this.listeners) {
            listener.onMessagesLoaded(collection, str, map, flag);
        }
    }

    final void notifyReceiptsLoaded(Collection<Message2> collection, Map<String, Integer> map) {
        checkThread();
        for (MessageListener listener : this.listeners) {
            listener.onReceiptsLoaded(collection, map);
        }
    }

    final void notifyReset() {
        checkThread();
        for (MessageListener listener : this.listeners) {
            listener.onReset();
        }
    }

    final void notifyChatCleared(String str) {
        checkThread();
        for (MessageListener listener : this.listeners) {
            listener.onChatCleared(str);
        }
    }

    final void notifyDeleted(Message2 message) {
        checkThread();
        for (MessageListener listener : this.listeners) {
            listener.onDeleted(message);
        }
    }

    /**
     * The notifyStatusSet, notifyStatusUpdated and notifyStatusChanged methods feed three separate
     * callbacks. Keep each one paired with its own listener method.
     */
    final void notifyStatusSet(Message2 message, int i) {
        checkThread();
        for (MessageListener listener : this.listeners) {
            listener.onStatusSet(message, i);
        }
    }

    final void notifyChanged(Message2 message) {
        checkThread();
        for (MessageListener listener : this.listeners) {
            listener.onChanged(message);
        }
    }

    /**
     * This is the only public notifier. The others are package-private, so only this package can
     * raise them.
     */
    public final void notifyStatusChanged(Message2 message, int i) {
        checkThread();
        for (MessageListener listener : this.listeners) {
            listener.onStatusChanged(message, i);
        }
    }
}
