/*
 * delete forwards to FileUtils.delete, so a missing file counts as deleted; getUri builds a
 * file-scheme Uri straight from the path with Uri.fromFile.
 */
package com.lanvedor.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * File helpers for files that are handed on: removing them, and the Uri that names them.
 */
public final class GroupSender {
    private GroupSender() {
    }

    public static boolean delete(File file) {
        return FileUtils.delete(file);
    }

    public static Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
