/*
 * Drives the map view end to end against a local tile server that records every request path.
 * setUp points the tile source setting at that server, lays the view out at 512 by 512 pixels and
 * waits for the controller callback. The tests then move the camera and keep drawing until tiles
 * reach the in-memory tile cache, and they use the recorded paths to show where each tile came
 * from. The second test swaps a disk cache into a static field of the provider, so it first waits
 * for the provider's worker thread to exist.
 */
package com.facebook.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.facebook.maps.overlay.CacheTileProvider;
import com.facebook.maps.overlay.DiskLruCache;
import com.facebook.maps.overlay.TileSlot;
import com.facebook.maps.overlay.TileSource;
import com.facebook.maps.stubs.TileServer;
import com.facebook.maps.tiles.CameraPosition;
import com.facebook.maps.tiles.MapPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import maps.camera.CameraUpdates;

@RunWith(RobolectricTestRunner.class)
public class MapEngineTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private TileServer server;
    private MapView view;
    private MapController map;

    @Before
    public void setUp() throws Exception {
        server = new TileServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The server base is committed before the view is created, so it is in place by the time
        // the map starts.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(TileSource.SERVER_SETTING, server.base()).commit();
        view = new MapView(activity, new MapOptions());
        // The view is measured and laid out at an exact size so it has a 512 x 512 area to draw
        // tiles into; unmeasured, it would have no size.
        view.measure(View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 512, 512);
        // The controller arrives through a callback, and idling the main looper runs any posted
        // delivery, so map is set by the time setUp returns; the first test asserts this.
        view.getMapAsync(controller -> map = controller);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Draws until the tile x, y, z is in the tile cache, or fails after five seconds. */
    private void drawUntilLoaded(int x, int y, int z) throws InterruptedException {
        // One slot is reused across queries; query fills slot.tile, which stays null until the
        // tile is cached.
        TileSlot slot = new TileSlot();
        // The loop runs 250 rounds with a 20 ms sleep each, which gives the five-second limit.
        // Each round draws a frame and idles the looper so that results posted back to the main
        // thread get applied.
        for (int i = 0; i < 250; i++) {
            view.draw(new Canvas(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idle();
            map.tileOverlay.tileCache.query(x, y, z, slot);
            if (slot.tile != null) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("tile " + z + "/" + x + "/" + y + " not loaded");
    }

    @Test
    public void cameraMovesAndTilesComeFromTheServer() throws Exception {
        assertNotNull(map);
        map.moveCamera(CameraUpdates.centerAt(new MapPoint(37.39, -122.08), 3f));
        CameraPosition position = map.getCameraPosition();
        assertEquals(37.39, position.target.latitude, 1e-3);
        assertEquals(-122.08, position.target.longitude, 1e-3);
        assertEquals(3f, position.zoom, 0f);

        // At zoom 3 the world is 8 x 8 tiles; -122.08, 37.39 lies in tile x 1, y 3.
        drawUntilLoaded(1, 3, 3);
        // Request paths follow /type/zoom/x/y.png, so "/1/3/1/3.png" is map type 1, zoom 3, column
        // 1, row 3: the tile just waited for.
        assertTrue(server.requests.contains("/1/3/1/3.png"));

        // An animated move ends at its target and calls back once.
        final int[] finished = new int[1];
        map.animateCamera(CameraUpdates.centerAt(new MapPoint(48.85, 2.35), 5f), 1500, new MapController.AnimationCallback() {
            @Override
            public void onFinish() {
                finished[0]++;
            }

            @Override
            public void onCancel() {
            }
        });
        // Two seconds of looper time cover the 1500 ms animation, so the finish callback and the
        // final camera position are settled before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, finished[0]);
        position = map.getCameraPosition();
        assertEquals(48.85, position.target.latitude, 1e-2);
        assertEquals(2.35, position.target.longitude, 1e-2);
        assertEquals(5f, position.zoom, 1e-3f);
    }

    @Test
    public void aTileFetchedOnceIsReadBackFromTheDiskCache() throws Exception {
        // Waits up to five seconds (250 x 20 ms) for the provider's static worker thread before
        // replacing the disk cache, so the swap happens after the provider has started.
        for (int i = 0; i < 250 && CacheTileProvider.workerThread == null; i++) {
            Thread.sleep(20);
        }
        // A fresh cache of 5 * 1024 * 1024 = 5,242,880 bytes in a temporary folder, so nothing is
        // left from an earlier run.
        CacheTileProvider.diskCache = DiskLruCache.open(folder.newFolder(), 5 * 1024 * 1024);
        map.moveCamera(CameraUpdates.centerAt(new MapPoint(0.5, 0.5), 2f));
        // At zoom 2 the world is 4 x 4 tiles; longitude 0.5 gives column floor(180.5 / 360 * 4) =
        // 2, and latitude 0.5, just north of the equator, gives row 1.
        drawUntilLoaded(2, 1, 2);
        // The writer thread stores the tile under its key: map type, zoom, x, y, size.
        for (int i = 0; i < 250 && CacheTileProvider.diskCache.get("1-2-2-1-256") == null; i++) {
            Thread.sleep(20);
        }
        // After the refresh the same tile is loaded a second time, and the single matching server
        // request counted below shows the second load was not fetched from the server.
        map.refreshLayers();
        drawUntilLoaded(2, 1, 2);
        // Matches are counted rather than checked with contains, because exactly one fetch is
        // expected and a second would mean the disk cache was not used.
        int fetched = 0;
        for (String path : server.requests) {
            fetched += path.equals("/1/2/2/1.png") ? 1 : 0;
        }
        assertEquals(1, fetched);
    }
}
