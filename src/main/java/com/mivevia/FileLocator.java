package com.mivevia;

import com.mivevia.core.AppContext;

import java.io.File;

/**
 * Where the app keeps its own files.
 */
public final class FileLocator {
    private static final FileLocator instance = new FileLocator();

    public static FileLocator getInstance() {
        return instance;
    }

    private FileLocator() {
    }

    /** A file of that name in the app's files directory. */
    public File resolve(String name) {
        return new File(AppContext.instance.context.getFilesDir(), name);
    }

    /** The directory of the chats' media. */
    public File getMediaDirectory() {
        return new File(AppContext.instance.context.getFilesDir(), "Media");
    }

    /** Whether the file lies in the media directory, so the app owns it. */
    public boolean isManagedFile(File file) {
        return file != null && file.getAbsolutePath().startsWith(getMediaDirectory().getAbsolutePath() + File.separator);
    }

    /** The file beside a media file whose presence says that it can't be played while it downloads. */
    public File getMarkerFile(File mediaFile) {
        return new File(mediaFile.getPath() + ".nostream");
    }
}
