/*
 * Represents an animated GIF file as a gallery entry, with a fixed MIME type of image/gif and type
 * code 2. The constructor turns the path into a file URI once. getPath returns that URI's path,
 * and getThumbnail decodes the thumbnail from the same path.
 */
package com.mivevia.gallerypicker;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lanvedor.util.MediaFileUtils;

import java.io.File;

public final class GifItem extends AbstractGalleryItem implements com.mivevia.gallerypicker.GalleryItem {
    private long dateTaken;
    private final MediaList host;
    private long size;
    private final Uri uri;

    public GifItem(MediaList host, String path, long dateTaken, long size) {
        this.host = host;
        this.uri = Uri.fromFile(new File(path));
        this.dateTaken = dateTaken;
        this.size = size;
    }

    @Override
    public final long getSize() {
        return this.size;
    }

    @Override
    public final Bitmap getThumbnail(int i) {
        // A new bitmap is built from the file on each call, and nothing here caches it.
        return MediaFileUtils.createThumbnail(this.uri.getPath());
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final String getPath() {
        return this.uri.getPath();
    }

    @Override
    public final String getMimeType() {
        return "image/gif";
    }

    @Override
    public final long getDateTaken() {
        return this.dateTaken;
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }
}
