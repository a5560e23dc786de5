/*
 * A static volatile slot for the Application, readable from any thread once init writes it.
 */
package com.mivevia.core.context;

import android.app.Application;

/**
 * The application, set by AppContext.init at start.
 */
public final class AppContextHolder {
    public static volatile Application application;

    private AppContextHolder() {
    }
}
