/*
 * Takes the server's media connection reply and installs it in the session's RouteSelector. A
 * media_conn child supplies auth, ttl and host children; each host becomes a RouteClass, and
 * together with the send time they form a RoutingInfo. That info replaces the selector's current
 * one: the old RoutingInfoTask is cancelled, waiters on the lock are woken and a new task runs on
 * AsyncExecutor. Server errors and read errors both end in routeSelector.fail.
 */
package com.mivevia.protocol;

import com.lanvedor.util.Log;
import com.lanvedor.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

import com.mivevia.routing.RouteClass;
import com.mivevia.routing.RouteSelector;
import com.mivevia.routing.RoutingInfo;

public final class MediaConnCallback extends ProtocolCallback {
    final long sendTime;
    final XmppProtocolSession session;

    public MediaConnCallback(XmppProtocolSession session, long sendTime) {
        this.session = session;
        this.sendTime = sendTime;
    }

    @Override
    public void onError(int i) {
        // The server's error code goes to fail unchanged.
        this.session.routeSelector.fail(i);
    }

    @Override
    public void onReadError(Exception exception) {
        // A read failure carries no server code, so it reaches fail as -1.
        this.session.routeSelector.fail(-1);
    }

    @Override
    public void onResult(ProtocolNode protocolNode, String str) throws ProtocolException {
        int i = 0;
        ProtocolNode child = protocolNode.getChild(0);
        ProtocolNode.requireTag(child, "media_conn");
        String attribute = child.getAttribute("auth");
        // ttl is read as a required long, so the reply fails without it.
        long requiredLongAttribute = child.getRequiredLongAttribute("ttl");
        List arrayList = new ArrayList();
        // A media_conn with no children still yields a RoutingInfo with no route classes. A child
        // not tagged host is rejected by requireTag before the selector is touched.
        if (child.children != null) {
            while (i < child.children.length) {
                ProtocolNode protocolNode2 = child.children[i];
                ProtocolNode.requireTag(protocolNode2, "host");
                str = protocolNode2.getAttribute("hostname");
                // Each host gets an empty list, and route classes keep the reply's host order.
                List arrayList2 = new ArrayList();
                arrayList.add(new RouteClass(str, arrayList2));
                i++;
            }
        }
        // sendTime is whatever the creator of this callback passed in, not the time the reply
        // arrived.
        RoutingInfo routingInfo = new RoutingInfo(attribute, requiredLongAttribute, arrayList, this.sendTime);
        RouteSelector routeSelector = this.session.routeSelector;
        Log.i("routeselector/onreceiveroutinginfo/got a RoutingResponse with " + routingInfo.routeClasses.size() + " route classes");
        // Cancel the task scheduled for the previous routing info
        if (routeSelector.routingInfoTask != null) {
            RouteSelector.RoutingInfoTask.cancel(routeSelector.routingInfoTask);
            routeSelector.routingInfoTask = null;
        }
        // Order matters: the old task is cancelled and host state reset before the new info is
        // published. Waiters are woken only after that, and only then is fetching cleared and a
        // task started for this info.
        routeSelector.hostTracker.state.reset();
        routeSelector.routingInfo = routingInfo;
        // Wake up threads waiting for routing info
        synchronized (routeSelector.lock) {
            routeSelector.lock.notifyAll();
        }
        routeSelector.fetching.set(false);
        // The task is stored before it runs, so the next reply can find it and cancel it.
        routeSelector.routingInfoTask = routeSelector.new RoutingInfoTask(routingInfo);
        AsyncExecutor.execute(routeSelector.routingInfoTask);
    }
}
