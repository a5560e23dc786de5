/*
 * The mode is fixed when the Builder is made, setUrgent turns urgent on and chains, and
 * notifyOnComplete is set directly on the Builder. build copies all three into final fields, so
 * later changes to the Builder don't reach a request already built.
 */
package com.mivevia.contact.sync;

/** One contact sync: its mode, whether it waits for no other work, and whether the user is told when it ends. */
public final class SyncRequest {
    public final SyncMode mode;
    public final boolean urgent;
    public final boolean notifyOnComplete;

    SyncRequest(Builder builder) {
        this.mode = builder.mode;
        this.urgent = builder.urgent;
        this.notifyOnComplete = builder.notifyOnComplete;
    }

    public static final class Builder {
        final SyncMode mode;
        boolean urgent;
        public boolean notifyOnComplete;

        public Builder(SyncMode mode) {
            this.mode = mode;
        }

        public Builder setUrgent() {
            this.urgent = true;
            return this;
        }

        public SyncRequest build() {
            return new SyncRequest(this);
        }
    }
}
