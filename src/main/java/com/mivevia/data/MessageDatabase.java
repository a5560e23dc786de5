/*
 * Pairs a slot for the shared message database with the DataEvents it was built with; the slot is
 * volatile, so a write from one thread is visible to the others.
 */
package com.mivevia.data;

/**
 * The message database that screens share. BaseActivity makes the one instance on first use.
 */
public final class MessageDatabase {
    public static volatile MessageDatabase instance;

    public final DataEvents dataEvents;

    public MessageDatabase(DataEvents dataEvents) {
        this.dataEvents = dataEvents;
    }
}
