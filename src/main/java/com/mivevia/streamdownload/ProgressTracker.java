/*
 * Checks the first twelve bytes of the decrypted output against known signatures of its media
 * type. checkStream returns true until both the caller's available count and the file hold twelve
 * bytes. After that, each call reads the header, marks the tracker checked and gives the verdict.
 * status is 1 for types 2 and 3 and 0 otherwise.
 */
package com.mivevia.streamdownload;

import com.mivevia.core.AppContext;
import com.lanvedor.fieldstats.FieldStats;
import com.lanvedor.util.cache.MediaFileCache;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The stream check of a download: once the start of the output is decrypted, its header must be
 * that of the media type. Audio and video (status 1) can play while they download, from
 * minPlayableBytes on; for them a failed check only means no playback before the end.
 */
public final class ProgressTracker {
    private static final int HEADER_LENGTH = 12;

    private final File outputFile;
    private final byte mediaType;
    public final int status;
    public final long minPlayableBytes = 131072L;
    private boolean checked;

    public ProgressTracker(AppContext appContext, MediaFileCache mediaFileCache, FieldStats fieldStats, File outputFile, byte mediaType) {
        this.outputFile = outputFile;
        this.mediaType = mediaType;
        // Types 2 and 3 give status 1, and any other type gives 0.
        this.status = mediaType == 2 || mediaType == 3 ? 1 : 0;
    }

    public boolean isChecked() {
        return this.checked;
    }

    /** Checks the header once the first bytes up to available are decrypted; true until then. */
    public boolean checkStream(long available) throws IOException {
        // With fewer than 12 bytes there is nothing to judge yet, so the stream is not rejected
        // and checked stays false.
        if (available < HEADER_LENGTH || this.outputFile.length() < HEADER_LENGTH) {
            return true;
        }
        byte[] header = new byte[HEADER_LENGTH];
        try (RandomAccessFile file = new RandomAccessFile(this.outputFile, "r")) {
            file.readFully(header);
        }
        this.checked = true;
        // ISO-8859-1 maps each byte to the char of the same value, so the signatures can be
        // compared as strings.
        String text = new String(header, "ISO-8859-1");
        switch (this.mediaType) {
            case 1: // image: JPEG, PNG or WebP
                return text.startsWith("\u00ff\u00d8\u00ff") || text.startsWith("\u0089PNG") || text.startsWith("RIFF");
            case 2: // audio: MP4, Ogg, MP3 or AMR
                // An MP4 file's ftyp box name sits at offset 4, after the box's 4-byte size.
                return text.startsWith("ftyp", 4) || text.startsWith("OggS") || text.startsWith("ID3") || text.startsWith("#!AMR");
            case 3: // video: MP4
                return text.startsWith("ftyp", 4);
            default:
                // Other media types are not checked and always pass.
                return true;
        }
    }
}
