/*
 * Adds link spans to message text off the UI thread and hands the result to a callback. linkify
 * first checks an LRU cache keyed by the text's string form. A hit copies the cached URL spans and
 * calls back at once. A miss tags the view and queues a request for a lazily started worker
 * thread, which links the text, caches it and posts a delivery task through the UI launcher. The
 * view tag is the shared token: work whose tag no longer matches the view's tag is dropped.
 */
package com.mivevia;

import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.mivevia.core.AppPreferences;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.FileSizeFormatter;
import com.lanvedor.util.LinkHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

import textlinks.core.span.util.PluralIds;

public final class Linkifier {
    private final PendingQueue pendingQueue;
    /**
     * Holds up to 32 linked copies keyed by text.toString(); only results with at least one URL
     * span are stored, so text without links is relinked on every call.
     */
    final LruCache<String, Spannable> spanCache;
    LinkifierThread thread;
    final ActivityLauncher uiThread;
    private final AppPreferences helper;

    public Linkifier(ActivityLauncher uiThread, AppPreferences helper) {
        this.pendingQueue = new PendingQueue();
        this.spanCache = new LruCache<>(32);
        this.uiThread = uiThread;
        this.helper = helper;
    }

    public final void linkify(CharSequence text, TextView view, Object tag, SpanCallback callback) {
        Spannable cached = this.spanCache.get(text.toString());
        if (cached != null) {
            // Each cached URLSpan is recreated at the cached start, end and flags; the offsets
            // line up because the cache key is the identical string.
            URLSpan[] spans = cached.getSpans(0, cached.length(), URLSpan.class);
            Spannable target;
            // Spannable input gets the spans in place; other text is wrapped in a new builder
            // first.
            if(text instanceof Spannable) {
                target = (Spannable)text;
            } else {
                target = new SpannableStringBuilder(text);
            }

            if (spans != null) {
                URLSpan[] cachedSpans = spans;
                int count = spans.length;

                for(int i = 0; i < count; ++i) {
                    URLSpan span = cachedSpans[i];
                    target.setSpan(new URLSpan(span.getURL()), cached.getSpanStart(span), cached.getSpanEnd(span), cached.getSpanFlags(span));
                }
            }

            callback.apply(target);
        } else {
            // The tag marks this as the newest request for the view; older queued or running work
            // for it is discarded once its tag stops matching.
            view.setTag(tag);
            // Drops requests still queued for this view, so a recycled view only has its newest
            // text processed.
            this.pendingQueue.removeEntriesFor(view);
            PendingQueue queue = this.pendingQueue;
            LinkifyRequest request = new LinkifyRequest(text, view, tag, callback);
            queue.queue.add(request);
            if(this.thread == null) {
                this.thread = new LinkifierThread(this.pendingQueue, this.helper.getLinkBase());
                // Priority 4 is just below Thread.NORM_PRIORITY (5).
                this.thread.setPriority(4);
                this.thread.start();
                return;
            }
        }

    }

    static final class SpanCallback {
        final ChatRowContainer renderer;
        final TextEmojiLabel label;
        final Message2 message;
        final boolean outgoing;

        SpanCallback(ChatRowContainer renderer, TextEmojiLabel label, Message2 message, boolean outgoing) {
            this.renderer = renderer;
            this.label = label;
            this.message = message;
            this.outgoing = outgoing;
        }

        public final void apply(Spannable spannable) {
            this.renderer.applySpans(spannable, this.label, this.message, this.outgoing, false);
        }
    }

    final class LinkifierThread extends Thread {
        public volatile boolean stopped;
        private final PendingQueue queue;
        private final String linkBase;

        LinkifierThread(PendingQueue queue, String linkBase) {
            super("LinkifierThread");
            this.queue = queue;
            this.linkBase = linkBase;
        }

        public final void run() {
            while(true) {
                try {
                    if(!this.stopped) {
                        // takeLast blocks until a request exists and takes the newest first, so
                        // recently bound views are served before older ones; an interrupt ends the
                        // loop through the catch.
                        LinkifyRequest request = this.queue.queue.takeLast();
                        if(request == null) {
                            continue;
                        }

                        CharSequence text = request.text;
                        TextView view = request.view;
                        Object tag = request.tag;
                        Linkifier.SpanCallback callback = request.callback;
                        SpannableStringBuilder builder = new SpannableStringBuilder(text);
                        // Checked before the linking work: if the view now carries another tag,
                        // the result could never be shown.
                        if(!tag.equals(view.getTag())) {
                            continue;
                        }

                        try {
                            // Mask 2 is Linkify.EMAIL_ADDRESSES; the two following passes add
                            // their spans to the same builder.
                            Linkify.addLinks(builder, 2);
                            LinkHelper.addLinks(builder);
                            PluralIds.linkify(builder, this.linkBase);
                        } catch (Exception e) {
                            // Linking is best effort; keep whatever spans were added.
                        }

                        Class spanType = URLSpan.class;
                        ArrayList links = FileSizeFormatter.getSpans(builder, spanType);
                        // The tag is checked again because the view may have been rebound while
                        // linking ran; text with no URL span is neither cached nor delivered.
                        if(links == null || links.isEmpty() || !tag.equals(view.getTag())) {
                            continue;
                        }

                        // The cache gets a separate copy, so the cached entry and the delivered
                        // builder are distinct objects.
                        Linkifier.this.spanCache.put(text.toString(), new SpannableStringBuilder(builder));
                        Linkifier.this.uiThread.post(new SpanDeliveryTask(this, builder, view, tag, callback));
                        continue;
                    }
                } catch (InterruptedException e) {
                }

                return;
            }
        }
    }

    final class SpanDeliveryTask implements Runnable {
        private final LinkifierThread thread;
        private final Spannable spannable;
        private final TextView view;
        private final Object tag;
        private final Linkifier.SpanCallback callback;

        private SpanDeliveryTask(LinkifierThread thread, Spannable spannable, TextView view, Object tag, SpanCallback callback) {
            this.thread = thread;
            this.spannable = spannable;
            this.view = view;
            this.tag = tag;
            this.callback = callback;
        }

        public final void run() {
            // Runs on the UI thread; the tag is checked once more because the view may be rebound
            // between posting and running, and a stopped worker delivers nothing.
            if(!this.thread.stopped && this.tag.equals(this.view.getTag())) {
                this.callback.apply(this.spannable);
            }
        }
    }

    static final class PendingQueue {
        final LinkedBlockingDeque<LinkifyRequest> queue;

        PendingQueue() {
            this.queue = new LinkedBlockingDeque<>();
        }

        /**
         * Removes requests bound to this exact view instance. The deque's iterator is weakly
         * consistent, so removing through the deque while iterating does not throw.
         */
        final void removeEntriesFor(TextView view) {
            Iterator<LinkifyRequest> iterator = this.queue.iterator();

            while(iterator.hasNext()) {
                LinkifyRequest request = iterator.next();
                if(request.view == view) {
                    this.queue.remove(request);
                }
            }

        }
    }

    static final class LinkifyRequest {
        final CharSequence text;
        final TextView view;
        final Object tag;
        final SpanCallback callback;

        public LinkifyRequest(CharSequence text, TextView view, Object tag, SpanCallback callback) {
            this.text = text;
            this.view = view;
            this.tag = tag;
            this.callback = callback;
        }
    }
}
