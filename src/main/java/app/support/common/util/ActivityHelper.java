/*
 * Adds nothing of its own; this name reaches every inherited static helper.
 */
package app.support.common.util;

/**
 * The shared dialog helpers (app.common.ui.util.PluralIds) under the name some callers use.
 */
public final class ActivityHelper extends app.common.ui.util.PluralIds {
    private ActivityHelper() {
    }
}
