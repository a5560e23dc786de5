/*
 * Keeps an ordered list of observers with no duplicates, and checks every change against the
 * looper given at construction. The four listener-named methods are aliases for register and
 * unregister, so they get the same check. Subclasses notify by reading observers directly.
 */
package com.lanvedor.util;

import android.os.Looper;

import java.util.ArrayList;

/**
 * Observers bound to one looper: they are added, removed and notified on that looper's thread.
 */
public class ObserverList<T> {
    protected final ArrayList<T> observers = new ArrayList<>();
    private final Looper looper;

    public ObserverList(Looper looper) {
        this.looper = looper;
    }

    /**
     * Reports a call made off the looper's thread (see Preconditions.checkCondition).
     */
    public final void checkThread() {
        // A thread without a looper gets null here, so it fails the check for any non-null looper.
        Preconditions.checkCondition(Looper.myLooper() == this.looper, "observers used off their looper thread");
    }

    public final void register(T observer) {
        checkThread();
        // Duplicates by equals are ignored, so an observer is notified once however often it
        // registers.
        if (!this.observers.contains(observer)) {
            this.observers.add(observer);
        }
    }

    public final void unregister(T observer) {
        checkThread();
        // Removes the first equal entry; removing an observer that isn't there does nothing.
        this.observers.remove(observer);
    }

    public final void addListener(T observer) {
        register(observer);
    }

    public final void removeListener(T observer) {
        unregister(observer);
    }

    public final void registerListener(T observer) {
        register(observer);
    }

    public final void unregisterListener(T observer) {
        unregister(observer);
    }
}
