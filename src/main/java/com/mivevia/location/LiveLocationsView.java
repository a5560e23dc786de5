/*
 * Clusters live-location messages by their distance on screen for the live-locations activity, and
 * holds that screen's selection state. cluster rebuilds the list from scratch with the activity's
 * current map projection, so it must run again after the camera moves. findCluster and clusterAt
 * then look items and taps up in that list. expandCluster marks items to keep apart, and cluster
 * honours that mark until the zoom returns to the stored level.
 */
package com.mivevia.location;

import android.graphics.Point;
import android.view.View;

import com.facebook.maps.tiles.MapPoint;
import com.facebook.maps.tiles.MarkerOverlay;
import com.mivevia.JidRegistry;
import com.mivevia.location.model.LocationCluster;
import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import maps.camera.CameraUpdates;

/**
 * What the live-locations screen shows on its map: the live locations grouped into clusters of
 * markers closer than 40 dp on screen, the selected cluster, and whether all are in view.
 */
final class LiveLocationsView {
    private final GroupChatLiveLocationsActivity activity;
    final View showAllButton;
    final List<LocationCluster> clusters = new ArrayList<>();
    LocationCluster selectedCluster;
    boolean userInteracted;
    boolean showingAll = true;
    boolean movedByGesture;
    /** Items of an expanded cluster stay apart while the zoom is above expandedZoom. */
    private final Set<Message2> expanded = new HashSet<>();
    private float expandedZoom;

    LiveLocationsView(GroupChatLiveLocationsActivity activity, View showAllButton) {
        this.activity = activity;
        this.showAllButton = showAllButton;
    }

    /** Groups the items by their distance on screen at the current camera. */
    void cluster(List<Message2> items) {
        clusters.clear();
        // Expansion ends once the camera is at or below the zoom recorded by expandCluster, so the
        // items merge again when zoomed back out.
        if (activity.map.getCameraPosition().zoom <= expandedZoom) {
            expanded.clear();
        }
        // 40 dp in pixels: on a density-2 screen, items closer than 80 px merge.
        float radius = 40 * activity.getResources().getDisplayMetrics().density;
        List<Point> centres = new ArrayList<>();
        for (Message2 item : items) {
            Point point = activity.map.projection.toPoint(new MapPoint(item.latitude, item.longitude));
            boolean mine = JidRegistry.getInstance().isSelf(item.remoteResource);
            LocationCluster target = null;
            // First match wins: an item joins the first earlier cluster within radius, and the
            // loop stops there. My own items and expanded items skip the search and always start a
            // new cluster.
            for (int i = 0; i < clusters.size() && target == null && !mine && !expanded.contains(item); i++) {
                LocationCluster cluster = clusters.get(i);
                // Each centre is the screen point of the item that founded the cluster and is
                // never averaged, so distance is always measured from that first item.
                Point centre = centres.get(i);
                // Clusters of type ME, and clusters founded by an expanded item, take no further
                // items.
                if (cluster.type != LocationCluster.TYPE_ME && !expanded.contains(cluster.items.get(0))
                        && Math.hypot(point.x - centre.x, point.y - centre.y) < radius) {
                    target = cluster;
                }
            }
            if (target == null) {
                // Group messages name their sender in remoteResource; otherwise the chat jid
                // stands for the sender.
                String sender = item.remoteResource != null ? item.remoteResource : item.key.remoteJid;
                target = new LocationCluster(sender, mine ? LocationCluster.TYPE_ME : 0);
                clusters.add(target);
                centres.add(point);
            }
            target.add(item);
        }
    }

    LocationCluster findCluster(Message2 item) {
        for (LocationCluster cluster : clusters) {
            if (cluster.items.contains(item)) {
                return cluster;
            }
        }
        return null;
    }

    /** The cluster whose marker is within 24 dp of the point on screen. */
    LocationCluster clusterAt(MapPoint mapPoint) {
        Point tap = activity.map.projection.toPoint(mapPoint);
        // 24 dp is 72 px at density 3; when several clusters are in range, the earliest in the
        // list wins.
        float radius = 24 * activity.getResources().getDisplayMetrics().density;
        for (LocationCluster cluster : clusters) {
            Point point = activity.map.projection.toPoint(new MapPoint(cluster.latitude, cluster.longitude));
            if (Math.hypot(point.x - tap.x, point.y - tap.y) < radius) {
                return cluster;
            }
        }
        return null;
    }

    void selectCluster(LocationCluster cluster, boolean animate) {
        selectedCluster = cluster;
        if (animate) {
            activity.map.animateCamera(CameraUpdates.newPosition(new MapPoint(cluster.latitude, cluster.longitude)));
        }
    }

    /** Shows the cluster's items apart until the zoom drops back to the given one. */
    void expandCluster(LocationCluster cluster, float zoom) {
        expanded.addAll(cluster.items);
        expandedZoom = zoom;
    }

    void clearSelection() {
        selectedCluster = null;
        // Hides every marker in the activity's map, not only the markers of the selected cluster.
        for (MarkerOverlay marker : activity.markers.values()) {
            marker.hide();
        }
    }
}
