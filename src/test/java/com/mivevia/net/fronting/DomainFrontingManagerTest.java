/*
 * Checks that probing the domain fronting providers sorts them by reachability. The two providers
 * the manager loads point where nothing listens, and one extra provider points at a live TLS stub.
 * The test queues the stub's provider as pending, runs DomainFrontingProbe directly, waits for the
 * pending list to drain, then expects the reachable provider first and the others recorded as
 * failed.
 */
package com.mivevia.net.fronting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.mivevia.net.LoopbackTls;
import com.mivevia.protocol.RegistrationEndpoint;
import com.mivevia.stubs.MediaCdnServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DomainFrontingManagerTest {

    @Test
    public void whenRegistrationIsUnreachableProbesTheProvidersAndOrdersTheReachableFirst() throws Exception {
        MediaCdnServer cdn = new MediaCdnServer(LoopbackTls.CONTEXT);
        try {
            RegistrationEndpoint.url = "";
            DomainFrontingManager manager = DomainFrontingManager.getInstance();
            manager.lastProbeTime = SystemClock.elapsedRealtime();
            // the raw file's two loopback providers, on the HTTPS port where nothing listens
            List<DomainFrontingProvider> fromFile = manager.getProviders();
            assertEquals(2, fromFile.size());
            DomainFrontingProvider reachable = new DomainFrontingProvider(new String[]{"stub", cdn.address() + "{PATH}?{QS}", "media.localhost"});
            // The add holds the manager's monitor, so it cannot interleave with other code that
            // synchronizes on the manager.
            synchronized (manager) {
                manager.pendingProviders.add(reachable);
            }
            new DomainFrontingProbe(manager).run();
            // Polls at most 200 times 50 ms, about ten seconds, for the probe to empty the pending
            // list; a timeout falls through to the assertions.
            for (int i = 0; i < 200 && !manager.pendingProviders.isEmpty(); i++) {
                Thread.sleep(50);
            }
            List<DomainFrontingProvider> providers = manager.getProviders();
            assertEquals(3, providers.size());
            assertEquals(reachable, providers.get(0));
            assertTrue(manager.failedProviders.containsAll(fromFile));
            // The probe's request fills the template with path / and an empty query, and it is
            // logged with the fronted host.
            assertTrue(cdn.requests.contains("GET /? media.localhost"));
        } finally {
            cdn.stop();
        }
    }
}
