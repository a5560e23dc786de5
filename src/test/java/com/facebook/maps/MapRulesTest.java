/*
 * Checks two rules of the map code on their own. The disk cache drops the least recently used
 * entry once its byte limit is passed, and it keeps nothing from an aborted edit. A URL tile
 * provider refuses a column outside the world at the given zoom. The put helper writes a
 * zero-filled entry of the given size through an editor and commits it.
 */
package com.facebook.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.facebook.maps.overlay.DiskLruCache;
import com.facebook.maps.tiles.Tile;
import com.facebook.maps.tiles.UrlTileProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes size zero bytes under key, completes the edit with success set to true, and then
     * marks the editor as committed.
     */
    private static void put(DiskLruCache cache, String key, int size) throws Exception {
        DiskLruCache.DiskLruCacheEditor editor = cache.edit(key);
        OutputStream out = editor.newOutputStream();
        out.write(new byte[size], 0, size);
        out.close();
        DiskLruCache.completeEdit(cache, editor, true);
        editor.committed = true;
    }

    @Test
    public void theDiskCacheDropsTheLeastRecentlyUsedTilesAndKeepsNoAbortedEdit() throws Exception {
        File directory = folder.newFolder();
        // The limit is 250 bytes and each entry is 100. Entries a and b fit (200 bytes), but
        // adding c makes 300, so one entry must go. Reading a just before makes b the least
        // recently used, so b is dropped and a and c stay.
        DiskLruCache cache = DiskLruCache.open(directory, 250);
        put(cache, "a", 100);
        put(cache, "b", 100);
        // Reading a and closing what get returns marks a as used more recently than b.
        cache.get("a").close();
        put(cache, "c", 100);
        assertNotNull(cache.get("a"));
        assertNull(cache.get("b"));
        assertNotNull(cache.get("c"));

        DiskLruCache.DiskLruCacheEditor editor = cache.edit("d");
        editor.newOutputStream().write(new byte[10], 0, 10);
        // Aborting discards the 10 bytes written, so "d" never becomes readable.
        editor.abort();
        assertNull(cache.get("d"));
        // Reopened, the cache finds what was committed.
        assertNotNull(DiskLruCache.open(directory, 250).get("c"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aTileColumnPastTheWorldIsRefused() {
        // This provider always returns a null URL, yet getTile(3, 3, 2) still yields a Tile, so
        // the refusal below comes only from the column check.
        UrlTileProvider provider = new UrlTileProvider(256, 256) {
            @Override
            public URL getUrl(int x, int y, int zoom) {
                return null;
            }
        };
        // At zoom 2 the columns are 0 to 3.
        assertEquals(Tile.class, provider.getTile(3, 3, 2).getClass());
        // Zoom 2 has 2^2 = 4 columns, so column 4 is one past the last and this call must throw
        // IllegalArgumentException for the test to pass.
        provider.getTile(4, 0, 2);
    }
}
