/*
 * Holds one process-wide setting in a volatile static field, so a write on one thread is seen by
 * readers on others.
 */
package com.mivevia.protocol;

/**
 * The registration server, which the fronting probe tries first. The tree names no address for
 * it: it is this setting, empty (unreachable) until a run points it at a server.
 */
public final class RegistrationEndpoint {
    public static volatile String url = "";

    private RegistrationEndpoint() {
    }
}
