/*
 * A stateless singleton created eagerly with the class and reachable only through getInstance,
 * since its constructor is private.
 */
package com.mivevia;

/**
 * The network state helper that screens take from BaseActivity. Only its instance is used so far.
 */
public final class ConnectivityHelper {
    private static final ConnectivityHelper instance = new ConnectivityHelper();

    public static ConnectivityHelper getInstance() {
        return instance;
    }

    private ConnectivityHelper() {
    }
}
