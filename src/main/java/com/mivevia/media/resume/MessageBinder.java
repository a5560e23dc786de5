/*
 * Holds per-job flags fixed at construction, plus two status flags that other threads write and
 * read without locking.
 */
package com.mivevia.media.resume;

/**
 * How a media job runs: a reupload (for the web client: the file goes up again, no message is
 * sent), interactive (the user sent it, so failures are shown), and config, the manual flag its
 * upload stats carry. cancelled and done are set as the transfer stops or ends.
 */
public final class MessageBinder {
    public final boolean reupload;
    public final boolean interactive;
    public final boolean config;
    /**
     * These flags are volatile, so a value written on one thread is seen by the thread running the
     * transfer without synchronization.
     */
    public volatile boolean cancelled;
    public volatile boolean done;

    public MessageBinder(boolean reupload, boolean interactive, boolean config) {
        this.reupload = reupload;
        this.interactive = interactive;
        this.config = config;
    }

    @Override
    public String toString() {
        // The config flag is printed under the label manual.
        return "[reupload=" + this.reupload + " interactive=" + this.interactive + " manual=" + this.config + "]";
    }
}
