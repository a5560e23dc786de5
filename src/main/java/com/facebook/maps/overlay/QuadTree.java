package com.facebook.maps.overlay;

import com.facebook.maps.overlay.metrics.Logger;
import com.facebook.maps.tiles.Tile;

/**
 * A quadtree with a list linking its nodes in order of use. Used as the backing data structure
 * for tile lookup.
 *
 * Has knowledge of the max zoom level, and the maximum allowable number of tiles. When the maxCount
 * is configured, bitmaps of the least recently used tiles are pruned until the count is met.
 */
public final class QuadTree {

    private Tile root;
    /**
     * New and touched nodes go on the last side. Following previous from first walks from least to
     * most recently used, which is the order prune trims in.
     */
    public Tile first;
    Tile last;
    private int size;

    /**
     * A value of -1 turns the limit off. size counts only tiles holding a bitmap.
     */
    public int maxZoom = -1;
    public int maxCount = -1;
    public int extraCount = 0;

    public QuadTree() {
        reset();
    }

    /** Returns the child index for the given coordinates at a given zoom level relative to a tile. */
    private static int childIndex(int x, int y, int zoom, int tileZoom) {
        // This requires zoom > tileZoom. The bit one level below tileZoom selects the quadrant,
        // with y in bit 0 and x in bit 1. For zoom 3, tileZoom 0, x 5 and y 2, the shift is 2 and
        // the index is 2.
        int shift = zoom - tileZoom - 1;
        return ((y >> shift) & 0x1) + (((x >> shift) & 0x1) << 1);
    }

    /** Returns a string representation of the given children, for debugging purposes. */
    private String dump(Tile node, int maxDepth) {
        if (maxDepth < 0) {
            return "<snip>";
        }
        if (node == null) {
            return "\n{x}";
        }

        String result = '\n' + node.toString();
        for (Tile r : node.subTiles) {
            result += dump(r, maxDepth - 1).replace("\n", "\n-");
        }
        return result;
    }

    /** Attaches a node to the front of the list, detaching it first from its current position. */
    private void attach(Tile node) {
        if (node == null) {
            return;
        }

        // Detaching first keeps each node in the list once.
        detach(node);
        last.previous = node;
        node.next = last;
        last = node;
    }

    /** Detaches the node from the list. */
    private void detach(Tile node) {
        if (node == first) {
            first = node.previous;
        }
        if (node == last) {
            last = node.next;
        }
        if (node.previous != null) {
            node.previous.next = node.next;
        }
        if (node.next != null) {
            node.next.previous = node.previous;
        }
        // Clearing the links lets the node be attached again.
        node.previous = null;
        node.next = null;
    }

    /** Resets the tree and prepares it for future use. */
    public final void reset() {
        // Create the root as an invisible tile.
        root = Tile.obtain(-1, -1);
        root.setCoordinates(0, 0, 0);
        first = root;
        last = root;
        size = 0;
    }

    /**
     * Executes a query against the tree. Fills the given tile slot with the appropriate first matches
     * that can be used to stitch layers together. Note TileSlot objects can be reused between
     * calls to minimize garbage collections.
     */
    public final void query(int tileX, int tileY, int zoom, TileSlot dst) {
        // Every field of dst is reset, so a reused slot carries nothing over.
        dst.status = 0;
        dst.tile = null;
        dst.parent = null;
        for (int i = 0; i < 4; i++) {
            dst.children[i] = null;
        }

        dst.x = tileX;
        dst.y = tileY;
        dst.zoom = zoom;

        // First traverse the tree to find the right tile, and collect the first parents.
        Tile node = root;
        // The tree can skip levels, so the descent may stop above zoom or land on another tile. It
        // remembers the deepest ancestor that has a bitmap.
        while (node.zoom < zoom) {
            if (node.bitmap != null) {
                dst.parent = node;
            }
            int i = childIndex(tileX, tileY, zoom, node.zoom);
            if (node.subTiles[i] == null) {
                break; // This node has no children, so reached the end of branch.
            }
            node = node.subTiles[i];
        }

        // Coordinates are checked because a skipped-level path can reach a different tile at the
        // same zoom.
        if (node.zoom == zoom && node.x == tileX && node.y == tileY) {
            if (node.bitmap != null) {
                // We found the exact tile we were looking for, so track it and return without
                // looking further.
                dst.tile = node;
            } else {
                // With no bitmap, the children are passed out for stitching and marked recently
                // used so they survive pruning.
                dst.status = node.status;
                System.arraycopy(node.subTiles, 0, dst.children, 0, 4);

                for (int i = 0; i < 4; i++) {
                    attach(node.subTiles[i]);
                }
            }
        }

        // Touching the tile, or else its fallback parent, protects whichever one the caller will
        // draw.
        if (dst.tile != null) {
            attach(dst.tile);
        } else if (dst.parent != null) {
            attach(dst.parent);
        }
    }

    /** Inserts a new data point into the tree. */
    public final void insert(Tile tile) {
        if (tile.bitmap != null) {
            size++;
        }

        // Traverse the tree to find the right location in the tree for the new tile.
        Tile node = root;
        int i = childIndex(tile.x, tile.y, tile.zoom, node.zoom);
        while (true) {
            Tile r = node.subTiles[i];
            if (r == null) {
                break; // Found the right parent!
            }

            // If the existing child is an ancestor of the new data point, descend into it. If not,
            // stop traversing.
            boolean replaces = false;
            // r is an ancestor when the tile coordinates shifted by the zoom difference equal r's.
            // (5,2) at zoom 3 shifts by 2 to (1,0) at zoom 1.
            if (tile.zoom > r.zoom) {
                int tileDelta = tile.zoom - r.zoom;
                if ((tile.x >> tileDelta) == r.x && (tile.y >> tileDelta) == r.y) {
                    replaces = true;
                }
            }
            if (!replaces) {
                break;
            }
            node = r;
            i = childIndex(tile.x, tile.y, tile.zoom, node.zoom);
        }

        // If the child exists, then this insert happens below it. If the child is higher zoom than
        // the attached tile, then replace it while keeping it as a child.

        Tile child = node.subTiles[i];
        if (child == null) {
            node.subTiles[i] = tile;
        } else if (tile.zoom < child.zoom) {
            // The existing child is higher zoom than the attached tile, so put the new tile above it.
            node.subTiles[i] = tile;

            int ci = childIndex(child.x, child.y, child.zoom, tile.zoom);
            tile.subTiles[ci] = child;
        } else if (child.zoom == tile.zoom &&
            child.x == tile.x && child.y == tile.y) {
            // Existing tile is an exact match, so replace child with the new tile.
            detach(child);
            System.arraycopy(child.subTiles, 0, tile.subTiles, 0, 4);
            node.subTiles[i] = tile;
            if (child.bitmap != null) {
                size--;
            }
            child.clear();
        } else {
            // Replacing this child means the attached tile is in another branch, so create a new
            // virtual tile, and attach both of them to it.

            // Determine the smallest difference in zoom to a common ancestor.
            int zoom = tile.zoom - child.zoom;

            int tx = tile.x >> zoom;
            int ty = tile.y >> zoom;
            int cx = child.x;
            int cy = child.y;
            int cz = child.zoom;

            // Find the common ancestor to reach this level
            while (tx != cx || ty != cy) {
                tx >>= 1;
                ty >>= 1;
                cx >>= 1;
                cy >>= 1;
                cz--;
            }

            // The virtual tile has no bitmap, so size is unchanged. Pruning removes it once it has
            // fewer than two children.
            Tile other = Tile.obtain(-1, -1);
            other.setCoordinates(tx, ty, cz);
            node.subTiles[i] = other;

            int ci = childIndex(child.x, child.y, child.zoom, cz);
            other.subTiles[ci] = child;

            int li = childIndex(tile.x, tile.y, tile.zoom, cz);
            other.subTiles[li] = tile;

            attach(other);
        }

        // The new tile is attached last, so pruning reaches it last.
        attach(tile);
        prune();
    }

    /** Prunes data points from the cache until the maxCount is met. */
    public final void prune() {
        long startTime = Logger.now();
        try {
            if (maxCount == -1) {
                return;
            }

            // The budget is maxCount - extraCount + 4^maxZoom. maxZoom 2, maxCount 100 and
            // extraCount 10 give 106. The power only fits an int up to maxZoom 15.
            if (size <= maxCount - extraCount + (maxZoom != -1 ? 1 << (maxZoom << 1) : 0)) {
                return;
            }

            // Trim the tail of the sequence until we are done.
            Tile node = first;
            // Only bitmaps are freed and the nodes stay in the tree. The loop can end over budget
            // when too few tiles qualify.
            while (size > maxCount - extraCount + (maxZoom != -1 ? 1 << (maxZoom << 1) : 0) && node != null) {
                // When operating on the tail sequence, never prune tiles at the maxZoom, and
                // don't prune tiles with a non-zero status.
                if (node.bitmap != null &&
                        node.zoom != maxZoom &&
                        node.status == 0) {
                    // Only remove the bitmap part, to maintain the tree structure while costing only
                    // a small amount of memory.
                    if (node.bitmap != null) {
                        Tile.recycleBitmap(node);
                    }
                    node.bitmap = null;
                    size--;
                }
                node = node.previous;
            }

            // Prune tree nodes that are now empty - we start at the tail again and work the way down
            // until we can't prune anything anymore.

            boolean changed;
            // Passes repeat because collapsing a node can leave its parent collapsible. A
            // spliced-in grandchild lies in the same quadrant, so slot i remains correct.
            do {
                node = first;
                changed = false;

                while (node != null) {
                    for (int i = 0; i < 4; i++) {
                        Tile r = node.subTiles[i];
                        // Only nodes without a bitmap and with a zero status are pruned.
                        if (r == null || r.status != 0 || r.bitmap != null)
                            continue;

                        int children = 0;
                        int child = -1;
                        for (int j = 0; j < 4; j++) {
                            if (r.subTiles[j] != null) {
                                child = j;
                                children++;
                            }
                        }

                        if (children == 1) {
                            // If the node only has a single child, remove itself from the tree and connect its
                            // child instead.
                            node.subTiles[i] = r.subTiles[child];
                            detach(r);
                            r.clear();
                            changed = true;
                        } else if (children == 0) {
                            node.subTiles[i] = null;
                            detach(r);
                            r.clear();
                            changed = true;
                        }
                    }
                    node = node.previous;
                }
            } while (changed);
        } finally {
            // The time is recorded even on the early returns.
            Logger.pruneTimer.record(Logger.now() - startTime);
        }
    }

    /** @return a string representation of the tree, for debugging purposes. */
    public final String toString() {
        return dump(root, 10) + '\n';
    }
}
