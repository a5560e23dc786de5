/*
 * Type, outcome, optimistic flag and duration of one session, all zero or false until set.
 */
package com.lanvedor.fieldstats.events;

/**
 * One media transcode or transfer session.
 */
public final class MediaTransferEvent {
    public long mediaType;
    public boolean success;
    public boolean optimistic;
    public long duration;
}
