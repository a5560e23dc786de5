/*
 * Runnable that releases the holder's current releasable and clears the field, so a later run does
 * nothing until a new one is set.
 */
package com.lanvedor.util;

public final class ReleaseTask implements Runnable {

    @Override
    public final void run() {
        ReleaseHolder holder = target;
        if (holder.releasable != null) {
            holder.releasable.release();
            holder.releasable = null;
        }
    }

    private final ReleaseHolder target;

    public ReleaseTask(ReleaseHolder releaseHolder) {
        this.target = releaseHolder;
    }
}
