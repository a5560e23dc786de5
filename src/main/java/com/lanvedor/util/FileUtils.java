/*
 * Delete helpers where absence counts as success: a null or nonexistent file gives true, and a
 * failed delete logs its path.
 */
package com.lanvedor.util;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Deletes one file; a null or missing file counts as deleted.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean deleted = file.delete();
        if (!deleted) {
            Log.w("fileutils/delete/failed " + file.getAbsolutePath());
        }
        return deleted;
    }

    /**
     * Deletes a file, or a directory with everything under it.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return true;
        }
        // Children go first because a directory cannot be deleted while it still holds files;
        // listFiles is null for a plain file.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // The result is for this file only; a child that stayed behind shows up as this directory
        // failing to delete.
        return delete(file);
    }
}
