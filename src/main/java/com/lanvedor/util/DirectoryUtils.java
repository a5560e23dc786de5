/*
 * Clears a folder by passing each child to FileUtils.deleteRecursively; a failed delete is only
 * logged there.
 */
package com.lanvedor.util;

import java.io.File;

public final class DirectoryUtils {
    private DirectoryUtils() {
    }

    /**
     * Empties a directory and keeps the directory itself.
     */
    public static void clear(File dir) {
        // listFiles is null for a missing path or a plain file, so those are left alone.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            FileUtils.deleteRecursively(child);
        }
    }
}
