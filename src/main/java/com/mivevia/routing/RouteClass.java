/*
 * Pairs a hostname with its address list; both are final and the list reference is stored as
 * passed.
 */
package com.mivevia.routing;

import java.util.List;

/**
 * One media host from the server's routing reply, with the addresses known for it.
 */
public final class RouteClass {
    public final String hostname;
    public final List<String> addresses;

    public RouteClass(String hostname, List<String> addresses) {
        this.hostname = hostname;
        this.addresses = addresses;
    }
}
