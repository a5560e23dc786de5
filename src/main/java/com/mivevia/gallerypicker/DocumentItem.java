/*
 * Represents a document file as a gallery entry, carrying its date, size and MIME type. The
 * constructor turns the path into a file URI once, and getPath and getUri read it back. The entry
 * reports type 4. Thumbnails are fetched from the ThumbnailFetcher passed in, using the
 * thumbnailKey inherited from AbstractGalleryItem.
 */
package com.mivevia.gallerypicker;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lanvedor.util.ThumbnailFetcher;

import java.io.File;

public final class DocumentItem extends AbstractGalleryItem implements com.mivevia.gallerypicker.GalleryItem {
    private long dateTaken;
    private final MediaList host;
    private String mimeType;
    private long size;
    private final Uri uri;
    private final ContentResolver resolver;
    private final ThumbnailFetcher thumbnailLoader;

    public DocumentItem(MediaList host, ThumbnailFetcher thumbnailLoader, ContentResolver resolver, String path, long dateTaken, long size, String mimeType) {
        this.host = host;
        this.thumbnailLoader = thumbnailLoader;
        this.resolver = resolver;
        // Uri.fromFile stores the absolute form of the path, so a relative path given here comes
        // back from getPath as absolute.
        this.uri = Uri.fromFile(new File(path));
        this.dateTaken = dateTaken;
        this.size = size;
        this.mimeType = mimeType;
    }

    @Override
    public final long getSize() {
        return this.size;
    }

    @Override
    public final Bitmap getThumbnail(int i) {
        return this.thumbnailLoader.fetch(this.thumbnailKey);
    }

    @Override
    public final int getType() {
        return 4;
    }

    @Override
    public final String getPath() {
        return this.uri.getPath();
    }

    @Override
    public final String getMimeType() {
        return this.mimeType == null ? "application/*" : this.mimeType;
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
