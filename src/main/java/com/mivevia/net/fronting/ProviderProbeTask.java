/*
 * Probes, in random order, every provider that shares one host key, one after another on a pool
 * thread. It passes each result to the manager, which moves the provider from pending to active or
 * failed.
 */
package com.mivevia.net.fronting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

final class ProviderProbeTask implements Runnable {
    private final Map providersByHost;
    private final DomainFrontingManager manager;
    private final String host;

    @Override
    public final void run() {
        DomainFrontingManager manager = this.manager;
        ArrayList arrayList = (ArrayList) this.providersByHost.get(this.host);
        // Shuffles the group's own list in place. Each task reads a different key, so no two tasks
        // shuffle the same list.
        Collections.shuffle(arrayList);
        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            DomainFrontingProvider provider = (DomainFrontingProvider) iterator.next();
            // Probes run one at a time within a group. markProvider is synchronized, so results
            // from parallel groups do not interleave list changes.
            manager.markProvider(provider, provider.probe());
        }
    }

    ProviderProbeTask(DomainFrontingManager domainFrontingManager, Map providersByHost, String host) {
        this.manager = domainFrontingManager;
        this.providersByHost = providersByHost;
        this.host = host;
    }
}
