/*
 * Represents a video file by path, with its size and date supplied when built rather than read
 * from the file.
 */
package com.mivevia.gallerypicker;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lanvedor.util.MediaFileUtils;

import java.io.File;

/** A video file of a chat's media. */
public final class VideoItem extends AbstractGalleryItem {
    private final MediaList host;
    private final Uri uri;
    private final long dateTaken;
    private final long size;

    public VideoItem(MediaList host, String path, long dateTaken, long size) {
        this.host = host;
        this.uri = Uri.fromFile(new File(path));
        this.dateTaken = dateTaken;
        this.size = size;
    }

    @Override
    public final Bitmap loadThumbnail(int requestedSize) {
        // The requested size is ignored; MediaFileUtils makes the thumbnail from the file's path
        // on each call, so each bind pays for it again.
        return MediaFileUtils.createThumbnail(this.getPath());
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public final String getPath() {
        return this.uri.getPath();
    }

    @Override
    public final long getSize() {
        // The value passed in at construction, not the current file length that ImageItem reads.
        return this.size;
    }

    @Override
    public final long getDateTaken() {
        return this.dateTaken;
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final String getMimeType() {
        return "video/*";
    }
}
