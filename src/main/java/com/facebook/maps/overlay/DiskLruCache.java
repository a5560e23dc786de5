/*
 * Keeps files in one directory as a size-bounded cache. open rebuilds the index from the files
 * present, edit hands out an editor that writes key.tmp, and completing the edit renames that file
 * to key and trims the least recently used entries. One access-ordered map holds every entry, and
 * it and the running size are guarded by the cache's lock; an editor's abort goes through the same
 * complete step. Readers get a snapshot holding an open stream, which they must close.
 */
package com.facebook.maps.overlay;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A size-bounded cache of files in one directory, one file per key. Least recently used entries
 * are deleted once the total passes maxSize. An edit writes to key.tmp and becomes visible when
 * completed successfully.
 */
public final class DiskLruCache {
    private final File directory;
    private final long maxSize;
    /**
     * The sum of committed entry lengths; complete and remove keep it in step with the files.
     */
    private long size;
    /**
     * With access order on, get, put and edit move a key to the end, so iteration starts at the
     * least recently used entry, which trim deletes first.
     */
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>(16, 0.75f, true);

    private DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, maxSize);
        File[] files = directory.listFiles();
        // Inserting files oldest-modified first makes the oldest files the first candidates for
        // eviction.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            // A .tmp file is an edit that never completed, so it is deleted rather than indexed.
            if (file.getName().endsWith(".tmp")) {
                file.delete();
            } else {
                Entry entry = cache.new Entry(file.getName());
                entry.length = file.length();
                cache.entries.put(entry.key, entry);
                cache.size += entry.length;
            }
        }
        return cache;
    }

    public synchronized DiskLruCacheSnapshot get(String key) throws IOException {
        Entry entry = entries.get(key);
        // A length of 0 marks an entry whose first edit has not committed, so it reads as absent.
        if (entry == null || entry.length == 0) {
            return null;
        }
        return new DiskLruCacheSnapshot(new InputStream[]{new FileInputStream(entry.file(false))});
    }

    /** Returns null while another edit of the key is open. */
    public synchronized DiskLruCacheEditor edit(String key) {
        Entry entry = entries.get(key);
        if (entry == null) {
            // A new key gets a zero-length placeholder, so a second edit of it sees editing and
            // gets null.
            entry = new Entry(key);
            entries.put(key, entry);
        } else if (entry.editing) {
            return null;
        }
        entry.editing = true;
        return new DiskLruCacheEditor(entry);
    }

    public static void completeEdit(DiskLruCache cache, DiskLruCacheEditor editor, boolean success) throws IOException {
        cache.complete(editor, success);
    }

    private synchronized void complete(DiskLruCacheEditor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        // Completing twice, or aborting after completion, does nothing.
        if (!entry.editing) {
            return;
        }
        entry.editing = false;
        File dirty = entry.file(true);
        // If the editor never opened a stream, the dirty file is missing and the edit counts as
        // failed.
        if (success && dirty.exists()) {
            File clean = entry.file(false);
            if (!dirty.renameTo(clean)) {
                dirty.delete();
                // The old committed file and length stay as they were.
                throw new IOException("cannot commit " + entry.key);
            }
            // size moves by the change in length: replacing a 100-byte file with 150 bytes adds
            // 50.
            size += clean.length() - entry.length;
            entry.length = clean.length();
            trim();
        } else {
            dirty.delete();
            // A failed first edit leaves no committed data, so its placeholder is dropped; a
            // failed edit of an existing entry keeps the old file.
            if (entry.length == 0) {
                entries.remove(entry.key);
            }
        }
    }

    public synchronized boolean remove(String key) {
        Entry entry = entries.remove(key);
        if (entry == null) {
            return false;
        }
        size -= entry.length;
        return entry.file(false).delete();
    }

    private void trim() {
        // Walks from the least recently used entry, skips entries being edited and stops once size
        // is within maxSize. With maxSize 1000, size 1200 and an oldest entry of 300 bytes, only
        // that entry goes and size ends at 900.
        for (Iterator<Entry> iterator = entries.values().iterator(); size > maxSize && iterator.hasNext(); ) {
            Entry entry = iterator.next();
            if (!entry.editing) {
                iterator.remove();
                size -= entry.length;
                entry.file(false).delete();
            }
        }
    }

    public final class Entry {
        public final String key;
        /**
         * Committed bytes on disk; 0 means nothing committed.
         */
        long length;
        boolean editing;

        Entry(String key) {
            this.key = key;
        }

        File file(boolean dirty) {
            return new File(directory, dirty ? key + ".tmp" : key);
        }
    }

    public final class DiskLruCacheEditor {
        public final Entry entry;
        /**
         * Set when a write fails, because write errors are recorded here instead of thrown.
         */
        public boolean hasErrors;
        public boolean committed;

        DiskLruCacheEditor(Entry entry) {
            this.entry = entry;
        }

        public OutputStream newOutputStream() throws IOException {
            // Each call opens key.tmp afresh, which truncates what an earlier stream wrote.
            return new FileOutputStream(entry.file(true)) {
                @Override
                public void write(byte[] bytes, int offset, int length) {
                    try {
                        super.write(bytes, offset, length);
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }
            };
        }

        /** Drops the edit unless it was committed. */
        public void abort() {
            // An uncommitted edit is completed as failed, so its temporary file is deleted.
            if (!committed) {
                try {
                    complete(this, false);
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static final class DiskLruCacheSnapshot implements Closeable {
        public final InputStream[] streams;

        DiskLruCacheSnapshot(InputStream[] streams) {
            this.streams = streams;
        }

        @Override
        public void close() {
            // Each stream is closed even if an earlier one fails to close.
            for (InputStream stream : streams) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
