package com.mivevia.gallerypicker;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public final class AudioItem extends AbstractGalleryItem implements com.mivevia.gallerypicker.GalleryItem {
    private long dateTaken;
    private final MediaList host;
    private long size;
    private final Uri uri;
    private final ContentResolver resolver;

    public AudioItem(MediaList host, ContentResolver resolver, String path, long dateTaken, long size) {
        this.host = host;
        this.resolver = resolver;
        // Uri.fromFile stores the absolute form of the path, so a relative path passed in comes
        // back from getPath as absolute.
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
        return null;
    }

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    public final String getPath() {
        return this.uri.getPath();
    }


    @Override
    public final String getMimeType() {
        return "audio/*";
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
