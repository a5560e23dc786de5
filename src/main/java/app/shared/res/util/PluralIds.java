/*
 * Holds the default status list's array id and inherits the shared helpers.
 */
package app.shared.res.util;

/**
 * The list of default statuses, with the shared helpers.
 */
public final class PluralIds extends app.common.ui.util.PluralIds {
    public static final int defaultStatusesId = com.mivevia.R.array.defaultStatusesId;

    private PluralIds() {
    }
}
