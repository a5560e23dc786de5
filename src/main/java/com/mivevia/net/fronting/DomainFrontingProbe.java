/*
 * Background check that first tries a plain request to the registration endpoint. Providers are
 * probed only if that request fails with an IOException. Pending providers are grouped by their
 * first field. Each group runs in its own ProviderProbeTask on a pool of exactly that many
 * low-priority threads. Each task records its results in the manager through markProvider.
 */
package com.mivevia.net.fronting;

import com.mivevia.net.HttpUrlConnectionClient;
import com.mivevia.protocol.RegistrationEndpoint;
import com.lanvedor.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class DomainFrontingProbe implements Runnable {

    private final DomainFrontingManager manager;

    public DomainFrontingProbe(DomainFrontingManager domainFrontingManager) {
        super();
        this.manager = domainFrontingManager;
    }

    @Override
    public final void run() {
        boolean regdStatus;
        DomainFrontingManager manager = this.manager;
        try {
            manager.httpClient.getConnector();
            // Opening and closing the response is the whole check. Any IOException, such as a
            // timeout after 15 s connect or 30 s read, counts as unreachable.
            HttpUrlConnectionClient.ConnectionOpener.open(RegistrationEndpoint.url).close();
            regdStatus = true;
        } catch (IOException e) {
            Log.e("DomainFrontingManager/probe-regd/cant connect to regd ", e);
            regdStatus = false;
        }
        if (!regdStatus) {
            try {
                // Usually does nothing, because getProviders has already loaded the file; the call
                // covers a probe that runs before any load.
                manager.loadProviders();
            } catch (IOException e2) {
                Log.e("DomainFrontingManager/probe-providers/error getting providers from the file", e2);
            }
            // group providers by their first field, one worker per group
            HashMap hashMap = new HashMap();
            for (DomainFrontingProvider provider : manager.pendingProviders) {
                String host = provider.host;
                if (!hashMap.containsKey(host)) {
                    hashMap.put(host, new ArrayList());
                }
                ((ArrayList) hashMap.get(host)).add(provider);
            }
            // A pool and queue sized zero would throw on construction, so an empty pending list
            // ends the probe here.
            if (hashMap.isEmpty()) {
                return;
            }
            // Core size, maximum size and queue capacity all equal the group count, so every group
            // gets its own thread at once and execute never rejects a task.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(hashMap.size(), hashMap.size(), 100L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(hashMap.size()), new ThreadFactory() {
                private final AtomicInteger threadCount = new AtomicInteger(1);

                @Override
                public final Thread newThread(Runnable runnable) {
                    AtomicInteger atomicInteger = this.threadCount;
                    return new Thread(new ThreadPriorityRunnable(runnable), "WhatsApp Domain Fronting Worker #".concat(String.valueOf(atomicInteger.getAndIncrement())));
                }
            });
            for (String proxyAddr : (Set<String>) hashMap.keySet()) {
                threadPoolExecutor.execute(new ProviderProbeTask(manager, hashMap, proxyAddr));
            }
            // Lets the submitted tasks finish, then lets the threads end. It does not wait, so run
            // returns before the probes finish.
            threadPoolExecutor.shutdown();
        }
    }
}
