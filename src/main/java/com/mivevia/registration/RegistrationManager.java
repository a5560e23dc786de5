package com.mivevia.registration;

import com.mivevia.JidRegistry;

/**
 * The registration of the own account.
 */
public final class RegistrationManager {
    private static final RegistrationManager instance = new RegistrationManager(JidRegistry.getInstance());
    private final JidRegistry jidRegistry;

    private RegistrationManager(JidRegistry jidRegistry) {
        this.jidRegistry = jidRegistry;
    }

    public static RegistrationManager getInstance() {
        return instance;
    }

    /** Forgets the registered account, so registration starts again. */
    public void reset() {
        this.jidRegistry.me = null;
    }
}
