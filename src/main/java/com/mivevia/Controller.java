/*
 * Base for a screen's controller: subclasses supply the data-event, status and ready hooks, and
 * the base keeps a refreshing flag in step with the owning activity's progress spinner. retry
 * turns refreshing on with the spinner and then calls onReady; callers check canRetry first, which
 * is false once flagged is set.
 */
package com.mivevia;

import android.app.Dialog;

import com.mivevia.data.DataEvents;

/**
 * The screen-side controller that BaseActivity builds: it keeps the refreshing state, retries on
 * request, and routes events to the screen's hooks.
 */
public abstract class Controller {
    private final BaseActivity2 activity;
    /**
     * A flagged screen does not retry.
     */
    public boolean flagged;
    public boolean refreshing;

    /**
     * The shared services that the screen hands on; none is read here yet.
     */
    public Controller(BaseActivity2 activity, Object... services) {
        this.activity = activity;
    }

    protected abstract void onDataEvent(DataEvents.Event event);

    protected abstract void onStatus(int status);

    protected abstract void onReady();

    /**
     * Keeps the state and, when asked, shows or hides the screen's spinner with it.
     */
    public void setRefreshing(boolean refreshing, boolean showProgress) {
        this.refreshing = refreshing;
        // With showProgress false only the flag changes and the spinner keeps its state.
        if (showProgress) {
            this.activity.setProgressVisible(refreshing);
        }
    }

    public boolean canRetry() {
        return !this.flagged;
    }

    /**
     * Starts the screen's work again: the spinner shows and the screen's ready hook runs.
     */
    public void retry() {
        setRefreshing(true, true);
        onReady();
    }

    /**
     * The controller has no dialog ids of its own, so the screen's own dialogs are used.
     */
    public Dialog createDialog(int id) {
        return null;
    }
}
