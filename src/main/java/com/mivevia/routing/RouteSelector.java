package com.mivevia.routing;

import com.lanvedor.util.Log;
import com.mivevia.protocol.XmppProtocolSession;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Picks the media host to use: it asks the server for routing (media_conn) when it has none, waits
 * for the reply, and skips hosts that failed. The routing is dropped when its ttl runs out.
 */
public final class RouteSelector {
    public final Object lock = new Object();
    public final AtomicBoolean fetching = new AtomicBoolean();
    public final HostTracker hostTracker = new HostTracker();
    public volatile RoutingInfo routingInfo;
    public RoutingInfoTask routingInfoTask;
    private final XmppProtocolSession session;
    private volatile int lastError;

    public RouteSelector(XmppProtocolSession session) {
        this.session = session;
    }

    // The first host of the current routing that has not failed, fetching the routing first if
    // needed; null when the server refused (see lastError) or did not answer in time.
    public String selectHost(long timeoutMillis) throws IOException, InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (lock) {
            if (routingInfo == null && fetching.compareAndSet(false, true)) {
                lastError = 0;
                session.sendGetMediaConn();
            }
            while (routingInfo == null && fetching.get() && System.currentTimeMillis() < deadline) {
                lock.wait(Math.max(1, deadline - System.currentTimeMillis()));
            }
            RoutingInfo info = routingInfo;
            if (info != null) {
                for (RouteClass route : info.routeClasses) {
                    if (!hostTracker.state.failed.contains(route.hostname)) {
                        return route.hostname;
                    }
                }
            }
            return null;
        }
    }

    public int getLastError() {
        return lastError;
    }

    public void markFailed(String hostname) {
        hostTracker.state.failed.add(hostname);
    }

    // The routing request failed with this code (-1: unreadable reply).
    public void fail(int code) {
        Log.w("routeselector/fail " + code);
        lastError = code;
        fetching.set(false);
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public static final class HostTracker {
        public final HostState state = new HostState();
    }

    public static final class HostState {
        final Set<String> failed = java.util.Collections.synchronizedSet(new HashSet<String>());

        public void reset() {
            failed.clear();
        }
    }

    /**
     * Drops its routing once the ttl has run out, so that the next selection fetches new routing.
     */
    public final class RoutingInfoTask implements Runnable {
        private final RoutingInfo info;
        private volatile boolean cancelled;

        public RoutingInfoTask(RoutingInfo info) {
            this.info = info;
        }

        public static void cancel(RoutingInfoTask task) {
            task.cancelled = true;
            synchronized (task) {
                task.notifyAll();
            }
        }

        @Override
        public void run() {
            synchronized (this) {
                long wait;
                while (!cancelled && (wait = info.expiresAt() - System.currentTimeMillis()) > 0) {
                    try {
                        wait(wait);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            synchronized (lock) {
                if (!cancelled && routingInfo == info) {
                    Log.i("routeselector/routinginfo expired");
                    routingInfo = null;
                }
            }
        }
    }
}
