/*
 * Package-private error callback that writes the numeric error code to the error log; it does not
 * retry or pass the failure on.
 */
package com.mivevia.messaging;

import com.mivevia.protocol.ErrorCallback;
import com.lanvedor.util.Log;

final class LocationSubscribeErrorHandler implements ErrorCallback {
    private final com.mivevia.location.LocationSubscribeResponseHandler owner;

    LocationSubscribeErrorHandler(com.mivevia.location.LocationSubscribeResponseHandler response) {
        this.owner = response;
    }

    @Override
    public final void onError(int errorCode) {
        Log.e("locationssubscriberesponsehandler/error " + errorCode);
    }
}
