package com.mivevia;

/**
 * This build's expiry as the home warns of it: a build whose expiry date (ExpiryChecker) is less
 * than a week away on the server's clock (the device's clock corrected by the offset the connection
 * learnt) is about to expire.
 */
public final class SoftwareInfo {
    static final long WARNING_PERIOD = 7L * 86400000L;
    private static final SoftwareInfo instance = new SoftwareInfo(ExpiryChecker.getInstance());

    private final ExpiryChecker expiryChecker;

    private SoftwareInfo(ExpiryChecker expiryChecker) {
        this.expiryChecker = expiryChecker;
    }

    public static SoftwareInfo getInstance() {
        return instance;
    }

    public long getExpiryTime() {
        return this.expiryChecker.getExpiryDate().getTime();
    }

    /** Not yet expired, and expiring within the warning period. */
    public boolean isAboutToExpire() {
        com.mivevia.core.Clock clock = com.mivevia.core.Clock.getInstance();
        long left = getExpiryTime() - (clock.now() + clock.serverOffset);
        return left > 0 && left < WARNING_PERIOD;
    }
}
