/*
 * A process-wide singleton that resolves paths under the app's files directory: a lazily created
 * tmp directory for scratch files, a Media directory for chat media, and a marker file beside a
 * media file.
 */
package com.mivevia;

import com.mivevia.core.AppContext;

import java.io.File;
import java.io.IOException;

/**
 * Where the app keeps its own files.
 */
public final class FileLocator {
    private static final FileLocator instance = new FileLocator();

    public static FileLocator getInstance() {
        return instance;
    }

    /** Set once initialize() has made the directories. */
    public volatile boolean initialized;
    /** Scratch files (exports, shared files); cleared with the chats. */
    public File tempDir;

    private FileLocator() {
    }

    public synchronized void initialize() {
        this.tempDir = resolve("tmp");
        this.tempDir.mkdirs();
        // Set after tempDir, so a thread that sees the volatile flag true also sees the directory.
        this.initialized = true;
    }

    /** A scratch file of that name in tempDir. */
    public File getFile(String name) {
        // Checked without the lock, so two threads may both call initialize; it is synchronized
        // and only repeats the same work.
        if (!this.initialized) {
            initialize();
        }
        return new File(this.tempDir, name);
    }

    /** A file of that name in the app's files directory. */
    public File resolve(String name) {
        return new File(AppContext.instance.context.getFilesDir(), name);
    }

    /** The directory of the chats' media. */
    public File getMediaDirectory() {
        return new File(AppContext.instance.context.getFilesDir(), "Media");
    }

    /** Whether the file lies in the media directory, so the app owns it. Links are resolved first. */
    public boolean isManagedFile(File file) throws IOException {
        // The trailing separator keeps a sibling such as Media2 from matching, and the Media
        // directory itself does not count as managed.
        return file != null && file.getCanonicalPath().startsWith(getMediaDirectory().getCanonicalPath() + File.separator);
    }

    /** The file beside a media file whose presence says that it can't be played while it downloads. */
    public File getMarkerFile(File mediaFile) {
        // The suffix goes after the full name: "a.mp4" gives "a.mp4.nostream".
        return new File(mediaFile.getPath() + ".nostream");
    }
}
