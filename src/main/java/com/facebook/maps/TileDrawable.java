/*
 * Draws a map layer of square tiles supplied by the subclass's getTile, and keeps them in a
 * QuadTree cache. Each draw works out the visible tile range from the projection bounds and walks
 * it in a spiral from the center tile. It draws whatever each cache slot holds and starts
 * asynchronous loads for tiles that are neither present nor loading. loadTile marks a slot as
 * loading and runs getTile through TaskRunner under a per-zoom tag; it then posts the result back
 * to insert it, redraw, or retry a failure. Loads are cancelled by tag when the zoom or the
 * visible range changes, and the static pendingDrawables list lets any finished load redraw each
 * instance that drew a loading slot.
 */
package com.facebook.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;

import com.facebook.maps.overlay.BoundingBox;
import com.facebook.maps.overlay.QuadTree;
import com.facebook.maps.overlay.TaskRunner;
import com.facebook.maps.overlay.TileSlot;
import com.facebook.maps.tiles.Tile;
import com.facebook.maps.tiles.TileProvider;

import java.util.ArrayList;

// Draws tiles from a specific source of tiles
public abstract class TileDrawable extends MapOverlay {

    /**
     * One TaskRunner tag per zoom level 0 to 19, so all loads of a level can be cancelled
     * together; a zoom of 20 or more would index past the end of this array.
     */
    private final static String tileTags[] = new String[20];
    static {
        for (int i = 0; i <= 19; i++) tileTags[i] = String.valueOf(i);
    }

    /**
     * Shared by all instances: drawables that drew a loading slot wait here until the next
     * completed real tile invalidates them and empties the list.
     */
    public final static ArrayList<TileDrawable> pendingDrawables = new ArrayList<TileDrawable>(5);

    // Drawing -------------------------------------------------------------------------------------

    protected final QuadTree tileCache;
    /**
     * Both counters are zeroed at the start of each draw, and a missing slot counts in both.
     */
    public int tilesDrawn;
    public int missingTiles;


    /**
     * Scratch slot that each tileCache.query overwrites, so its contents hold only until the next
     * query.
     */
    protected TileSlot tileInfo = new TileSlot();

    /**
     * Largest tilesDrawn seen so far; it only grows, and it drives cache sizing through
     * computeExtent.
     */
    protected int maxDrawn;
    protected double zoomFactor = 1.2;

    /**
     * Filled from the projection in normalized world units; multiplying by a tile count turns
     * these values into tile indices.
     */
    public final BoundingBox bounds = new BoundingBox();

    // State ----------------------------------------------------------------------------------------

    public TileDrawable(MapController mapController, QuadTree tileCache) {
        super(mapController);
        this.tileCache = tileCache;
    }

    /**
     * A value of -1 makes loadZoomLevel do nothing, and reset puts it back to -1.
     */
    protected int zoomLevel = -1;
    /**
     * Zoom of the previous draw, used to cancel that level's loads when the zoom changes.
     */
    private int lastZoom;
    /**
     * Tile range of the previous draw; any change cancels the loads still queued for the current
     * zoom.
     */
    private int cachedLeft;
    private int cachedTop;
    private int cachedRight;
    private int cachedBottom;

    /**
     * Output of computeExtent: index 0 becomes the cache's maxCount and index 1 its extraCount.
     */
    protected final int extent[] = new int[2];

    /**
     * When set, tiles delivered for redraw get a timestamp, and draw keeps requesting frames while
     * any drawn tile's timestamp is not -1.
     */
    protected boolean trackTimes;

    // Loading --------------------------------------------------------------------------------------

    private void loadZoomLevel() {
        // Queues each tile of zoomLevel that is neither cached nor loading, 4^zoomLevel tiles in
        // all (16 at zoom 2); it does nothing while hidden or when zoomLevel is -1.
        if (zoomLevel == -1 || !visible) {
            return;
        }

        tileCache.maxZoom = zoomLevel;

        int size = 1 << zoomLevel;
        for (int tx = 0; tx < size; tx++) {
            for (int ty = 0; ty < size; ty++) {
                tileCache.query(tx, ty, zoomLevel, tileInfo);
                // Status 1 marks a slot that is already loading, so it is not requested twice;
                // depth 2 allows two retries.
                if (tileInfo.tile == null && tileInfo.status != 1) {
                    loadTile(tx, ty, zoomLevel, 2);
                }
            }
        }
    }

    protected final void loadTile(final int tx, final int ty, final int tz, final int depth) {
        // The loading tile goes into the cache first, so later queries see status 1 and do not
        // start a duplicate load while getTile runs.
        final Tile loadingTile = Tile.obtain(tileSizeRef, tileSizeRef);
        loadingTile.setCoordinates(tx, ty, tz);
        loadingTile.status = 1;
        tileCache.insert(loadingTile);

        TaskRunner.execute(new TaskRunner.Callback() {

            // A cancelled load must return its placeholder to idle so a later query can request it
            // again; the reset runs directly on the main thread and is posted through
            // TaskRunner.post otherwise.
            @Override
            public final void onCancel() {
                Tile tile = loadingTile;
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    tile.markIdle();
                } else {
                    TaskRunner.post(tile.resetTask);
                }
            }

            @Override
            public final void run() {
                // Runs as the TaskRunner task; null means the load failed, and EMPTY_TILE means
                // the source has no tile at this position.
                Tile tile = getTile(tx, ty, tz);
                boolean placeholder = false;
                // The EMPTY_TILE sentinel is never inserted itself: a fresh tile of its size gets
                // the shared placeholder bitmap, and any other bitmap the tile held is recycled
                // first.
                if (tile == TileProvider.EMPTY_TILE) {
                    placeholder = true;
                    tile = Tile.obtain(tile.width, tile.height);
                    Bitmap bitmap = Tile.placeholderBitmap;
                    if (tile.bitmap != bitmap) {
                        Tile.recycleBitmap(tile);
                    }
                    tile.bitmap = bitmap;
                }
                if (tile != null) {
                    tile.setCoordinates(tx, ty, tz);
                }
                final Tile resultTile = tile;
                final boolean placeholderCopy = placeholder;

                TaskRunner.post(new TaskRunner.Callback() {

                    @Override
                    public final void run() {
                        // Read when the result is delivered, not when the load began, because the
                        // map may have been zoomed in the meantime.
                        int mapZoom = mapController.mapView.zoom;

                        if (resultTile != null) {
                            // The result replaces the loading entry. Placeholders, and tiles more
                            // than one level above the map zoom, are stored without a redraw: at
                            // map zoom 5 a tile at zoom 6 redraws and one at zoom 7 does not.
                            tileCache.insert(resultTile);
                            if (!placeholderCopy && tz <= mapZoom + 1) {
                                if (trackTimes) {
                                    resultTile.timestamp = SystemClock.uptimeMillis();
                                }
                                invalidateMap();
                                // A real tile arriving also redraws each drawable that drew a
                                // loading slot, then empties the shared list.
                                if (!pendingDrawables.isEmpty()) {
                                    int size = pendingDrawables.size();
                                    for (int i = 0; i < size; i++) {
                                        pendingDrawables.get(i).invalidateMap();
                                    }
                                    pendingDrawables.clear();
                                }
                            }
                        } else if (depth > 0) {
                            // A failed preload tile of zoomLevel is retried unconditionally; other
                            // failures are retried only at the current map zoom and only while the
                            // tile is still on screen.
                            if (tz != zoomLevel) {
                                if (tz != mapZoom) {
                                    return;
                                }
                                // Only retry tiles at the current zoom that are still on screen
                                int size = 1 << tz;
                                projectionRef.fillBounds(bounds);
                                // For example, at zoom 3 (size 8) with bounds minX 0.25 and maxX
                                // 0.5, columns 2 to 4 pass the horizontal test.
                                if (!(bounds.minX * size <= tx && tx <= bounds.maxX * size &&
                                        bounds.minY * size <= ty && ty <= bounds.maxY * size)) {
                                    return;
                                }
                            }
                            // Each retry passes one less depth, so a load started with depth 2
                            // makes at most three attempts.
                            loadTile(tx, ty, tz, depth - 1);
                        }
                    }
                });
            }
        }, tileTags[tz]);
    }



    // Drawing --------------------------------------------------------------------------------------

    @Override
    public void draw(Canvas canvas) {
        MapView mapView = mapController.mapView;

        tilesDrawn = 0;
        missingTiles = 0;

        // Cancel any tile loading if we have changed zoom levels
        if (mapView.zoom != lastZoom) {
            // Cancels queued loads of the zoom last drawn; their onCancel resets the slots so they
            // can be requested again.
            TaskRunner.cancel(tileTags[lastZoom]);
        }
        lastZoom = mapView.zoom;

        projectionRef.fillBounds(bounds);

        double centerX = mapView.centerX;
        // When the center lies left of the visible bounds, it is shifted right by the world width
        // rounded up, so tile positions measured from it fall in the visible range.
        if (centerX < bounds.minX) {
            centerX += Math.ceil(mapView.worldWidth);
        }
        double centerY = mapView.centerY;

        // The rotation and scale about the pivot apply to every tile quad and are undone by the
        // restore below.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.rotate(mapView.rotation, mapView.pivotX, mapView.pivotY);
        canvas.scale(mapView.canvasScale, mapView.canvasScale, mapView.pivotX, mapView.pivotY);

        // Bounds are truncated to tile indices: tileCount 16 and minX 0.3 give column 4.
        int minX = (int) (mapView.tileCount * bounds.minX);
        int minY = (int) (mapView.tileCount * bounds.minY);
        int maxX = (int) (mapView.tileCount * bounds.maxX);
        int maxY = (int) (mapView.tileCount * bounds.maxY);

        if (cachedLeft != minX || cachedTop != minY || cachedRight != maxX || cachedBottom != maxY) {
            TaskRunner.cancel(tileTags[mapView.zoom]);
        }

        cachedLeft = minX;
        cachedTop =  minY;
        cachedRight = maxX;
        cachedBottom = maxY;

        // Used as a mask to wrap columns; it wraps correctly when tileCount is a power of two,
        // e.g. 16 gives mask 15 and column 17 becomes 1.
        int tileCount = mapView.tileCount - 1;

        // Spiral direction, starting upward; each turn maps (dx, dy) to (-dy, dx).
        int dx = 0;
        int dy = -1;
        int width = maxX - minX + 1;
        int height = maxY - minY + 1;
        // The walk runs for the square of the longer side, so a 3 by 5 range takes 25 steps.
        int side = width > height ? width : height;
        side *= side;

        // Center tile of the range: minX 4 and width 4 give cx 5.
        int cx = minX + ((width - 1) >> 1);
        int cy = minY + ((height - 1) >> 1);

        int seenTiles = 0;
        boolean animate = false;

        double scale = mapView.pixelScale;
        // Screen position of the center tile's corner: its normalized coordinate minus the map
        // center, scaled to pixels and offset by the pivot.
        float startX = (float) ((((double) cx / mapView.tileCount) - centerX) * scale + mapView.pivotX);
        float startY = (float) ((((double) cy / mapView.tileCount) - centerY) * scale + mapView.pivotY);

        // Visit tiles in a spiral outward from the center tile
        int x = 0;
        int y = 0;
        for (int i = 0; i < side; i++) {
            int tx = x + cx;
            int ty = y + cy;
            float quadX = startX + tileSizeRef * x;
            float quadY = startY + tileSizeRef * y;

            // True when the row is in range and the tile's rectangle is not rejected by the canvas
            // clip; only such tiles are queried, drawn and counted.
            boolean culling = ty >= minY && ty <= maxY &&
                    !canvas.quickReject(quadX, quadY,
                            quadX + tileSizeRef, quadY + tileSizeRef, Canvas.EdgeType.BW);
            if (culling) {
                // Wrapping the column lets the world repeat horizontally.
                int wrapX = tx & tileCount;
                this.tileCache.query(wrapX, ty, mapView.zoom, tileInfo);
                boolean drawTile = tileInfo.tile != null;
                // A missing tile that is not loading starts a load; a tile already loading
                // registers this drawable to be redrawn when a load finishes.
                if (!drawTile && tileInfo.status != 1) {
                    loadTile(wrapX, ty, mapView.zoom, 2);
                } else if (tileInfo.status == 1) {
                    if (!pendingDrawables.contains(this)) {
                        pendingDrawables.add(this);
                    }
                }
                // The slot is drawn whether or not it holds a tile.
                tileInfo.draw(canvas, quadX, quadY);
                tilesDrawn++;
                if (!drawTile) {
                    missingTiles++;
                } else if (tileInfo.tile.timestamp != -1L) {
                    animate = true;
                }
            }

            // Turns at the spiral's corners, giving the order (0,0), (1,0), (1,1), (0,1), (-1,1),
            // (-1,0), (-1,-1), (0,-1), (1,-1) and so on.
            if (x == y || (x < 0 && -x == y) || (x > 0 && x == 1 - y)) {
                int t = dx;
                dx = -dy;
                dy = t;
            }

            int tdx = tx + dx;
            int tdy = ty + dy;
            // When the next step would leave the range, the position is mirrored to the opposite
            // side of the ring and the direction is reversed instead: moving right at y -1 jumps
            // to y 2 and turns left, and moving up at x 3 jumps to x -2 and turns down.
            if (!(minY <= tdy && tdy <= maxY) || !(minX <= tdx && tdx <= maxX)) {
                x = ((dy >> 1) & 1) + (((dx & 1) << 1) - 1) * x;
                y = (((dy & 1) << 1) - 1) * y + ((-dx >> 1) & 1);
                dx = -dx;
                dy = -dy;
            } else {
                x += dx;
                y += dy;
            }
        }

        // Compute cache sizes
        if (tilesDrawn > maxDrawn) {
            maxDrawn = tilesDrawn;

            computeExtent(extent);
            tileCache.maxCount = extent[0];
            tileCache.extraCount = extent[1];
        }

        canvas.restore();

        // Requests another frame while any drawn tile is animating: on the next display frame on
        // Jelly Bean and later, and after 10 ms before that.
        if (animate) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mapController.mapView.postInvalidateOnAnimation();
            } else {
                mapController.mapView.postInvalidateDelayed(10L);
            }
        }
    }

    // Lifecycle ------------------------------------------------------------------------------------

    @Override
    public void onAttach() {
        super.onAttach();
        loadZoomLevel();
    }

    /**
     * A maxZoom of -1 marks the cache inactive. Activating sets the default zoom and preloads;
     * deactivating only sets -1 again and leaves cached tiles in place.
     */
    public final void setActive(boolean active) {
        if (active && tileCache.maxZoom == -1) {
            tileCache.maxZoom = getDefaultZoom();
            loadZoomLevel();
        } else if (!active && tileCache.maxZoom != -1) {
            tileCache.maxZoom = -1;
        }
    }

    /**
     * Returning -1 keeps the cache inactive after setActive(true).
     */
    protected int getDefaultZoom() {
        return -1;
    }

    @Override
    public void setVisible(boolean visible) {
        // Showing the layer preloads its zoom level, while hiding it makes loadZoomLevel return
        // early.
        super.setVisible(visible);
        loadZoomLevel();
    }


    // Extent control support -----------------------------------------------------------------------

    public void computeExtent(int extent[]) {
        // For example, maxDrawn 20 and zoomFactor 1.2 give 25 and 4; maxDrawn 2 gives 3 and 0, and
        // the 0 is raised to 1.
        int min = (int) (maxDrawn * zoomFactor) + 1;
        int max = min - maxDrawn - 1;
        extent[0] = min;
        extent[1] = Math.max(max, 1);
    }

    // Teardown -------------------------------------------------------------------------------------

    @Override
    public void removeFromMap() {
        super.removeFromMap();
        clearTiles();
    }

    public void clearTiles() {
        final QuadTree cache = tileCache;

        // Walks the cache's tile list from first along previous links, reading each link before
        // clear is called on the tile, then resets the cache.
        Tile tile = cache.first;
        while (tile != null) {
            Tile previous = tile.previous;
            tile.clear();
            tile = previous;
        }
        cache.reset();
    }

    // Tile providers -------------------------------------------------------------------------------

    public abstract Tile getTile(int tx, int ty, int tz);

    public void reset() {
        // Also sets zoomLevel and maxZoom to -1, so preloading stops until zoomLevel is set again
        // and setActive(true) reinitializes the cache.
        clearTiles();
        zoomLevel = -1;
        tileCache.maxZoom = -1;
    }
}
