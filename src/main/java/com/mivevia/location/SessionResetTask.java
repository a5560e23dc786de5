package com.mivevia.location;

public final class SessionResetTask implements Runnable {
    private final LocationModeView session;
    private final com.facebook.maps.MapController callback;

    public SessionResetTask(LocationModeView locationModeView, com.facebook.maps.MapController callback) {
        this.session = locationModeView;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Follow mode (0) is set once the camera animation towards it is stopped.
        LocationModeView session = this.session;
        callback.stopAnimations();
        session.locationMode = 0;
    }
}
