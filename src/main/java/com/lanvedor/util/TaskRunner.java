/*
 * Adds nothing of its own; its private constructor means it has no instances, and callers reach
 * AsyncExecutor's static members through this name.
 */
package com.lanvedor.util;

/**
 * AsyncExecutor under the name some callers use.
 */
public final class TaskRunner extends AsyncExecutor {
    private TaskRunner() {
    }
}
