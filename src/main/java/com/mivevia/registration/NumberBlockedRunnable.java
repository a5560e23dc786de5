/*
 * Calls onNumberBlocked on every listener currently in the given RegistrationManager's list, on
 * whichever thread runs it, such as the manager's main-looper handler.
 */
package com.mivevia.registration;

/**
 * Tells the listeners that the number to change to may not be used.
 */
public final class NumberBlockedRunnable implements Runnable {
    private final RegistrationManager registrationManager;

    public NumberBlockedRunnable(RegistrationManager registrationManager) {
        this.registrationManager = registrationManager;
    }

    @Override
    public void run() {
        for (RegistrationManager.Listener listener : registrationManager.listeners) {
            listener.onNumberBlocked();
        }
    }
}
