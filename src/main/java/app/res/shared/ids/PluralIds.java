/*
 * Holds the plurals ids for message summaries, inherits the shared helpers, and opens the problem
 * report from the status screen. Callers resolve each id with getQuantityString and a count, which
 * picks the plural form.
 */
package app.res.shared.ids;

/**
 * Plurals of the message summaries, with the shared helpers.
 */
public final class PluralIds extends app.common.ui.util.PluralIds {
    public static final int itemCount = com.mivevia.R.plurals.itemCount;
    public static final int itemCountWithText = com.mivevia.R.plurals.itemCountWithText;
    public static final int participantsAdded = com.mivevia.R.plurals.participantsAdded;
    public static final int participantsRemoved = com.mivevia.R.plurals.participantsRemoved;
    public static final int participantsPromoted = com.mivevia.R.plurals.participantsPromoted;
    public static final int participantsDemoted = com.mivevia.R.plurals.participantsDemoted;
    public static final int paymentSummary = com.mivevia.R.plurals.paymentSummary;
    public static final int paymentSummarySuffix = com.mivevia.R.plurals.paymentSummarySuffix;
    public static final int paymentSummaryWithoutSuffix = com.mivevia.R.plurals.paymentSummaryWithoutSuffix;

    private PluralIds() {
    }

    /** The status screen's done: the problem report opens with the status's title, text and code. */
    public static void handleStatusAction(android.app.Activity activity, String title, String text, Integer code) {
        // No report name is passed, so the name extra is null. code may be null too, because
        // createIntent takes an Integer.
        activity.startActivity(app.support.report.util.PluralIds.createIntent(activity, title, text, code, null));
    }
}
