/*
 * Holds the restored messages plural id and inherits the shared helpers, but replaces their
 * progress bar tint with its own.
 */
package app.shared.ui.res;

/**
 * The restored-messages plural, with the shared helpers.
 */
public final class PluralIds extends app.common.ui.util.PluralIds {
    public static final int restoredMessages = com.mivevia.R.plurals.restoredMessages;

    private PluralIds() {
    }

    public static void tintProgressBar(android.widget.ProgressBar progressBar, int color) {
        // Being static, this hides the inherited tintProgressBar for calls made through this
        // class. mutate keeps the tint off other bars that share the drawable. Only the
        // indeterminate drawable is tinted.
        progressBar.getIndeterminateDrawable().mutate().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
    }
}
