/*
 * Holds the raw resource id of the fronting providers list and a proxy address string, and
 * inherits the shared helpers.
 */
package app.res.shared.util;

/**
 * The network code's PluralIds: the fronting providers' raw file and the HTTP proxy address.
 */
public final class PluralIds extends app.common.ui.util.PluralIds {
    public static final int DOMAIN_FRONTING_PROVIDERS = com.mivevia.R.raw.domain_fronting_providers;
    /**
     * "host:port" of the HTTP proxy, used only while FeatureFlags.isProxyEnabled(). The tree gives
     * no address: none is set.
     */
    public static String PROXY_ADDRESS = "";

    private PluralIds() {
    }
}
