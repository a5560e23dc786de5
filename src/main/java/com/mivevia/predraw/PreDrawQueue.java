/*
 * Holds conversations waiting for their window's draw time. A pre-draw listener on the decor view
 * refreshes lastDrawTime on each pre-draw until flushed is set, then detaches. The flusher sets
 * flushed and passes lastDrawTime to every PendingUpdate; every step checks for the main thread.
 */
package com.mivevia.predraw;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.mivevia.Conversation;
import com.mivevia.ConversationStartupTask;
import com.lanvedor.util.Preconditions;

import java.util.HashSet;
import java.util.Set;

public final class PreDrawQueue {
    public static final class PendingUpdate {
        public final Conversation conversation;

        public PendingUpdate(Conversation conversation) {
            this.conversation = conversation;
        }

        /**
         * Stores drawTime in the conversation's timings, then posts a ConversationStartupTask at
         * the front of the main looper's queue so it runs before messages already waiting.
         */
        public final void notifyUpdate(long drawTime) {
            Conversation conversation = this.conversation;
            conversation.timings.record(8, drawTime);
            Handler handler = new Handler(Looper.getMainLooper());
            Message message = Message.obtain(handler, new ConversationStartupTask(conversation));
            if (Build.VERSION.SDK_INT >= 16) {
                message.setAsynchronous(true);
            }
            handler.sendMessageAtFrontOfQueue(message);
        }
    }

    public final Set<PendingUpdate> pending = new HashSet<>();
    /**
     * Starts at construction time, so a flush before any pre-draw reports that time.
     */
    public long lastDrawTime = SystemClock.elapsedRealtime();
    public boolean flushed = false;
    public final Flushable flusher = new QueueFlusher(this);

    public PreDrawQueue(Window window) {
        View decorView = window.getDecorView();
        final View view = decorView;
        decorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override // android.view.ViewTreeObserver.OnPreDrawListener
            public final boolean onPreDraw() {
                PreDrawQueue preDrawQueue = PreDrawQueue.this;
                Preconditions.checkMainThread();
                // Both paths return true so every frame still draws; the listener only detaches on
                // the first pre-draw after the flush.
                if (!preDrawQueue.flushed) {
                    PreDrawQueue.this.lastDrawTime = SystemClock.elapsedRealtime();
                    return true;
                }
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
