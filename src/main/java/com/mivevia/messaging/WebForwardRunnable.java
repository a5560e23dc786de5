/*
 * Gathers up to four recent entries from each of three store queries, wraps them as typed
 * MediaPayload samples, and enqueues a web-forward job for one chat. The job carries an Android
 * Message whose object is a WebForwardRequest holding the chat jid, the samples and a listener
 * that pairs the session's handler with a ForwardCallback for the same chat.
 */
package com.mivevia.messaging;

import android.os.Message;

import com.mivevia.WebClientCallbacks;
import com.mivevia.jobqueue.job.SendWebForwardJob;

import java.util.ArrayList;
import java.util.List;

public final class WebForwardRunnable implements Runnable {
    private final MessageSender session;
    private final String chatJid;

    public WebForwardRunnable(MessageSender session, String chatJid) {
        this.session = session;
        this.chatJid = chatJid;
    }

    @Override
    public final void run() {
        MessageSender session = this.session;
        String chatJid = this.chatJid;
        // The three lookups differ only in the loader passed: null, the session's messageLoader,
        // then its videoLoader; their results are labelled message, image and video below.
        List<String> allMedia = session.store.loadRecent(null);
        List<String> photos = session.store.loadRecent(session.messageLoader);
        List<String> videos = session.store.loadRecent(session.videoLoader);
        List<com.mivevia.protocol.MediaPayload> samples = new ArrayList<>();
        // Each kind contributes at most four entries.
        int limit = 0;
        for (String uri : allMedia) {
            com.mivevia.protocol.MediaPayload sample = new com.mivevia.protocol.MediaPayload();
            sample.type = "message";
            sample.uri = uri;
            samples.add(sample);
            // Increments after adding: with six URIs, limit reaches 4 on the fourth add and the
            // loop breaks; with two URIs, both are added and the loop ends normally.
            if (++limit > 3) {
                break;
            }
        }
        // Reset so that each list gets its own cap rather than sharing one count across all three.
        limit = 0;
        for (String uri : photos) {
            com.mivevia.protocol.MediaPayload sample = new com.mivevia.protocol.MediaPayload();
            sample.type = "image";
            sample.uri = uri;
            samples.add(sample);
            if (++limit > 3) {
                break;
            }
        }
        limit = 0;
        for (String uri : videos) {
            com.mivevia.protocol.MediaPayload sample = new com.mivevia.protocol.MediaPayload();
            sample.type = "video";
            sample.uri = uri;
            samples.add(sample);
            if (++limit > 3) {
                break;
            }
        }
        WebClientCallbacks.MainThreadCallback listener = new WebClientCallbacks.MainThreadCallback(session.handler, new WebClientCallbacks.ForwardCallback(session, chatJid));
        // Message.obtain with no target handler sets what to 0, arg1 to 116, arg2 to 0 and obj to
        // the request, while the job also receives the chat jid directly.
        session.jobQueue.add(new SendWebForwardJob(chatJid, Message.obtain(null, 0, 116, 0, new WebForwardRequest(chatJid, 25, samples, listener))));
    }
}
