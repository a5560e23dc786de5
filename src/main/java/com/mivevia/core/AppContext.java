/*
 * Stores the Application in static holders so code without an activity can reach a context; init
 * must run first, or readers find null.
 */
package com.mivevia.core;

import android.app.Application;
import android.content.Context;

import com.mivevia.core.context.AppContextHolder;

/**
 * The application and its context, for code that runs outside an activity. The Application hands
 * itself over once at start, through init.
 */
public final class AppContext {
    public static final AppContext instance = new AppContext();
    /**
     * The same instance under the name some callers use.
     */
    public static final AppContext INSTANCE = instance;
    /**
     * Both fields are volatile, so a value that init writes on the main thread is seen by other
     * threads.
     */
    public volatile Application application;
    public volatile Context context;

    private AppContext() {
    }

    /**
     * Called from Application.onCreate, before any activity, service or receiver runs. Also fills
     * the other holders of the application in this package.
     */
    public static void init(Application application) {
        instance.application = application;
        instance.context = application;
        AppContextHolder.application = application;
        // AppGlobals is filled last, so until init returns a reader may find some holders set and
        // others still null.
        AppGlobals.instance.context = application;
    }
}
