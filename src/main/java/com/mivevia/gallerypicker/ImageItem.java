/*
 * Represents an image file by path, building a file Uri from it and decoding a downsampled
 * thumbnail from the file on demand.
 */
package com.mivevia.gallerypicker;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/** An image file of a chat's media. */
public final class ImageItem extends AbstractGalleryItem {
    private final MediaList host;
    private final ContentResolver resolver;
    private final Uri uri;
    private final long dateTaken;

    public ImageItem(MediaList host, ContentResolver resolver, String path, long dateTaken) {
        this.host = host;
        this.resolver = resolver;
        this.uri = Uri.fromFile(new File(path));
        this.dateTaken = dateTaken;
    }

    @Override
    public final Bitmap loadThumbnail(int requestedSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.getPath(), options);
        // The first decode read only the size. The sample size is the longer side over the
        // requested size, at least 1: a 4000×3000 image asked at 270 gives 14, which the decoder
        // may round down to 8. An unreadable file reports -1 sizes, so the sample size falls to 1
        // and the second decode returns null.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / Math.max(1, requestedSize));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(this.getPath(), options);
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
        // Read from the file on every call; 0 when the file is missing.
        return new File(this.getPath()).length();
    }

    @Override
    public final long getDateTaken() {
        return this.dateTaken;
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final String getMimeType() {
        return "image/*";
    }
}
