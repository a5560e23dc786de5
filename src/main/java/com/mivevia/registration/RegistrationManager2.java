/*
 * Holds one shared RegistrationManager2, created when the class loads; the private constructor
 * makes the object from getInstance the only one.
 */
package com.mivevia.registration;

/**
 * The account registration state that screens take from BaseActivity. Only its instance is used so far.
 */
public final class RegistrationManager2 {
    private static final RegistrationManager2 instance = new RegistrationManager2();

    public static RegistrationManager2 getInstance() {
        return instance;
    }

    private RegistrationManager2() {
    }
}
