/*
 * Writes one error log line per reported database error, tagged with its numeric kind. A single
 * shared instance is used, and nothing is counted or stored.
 */
package com.mivevia.data;

import com.lanvedor.util.Log;

/**
 * Reports the database errors that readers meet: logs each by kind (1: a disk I/O error).
 */
public final class DbErrorReporter {
    public static final DbErrorReporter INSTANCE = new DbErrorReporter();

    private DbErrorReporter() {
    }

    public final void reportError(int kind) {
        Log.e("dberrorreporter/error " + kind);
    }
}
