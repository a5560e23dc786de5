/*
 * Serves URL tiles through a shared disk LRU cache. The first instance constructed starts a
 * one-time TaskRunner task that picks a cache directory, opens DiskLruCache with a size based on
 * free space, and starts one CacheWriter thread. getTile decodes a cached entry when it can.
 * Otherwise it fetches and decodes the tile and queues the fetched bytes on the static writeQueue,
 * which the writer drains into the cache. The cache, queue and writer are static and shared by all
 * instances, while hit and miss counters belong to each instance.
 */
package com.facebook.maps.overlay;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.facebook.maps.overlay.metrics.Logger;
import com.facebook.maps.tiles.Tile;
import com.facebook.maps.tiles.TileProvider;
import com.facebook.maps.tiles.UrlTileProvider;
import com.facebook.maps.tiles.UrlTileProvider.TileBuffer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public abstract class CacheTileProvider extends UrlTileProvider {

    /**
     * Null until the setup task succeeds, and it stays null if setup fails; it is volatile so
     * getTile on other threads sees it once set.
     */
    public static volatile DiskLruCache diskCache;
    public final AtomicLong cacheHits = new AtomicLong(0L);
    public final AtomicLong cacheMisses = new AtomicLong(0L);
    protected abstract String tileKey(int tx, int ty, int tz);
    /**
     * Holds at most 10 buffers waiting to be written; getTile drops the oldest when it is full.
     */
    public static final BlockingQueue<TileBuffer> writeQueue = new ArrayBlockingQueue<TileBuffer>(10);
    public static Thread workerThread;
    private static final AtomicBoolean initialized = new AtomicBoolean();

    CacheTileProvider(final Context context, int width, int height) {
        super(width, height);
        // Only the first constructor in the process runs the setup, since compareAndSet succeeds
        // just once.
        if (initialized.compareAndSet(false, true)) {
            final Context appContext = context;

            TaskRunner.execute(new TaskRunner.Callback() {
                @Override
                public final void run() {
                    File tempCache;

                    // External storage counts as usable when it is mounted or not removable.
                    boolean externalStorage = Environment.MEDIA_MOUNTED.equals(
                            Environment.getExternalStorageState())
                            || !Environment.isExternalStorageRemovable();

                    boolean externalPermission;
                    // From Marshmallow on, both storage permissions must be granted at runtime;
                    // earlier versions treat them as granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        externalPermission =
                                appContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                        == PackageManager.PERMISSION_GRANTED &&
                                appContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        == PackageManager.PERMISSION_GRANTED;
                    } else {
                        externalPermission = true;
                    }

                    if (externalStorage && externalPermission) {
                        tempCache = Environment.getExternalStorageDirectory();
                    } else {
                        tempCache = appContext.getCacheDir();
                    }

                    long freeBytes = tempCache.getFreeSpace();
                    // Below 30 MB free no cache is opened, so every tile is fetched. For example,
                    // 64 MB free gives a 2 MB cache, and 100 MB or more gives a 5 MB one.
                    if (freeBytes >= 30L * 1024 * 1024) {
                        int diskSize;
                        if (freeBytes < 100L * 1024 * 1024) {
                            diskSize = 1024 * 1024 * 2;
                        } else {
                            diskSize = 1024 * 1024 * 5;
                        }

                        File directory = new File(tempCache, ".facebook_cache");
                        try {
                            diskCache = DiskLruCache.open(directory, diskSize);
                            // The writer starts only after the cache opened, so it never runs
                            // without one.
                            workerThread = new Thread(new CacheWriter());
                            workerThread.start();
                        } catch (IOException e) {
                            Logger.openFailed.log();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void resetBytesDownloaded() {
        super.resetBytesDownloaded();
        // Hit and miss counts are zeroed along with the byte count.
        cacheHits.set(0L);
        cacheMisses.set(0L);
    }

    @Override
    public Tile getTile(int tx, int ty, int z) {
        checkTileCoords(tx, ty, z);

        URL url = getUrl(tx, ty, z);
        if (url == null) {
            // EMPTY_TILE tells the caller there is no tile at this position, without any fetch.
            return TileProvider.EMPTY_TILE;
        }

        // The same key serves the lookup and, through the buffer's source, the later write.
        String key = tileKey(tx, ty, z);

        // Query cache for tile data
        if (diskCache != null) {
            TileBuffer buffer = null;
            if (diskCache != null) {
                DiskLruCache.DiskLruCacheSnapshot snapshot = null;
                try {
                    snapshot = diskCache.get(key);
                    if (snapshot != null) {
                        InputStream input = snapshot.streams[0];
                        if (input != null) {
                            // The snapshot is closed in finally whether the read succeeded or
                            // threw.
                            buffer = readStream(input, false);
                        }
                    }
                } catch (IOException e) {
                    Logger.readFailed.log();
                } finally {
                    if (snapshot != null) {
                        snapshot.close();
                    }
                }
            }
            // The buffer is returned right after decoding; an entry that fails to decode falls
            // through to a network fetch and counts as a miss.
            if (buffer != null) {
                Tile tile = Tile.decode(buffer.data, buffer.length);
                returnBuffer(buffer);
                if (tile != null) {
                    cacheHits.incrementAndGet();
                    return tile;
                }
            }
        }

        // Counted whenever no cached tile was returned: no cache, no entry, a read error or an
        // entry that would not decode.
        cacheMisses.incrementAndGet();
        TileBuffer data = fetchTile(url);
        if (data == null) {
            // Null reports failure to the caller, which may retry.
            return null;
        }

        Tile tile = Tile.decode(data.data, data.length);
        if (tile == null) {
            returnBuffer(data);
            return null;
        }

        if (diskCache == null) {
            returnBuffer(data);
            return tile;
        }

        // The writer stores the buffer under source and discards buffers whose source is null.
        data.source = key;
        // offer never blocks, so getTile does not wait on disk writes; while the queue is full,
        // the oldest buffer is removed and returned to the pool until this one fits.
        while (!writeQueue.offer(data)) {
            TileBuffer discard = writeQueue.poll();
            if (discard != null) {
                returnBuffer(discard);
            }
        }

        return tile;
    }

    /**
     * Runs forever on the writer thread, taking one buffer at a time; an interrupt during take is
     * ignored and the wait resumes.
     */
    static final class CacheWriter implements Runnable {
        @Override
        public final void run() {
            TileBuffer buffer = null;
            while (true) {
                try {
                    buffer = writeQueue.take();
                } catch (InterruptedException e) {
                    continue;
                }
                if (buffer.source == null) {
                    Logger.nullKey.log();
                    returnBuffer(buffer);
                    continue;
                }

                DiskLruCache.DiskLruCacheEditor editor = null;
                OutputStream output = null;

                try {
                    editor = diskCache.edit(buffer.source);
                    if (editor == null) {
                        // A continue here still runs the finally block, so the buffer goes back to
                        // the pool.
                        continue;
                    }
                    output = editor.newOutputStream();
                    if (output == null) {
                        continue;
                    }
                    output.write(buffer.data, 0, buffer.length);
                    // Commit the edit, dropping the entry if writing failed
                    if (editor.hasErrors) {
                        DiskLruCache.completeEdit(diskCache, editor, false);
                        diskCache.remove(editor.entry.key);
                    } else {
                        DiskLruCache.completeEdit(diskCache, editor, true);
                    }
                    editor.committed = true;
                } catch (IOException e) {
                    Logger.writeFailed.log();
                } finally {
                    if (editor != null) {
                        editor.abort();
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            // Ignore
                        }
                    }
                    // Reached on every path after take returns, including the continue statements
                    // above.
                    returnBuffer(buffer);
                }
            }
        }
    }
}
