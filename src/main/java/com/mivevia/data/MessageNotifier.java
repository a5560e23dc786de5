/*
 * Singleton observable bound to the main looper that fans message-store events out to
 * MessageListener instances. Events posted from other threads go to one of three EventHandlers,
 * each also on the main looper, which decode a Message's what, obj and arg1 and call the matching
 * notify method; the other notify methods are called directly. Every notify method calls
 * checkThread before walking the listener list.
 */
package com.mivevia.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivevia.protocol.Message2;
import com.lanvedor.util.LooperObservable;

import java.util.Collection;
import java.util.Map;

public final class MessageNotifier extends LooperObservable<MessageListener> {
    public static final MessageNotifier INSTANCE = new MessageNotifier();

    // Main-looper handlers the store posts its events to. addHandler: what 4 (the message started a
    // chat) and 5 add a message, 3 (a duplicate) and 6 (its chat left the archive) change it;
    // deleteHandler: what 1 clears a chat's messages, 2 deletes the chat, 9 resets everything;
    // handler: what 2 changes the message obj with the operation in arg1, 11 sets it unchanged.
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final Handler addHandler = new EventHandler(0);
    public final Handler deleteHandler = new EventHandler(1);
    public final Handler handler = new EventHandler(2);

    public MessageNotifier() {
        super(Looper.getMainLooper());
    }

    public static MessageNotifier getInstance() {
        return INSTANCE;
    }

    /** From any thread: the listeners hear on the main thread that the message changed by operation. */
    public final void notifyMessageChanged(Message2 message, int operation) {
        // Message.obtain takes a pooled Message; what 2 on handler routes to notifyStatusChanged
        // with operation as arg1, and sendToTarget only queues it, so listeners hear later on the
        // main looper, never inside this call.
        Message.obtain(this.handler, 2, operation, 0, message).sendToTarget();
    }

    private final class EventHandler extends Handler {
        /**
         * 0 selects add/change decoding, 1 chat-level and reset decoding; any other value is
         * treated as status decoding.
         */
        private final int kind;

        EventHandler(int kind) {
            super(Looper.getMainLooper());
            this.kind = kind;
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.kind == 0) {
                // Only what 4 and 5 count as adds; every other what on this handler, not just 3
                // and 6, is delivered as a change.
                if (msg.what == 4 || msg.what == 5) {
                    notifyAdded((Message2) msg.obj);
                } else {
                    notifyChanged((Message2) msg.obj);
                }
            } else if (this.kind == 1) {
                if (msg.what == 1) {
                    notifyChatCleared((String) msg.obj);
                } else if (msg.what == 2) {
                    notifyChatDeleted((String) msg.obj);
                } else {
                    // Any what other than 1 or 2 resets all listeners; for example, what 7 on
                    // deleteHandler would call notifyReset.
                    notifyReset();
                }
            } else if (msg.what == 2) {
                // arg1 carries the operation or status value through to the listener unchanged.
                notifyStatusChanged((Message2) msg.obj, msg.arg1);
            } else {
                // Every what other than 2 reaches notifyStatusSet, including 11.
                notifyStatusSet((Message2) msg.obj, msg.arg1);
            }
        }
    }

    final void notifyAdded(Message2 message) {
        checkThread();
        // Listeners run in the list's order; one that throws stops the loop, so later listeners
        // miss that event.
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

    public final void notifyStatusChanged(Message2 message, int i) {
        checkThread();
        for (MessageListener listener : this.listeners) {
            listener.onStatusChanged(message, i);
        }
    }
}
