/*
 * Groups live-location messages into one marker whose position is the running mean of its items.
 */
package com.mivevia.location.model;

import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.List;

/** Live locations drawn as one marker: the messages, the marker's id and the cluster's type. */
public final class LocationCluster {
    /** Type of the cluster that holds my own location: tapping it selects nothing. */
    public static final int TYPE_ME = 1;
    public final List<Message2> items = new ArrayList<>();
    public final String markerId;
    public final int type;
    public double latitude;
    public double longitude;

    public LocationCluster(String markerId, int type) {
        this.markerId = markerId;
        this.type = type;
    }

    /** Adds an item; the cluster stands at the mean of its items. */
    public void add(Message2 item) {
        items.add(item);
        // This is an incremental mean with no running sum: latitudes 10 then 20 give
        // 0+(10-0)/1=10, then 10+(20-10)/2=15.
        latitude += (item.latitude - latitude) / items.size();
        longitude += (item.longitude - longitude) / items.size();
    }
}
