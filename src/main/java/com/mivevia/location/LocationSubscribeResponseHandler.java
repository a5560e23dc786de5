/*
 * Holds a name and a subscribed flag for a location subscribe request. onResponse only logs the
 * code it receives, and neither field is read here.
 */
package com.mivevia.location;

import com.lanvedor.util.Log;

public class LocationSubscribeResponseHandler {
    public String name;
    public boolean subscribed;

    LocationSubscribeResponseHandler(String name, boolean subscribed) {
        this.name = name;
        this.subscribed = subscribed;
    }

    public void onResponse(int i) {
        Log.i("locationssubscriberesponsehandler/success " + i);
    }
}
