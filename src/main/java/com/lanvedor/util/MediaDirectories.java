/*
 * Lazily built singleton holding the media base directory from FileLocator and a DirectoryCreator
 * that, once set and called, makes the Images and Media subfolders.
 */
package com.lanvedor.util;

import com.mivevia.FileLocator;

import java.io.File;

/**
 * The media directory and the folders that media files are written to (MediaFileUtils'
 * "Images" and "Media"), made once storage can be written.
 */
public final class MediaDirectories {
    /**
     * volatile so the double-checked getInstance hands other threads a fully built object.
     */
    private static volatile MediaDirectories instance;
    /**
     * Fixed when the instance is first built, so FileLocator must already be usable then.
     */
    public final Config config = new Config(FileLocator.getInstance().getMediaDirectory());
    /**
     * Null until a caller sets it; volatile so a creator set on one thread is seen on others.
     */
    public volatile DirectoryCreator directoryCreator;

    public static final class Config {
        public final File baseDir;

        Config(File baseDir) {
            this.baseDir = baseDir;
        }
    }

    public static final class DirectoryCreator {
        private final File baseDir;

        public DirectoryCreator(File baseDir) {
            this.baseDir = baseDir;
        }

        public void createDirectories() {
            // mkdirs results are ignored; a folder that already exists is fine.
            new File(this.baseDir, "Images").mkdirs();
            new File(this.baseDir, "Media").mkdirs();
        }
    }

    public static MediaDirectories getInstance() {
        // The second check inside the lock stops two threads from each building an instance.
        if (instance == null) {
            synchronized (MediaDirectories.class) {
                if (instance == null) {
                    instance = new MediaDirectories();
                }
            }
        }
        return instance;
    }

    private MediaDirectories() {
    }
}
