package com.mivevia.data;

/**
 * The login session's state that screens take from BaseActivity. Only its instance is used so far.
 */
public final class SessionState {
    private static final SessionState instance = new SessionState();

    public static SessionState getInstance() {
        return instance;
    }

    private SessionState() {
    }
}
