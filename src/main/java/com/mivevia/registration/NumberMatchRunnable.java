/*
 * Calls onNumberMatch on every listener currently in the given RegistrationManager's list, on
 * whichever thread runs it, such as the manager's main-looper handler.
 */
package com.mivevia.registration;

/**
 * Tells the listeners that the number to change to is the registered one.
 */
public final class NumberMatchRunnable implements Runnable {
    private final RegistrationManager registrationManager;

    public NumberMatchRunnable(RegistrationManager registrationManager) {
        this.registrationManager = registrationManager;
    }

    @Override
    public void run() {
        for (RegistrationManager.Listener listener : registrationManager.listeners) {
            listener.onNumberMatch();
        }
    }
}
