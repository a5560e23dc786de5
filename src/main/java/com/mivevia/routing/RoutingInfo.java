/*
 * Holds the routing fields as given and works out when they stop being valid from sendTime and
 * ttl.
 */
package com.mivevia.routing;

import java.util.List;

/**
 * The media routing the server gave: the upload auth token and the hosts, valid for ttl seconds
 * from the time the request was sent.
 */
public final class RoutingInfo {
    public final String auth;
    public final long ttl;
    public final List<RouteClass> routeClasses;
    public final long sendTime;

    public RoutingInfo(String auth, long ttl, List<RouteClass> routeClasses, long sendTime) {
        this.auth = auth;
        this.ttl = ttl;
        this.routeClasses = routeClasses;
        this.sendTime = sendTime;
    }

    /**
     * Converts ttl from seconds to ms, so sendTime must be in ms: sendTime 10000 with ttl 60 gives
     * 70000.
     */
    public long expiresAt() {
        return sendTime + ttl * 1000;
    }
}
