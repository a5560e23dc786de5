/*
 * Adds nothing; its private constructor leaves only the inherited static methods.
 */
package com.lanvedor.util;

/**
 * AsyncExecutor under the name some callers use.
 */
public final class BackgroundWorker extends AsyncExecutor {
    private BackgroundWorker() {
    }
}
