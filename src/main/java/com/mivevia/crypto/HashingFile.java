/*
 * Extends RandomAccessFile with a SHA-256 over the whole content, read in 8 KiB blocks from the
 * start.
 */
package com.mivevia.crypto;

import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A random-access file that gives the SHA-256 of its whole content.
 */
public final class HashingFile extends RandomAccessFile {

    public HashingFile(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }

    /** Base64 of the SHA-256 of the bytes from 0 to the end; the file position is kept. */
    public String getHash() throws IOException {
        MessageDigest digest;
        try {
            // SHA-256 is required on every Java platform, so this catch is not expected to fire.
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        long position = getFilePointer();
        seek(0L);
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the file, which ends the loop.
        for (int n; (n = read(buffer)) > 0; ) {
            digest.update(buffer, 0, n);
        }
        // Restoring the pointer lets callers keep writing or reading where they were.
        seek(position);
        return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
    }
}
