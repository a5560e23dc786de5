package app.shared.ui.helpers;

/**
 * Plurals of the storage usage screen, with the shared helpers.
 */
public final class PluralIds extends app.common.ui.util.PluralIds {
    public static final int selectionSummary = com.mivevia.R.plurals.selectionSummary;
    public static final int clearDialogTitle = com.mivevia.R.plurals.clearDialogTitle;
    public static final int clearDialogMessage = com.mivevia.R.plurals.clearDialogMessage;

    private PluralIds() {
    }
}
