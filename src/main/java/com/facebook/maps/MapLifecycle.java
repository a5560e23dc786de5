package com.facebook.maps;

/**
 * Map lifecycle callbacks.
 */
public interface MapLifecycle {
    void onStart();

    void onStop();
}
