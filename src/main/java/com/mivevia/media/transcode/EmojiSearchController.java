/*
 * Feeds pool threads from the MessageLoader rather than from the queue's own storage. take blocks
 * inside the loader until a job exists, then wraps that job as a runnable through
 * TranscodeFactory.create.
 */
package com.mivevia.media.transcode;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The work queue of a transcode pool: a thread that asks for work takes the next job of its
 * MessageLoader, made into a task by the factory. The pool's threads are all core threads, so they
 * only ever take.
 */
public final class EmojiSearchController extends LinkedBlockingQueue<Runnable> {
    private final TranscodeFactory factory;
    private final MessageLoader jobs;

    public EmojiSearchController(TranscodeFactory factory, MessageLoader jobs) {
        this.factory = factory;
        this.jobs = jobs;
    }

    @Override
    public Runnable take() throws InterruptedException {
        // The wait happens in MessageLoader.take, so an interrupt while waiting reaches the pool
        // thread as InterruptedException.
        return this.factory.create(this.jobs.take());
    }
}
