/*
 * Serves as both the success Runnable and the ErrorCallback for an unsubscribe request. run logs
 * success and onError logs the error code; the stored name is not read here.
 */
package com.mivevia.location;

import com.mivevia.protocol.ErrorCallback;
import com.lanvedor.util.Log;

public final class LocationUnsubscribeResponseHandler implements ErrorCallback, Runnable {
    public String name;

    LocationUnsubscribeResponseHandler(String name) {
        this.name = name;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Log.i("locationsunsubscriberesponsehandler/success");
    }

    @Override // com.mivevia.protocol.ErrorCallback
    public final void onError(int i) {
        Log.e("locationsunsubscriberesponsehandler/error " + i);
    }
}
