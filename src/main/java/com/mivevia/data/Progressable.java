/*
 * Readiness with progress reporting added: a setProgress value plus start and finish hooks.
 */
package com.mivevia.data;

public interface Progressable extends Readiness {
    void setProgress(int i);

    public abstract void start();

    public abstract void finish();
}
