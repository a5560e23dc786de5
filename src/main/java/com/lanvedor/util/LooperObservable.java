/*
 * listeners is assigned after ObserverList's constructor has run and points to the same list as
 * the inherited observers, so changes through either name are seen by both.
 */
package com.lanvedor.util;

import android.os.Looper;

import java.util.List;

/**
 * ObserverList whose subclasses name the list "listeners".
 */
public class LooperObservable<T> extends ObserverList<T> {
    protected final List<T> listeners = this.observers;

    public LooperObservable(Looper looper) {
        super(looper);
    }
}
