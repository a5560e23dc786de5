package com.mivevia.location;

public final class SessionResetTask implements Runnable {
    private final LocationModeView session;
    private final com.facebook.a.a.e callback;

    public SessionResetTask(LocationModeView locationModeView, com.facebook.a.a.e callback) {
        this.session = locationModeView;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // retryCount is reset only after the callback returns without throwing.
        LocationModeView session = this.session;
        callback.a();
        session.retryCount = 0;
    }
}
