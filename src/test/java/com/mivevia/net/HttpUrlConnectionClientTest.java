/*
 * Exercises connectWithFallback against a TLS media stub. It first connects straight to each given
 * address, then, once all of them fail, tries the domain fronting providers in order. Each test
 * gets a fresh stub, since JUnit builds a new instance per test and the constructor serves "hello"
 * at /d/f1. The stub's requests list logs the method, the path with its query, and the host, which
 * is how the tests see which route was taken.
 */
package com.mivevia.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivevia.messaging.SocketConfig;
import com.mivevia.net.HttpClient.HttpResponse;
import com.mivevia.net.fronting.DomainFrontingProvider;
import com.mivevia.stubs.MediaCdnServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HttpUrlConnectionClientTest {
    private final MediaCdnServer cdn;
    private final SocketConfig tls = new SocketConfig(LoopbackTls.CONTEXT.getSocketFactory());

    public HttpUrlConnectionClientTest() throws Exception {
        cdn = new MediaCdnServer(LoopbackTls.CONTEXT);
        cdn.put("/d/f1", "hello".getBytes("UTF-8"));
    }

    @After
    public void stop() {
        cdn.stop();
    }

    private URL url(String path) throws Exception {
        // The host media.localhost is not what decides where to connect; only the port comes from
        // the stub, and the address list passed to connectWithFallback names the target.
        return new URL("https://media.localhost:" + new URL(cdn.address()).getPort() + path);
    }

    private DomainFrontingProvider provider(String prefix) {
        // A provider is a name, a URL template whose {PATH} and {QS} are filled from the request
        // URL, and the host to send; prefix points a provider at another path, e.g. "/bad" turns
        // /d/f1 into /bad/d/f1.
        return new DomainFrontingProvider(new String[]{"loopback", cdn.address() + prefix + "{PATH}?{QS}", "media.localhost"});
    }

    @Test
    public void connectsToTheResolvedAddressUnderTheUrlsPathAndQuery() throws Exception {
        HttpResponse response = HttpUrlConnectionClient.instance.getConnector().connectWithFallback(tls, url("/d/f1?x=1"),
                Collections.singletonList(InetAddress.getByName("127.0.0.1")), null);
        assertEquals(200, response.getStatusCode());
        try (InputStream in = response.getInputStream()) {
            assertArrayEquals("hello".getBytes("UTF-8"), in.readAllBytes());
        }
        response.close();
        // On a direct connection the logged host is the address and port connected to, not
        // media.localhost.
        assertEquals("GET /d/f1?x=1 127.0.0.1:" + new URL(cdn.address()).getPort(), cdn.requests.get(0));
    }

    @Test
    public void afterTheLastAddressFailsTriesTheFrontingProvidersPastAServerError() throws Exception {
        // The first provider's path answers 503, and the client moves on to the second provider
        // instead of returning that response, so two requests are logged in order.
        cdn.failures.put("/bad/d/f1", 503);
        // the server listens on IPv4 only, so the IPv6 loopback refuses
        HttpResponse response = HttpUrlConnectionClient.instance.getConnector().connectWithFallback(tls, url("/d/f1?x=1"),
                Collections.singletonList(InetAddress.getByName("::1")), Arrays.asList(provider("/bad"), provider("")));
        assertEquals(200, response.getStatusCode());
        response.close();
        assertEquals(Arrays.asList("GET /bad/d/f1?x=1 media.localhost", "GET /d/f1?x=1 media.localhost"), cdn.requests);
    }

    @Test
    public void aServerErrorFromTheLastProviderIsReturned() throws Exception {
        cdn.failures.put("/bad/d/f1", 502);
        HttpResponse response = HttpUrlConnectionClient.instance.getConnector().connectWithFallback(tls, url("/d/f1?"),
                Collections.singletonList(InetAddress.getByName("::1")), Collections.singletonList(provider("/bad")));
        // With no provider left, the 502 from the last one is handed back as a response rather
        // than raised.
        assertEquals(502, response.getStatusCode());
        response.close();
        assertTrue(cdn.requests.get(0).startsWith("GET /bad/d/f1"));
    }
}
