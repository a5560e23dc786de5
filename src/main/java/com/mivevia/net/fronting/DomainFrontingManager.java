/*
 * Keeps the domain-fronting providers in three lists: pending, active (passed a probe) and failed.
 * All of them are read once from a bundled raw resource, one provider per line. getProviders hands
 * out a merged, ordered copy and starts a background DomainFrontingProbe at most once per
 * 15-minute window. The probe reports each result through markProvider, which moves a provider out
 * of pending. Methods that change the lists are synchronized on the manager.
 */
package com.mivevia.net.fronting;

import android.os.SystemClock;
import android.text.TextUtils;

import app.res.shared.util.PluralIds;
import com.mivevia.core.AppContext;
import com.mivevia.net.HttpUrlConnectionClient;
import com.lanvedor.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DomainFrontingManager {
    /**
     * Filled by loadProviders. Entries stay here until a probe result moves them to
     * activeProviders or failedProviders.
     */
    public final List<DomainFrontingProvider> pendingProviders;
    public final List<DomainFrontingProvider> activeProviders;
    public final List<DomainFrontingProvider> failedProviders;
    /**
     * Set after a complete read or an encoding failure. While false, each loadProviders call
     * clears the lists and reads the resource again.
     */
    private boolean loaded;
    private final AppContext resources;
    public final HttpUrlConnectionClient httpClient;

    /**
     * 15 minutes (900000 ms) between background probes.
     */
    public static final long DEFAULT_TTL_MS = TimeUnit.MINUTES.toMillis(15L);
    /**
     * Measured with SystemClock.elapsedRealtime; 0 means no probe has started yet.
     */
    public long lastProbeTime;
    private static volatile DomainFrontingManager instance;

    private DomainFrontingManager(AppContext resources, HttpUrlConnectionClient httpClient) {
        this.pendingProviders = new ArrayList<>();
        this.activeProviders = new ArrayList<>();
        this.failedProviders = new ArrayList<>();
        this.resources = resources;
        this.httpClient = httpClient;
    }

    /**
     * Double-checked locking. The volatile field makes the fully built manager visible to threads
     * that skip the lock.
     */
    public static DomainFrontingManager getInstance() {
        if (instance == null) {
            synchronized (DomainFrontingManager.class) {
                if (instance == null) {
                    instance = new DomainFrontingManager(AppContext.instance, HttpUrlConnectionClient.instance);
                }
            }
        }
        return instance;
    }

    /**
     * Removal uses the provider's identity, since DomainFrontingProvider does not override equals.
     * The add is unconditional, so marking the same provider twice lists it twice.
     */
    final synchronized void markProvider(DomainFrontingProvider domainFrontingProvider, boolean active) {
        if (active) {
            this.activeProviders.add(domainFrontingProvider);
            this.pendingProviders.remove(domainFrontingProvider);
        } else {
            this.failedProviders.add(domainFrontingProvider);
            this.pendingProviders.remove(domainFrontingProvider);
        }
    }

    /**
     * Returns a new list ordered active, pending, failed, so providers that passed a probe come
     * first. A load failure is only logged, and whatever is already held is returned. Once the
     * last probe is older than DEFAULT_TTL_MS, a new probe starts in the background.
     */
    public final synchronized List<DomainFrontingProvider> getProviders() {
        try {
            loadProviders();
        } catch (IOException throwable) {
            Log.e("DomainFrontingManager/get-providers/error getting providers from the file", throwable);
        }
        List<DomainFrontingProvider> providers = new ArrayList<>();
        providers.addAll(this.activeProviders);
        providers.addAll(this.pendingProviders);
        providers.addAll(this.failedProviders);
        long now = SystemClock.elapsedRealtime();
        if (this.lastProbeTime == 0L || now - this.lastProbeTime > DEFAULT_TTL_MS) {
            // The timestamp is set before the thread starts and whatever the probe's outcome. For
            // example, a probe at 0 min blocks new probes at 10 min, and a call at 16 min starts
            // another.
            this.lastProbeTime = now;
            new Thread(new ThreadPriorityRunnable(new DomainFrontingProbe(this)), "DomainFrontingProbe").start();
        }
        return providers;
    }

    final synchronized void loadProviders() throws IOException {
        if (!this.loaded) {
            this.pendingProviders.clear();
            this.activeProviders.clear();
            this.failedProviders.clear();
            BufferedReader reader = null;
            // Only a missing stream is reported here. A bad line is logged and skipped, so one bad
            // entry does not drop the rest.
            InputStream openRawResource = this.resources.context.getResources().openRawResource(PluralIds.DOMAIN_FRONTING_PROVIDERS);
            if (openRawResource == null) {
                throw new IOException("domain-fronting-providers/open");
            }
            try {
                reader = new BufferedReader(new InputStreamReader(openRawResource, "UTF-8"));
                while (true) {
                    String readLine = reader.readLine();
                    if (readLine != null) {
                        try {
                            // collapse tabs and runs of spaces, then split into fields
                            String[] split = TextUtils.split(readLine.replaceAll("\t", " ").replaceAll("^ +| +$|( )+", "$1"), " ");
                            // Blank lines split into an empty array and are logged as bad. Fields
                            // past the third are ignored by the provider constructor.
                            if (split == null || split.length < 3) {
                                throw new IllegalArgumentException();
                            }
                            this.pendingProviders.add(new DomainFrontingProvider(split));
                        } catch (IllegalArgumentException e) {
                            Log.e("domain-fronting-providers/load/bad-line: ".concat(String.valueOf(readLine)));
                        }
                    } else {
                        PluralIds.closeQuietly(reader);
                        this.loaded = true;
                        return;
                    }
                }
            } catch (UnsupportedEncodingException e2) {
                PluralIds.closeQuietly(reader);
                this.loaded = true;
            } catch (Throwable th) {
                PluralIds.closeQuietly(reader);
                // Any other failure, such as a read error, leaves loaded false, so the next call
                // clears the lists and retries the whole file.
                throw th;
            }
        }
    }
}
