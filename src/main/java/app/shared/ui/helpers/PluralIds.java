/*
 * Holds the storage screen's plurals ids and builds its clear confirmation, which can ask whether
 * to keep starred messages and media files. The buttons report to a callback. A builder is
 * returned, so the caller can change the dialog further before showing it.
 */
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

    /**
     * A confirmation with the given title and message. Each flag adds a check box: the first to
     * keep starred messages, the second to keep media files. OK reports their states to the
     * callback; cancelling calls onCancel.
     */
    public static android.support.v7.app.AlertDialog.Builder createConfirmDialog(android.app.Activity activity, CharSequence title,
            CharSequence message, final com.lanvedor.util.ProfilePhotoLoader callback, boolean keepStarredBox, boolean keepMediaBox) {
        android.widget.LinearLayout boxes = new android.widget.LinearLayout(activity);
        boxes.setOrientation(android.widget.LinearLayout.VERTICAL);
        // Both boxes are always made, even when hidden, so the OK handler can read them. A box
        // left out stays unchecked and reports false.
        final android.widget.CheckBox keepStarred = new android.widget.CheckBox(activity);
        keepStarred.setText(com.mivevia.R.string.keep_starred_messages);
        final android.widget.CheckBox keepMedia = new android.widget.CheckBox(activity);
        keepMedia.setText(com.mivevia.R.string.keep_media_files);
        if (keepStarredBox) {
            boxes.addView(keepStarred);
        }
        if (keepMediaBox) {
            boxes.addView(keepMedia);
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle(title).setMessage(message);
        builder.setView(boxes);
        // The lambdas capture the final boxes and read isChecked only when OK is pressed, so they
        // report the states at that moment.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onConfirm(keepStarred.isChecked(), keepMedia.isChecked()));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancel());
        // Cancelling covers Back and outside taps, while the negative button dismisses instead, so
        // each path calls onCancel once.
        builder.setOnCancelListener(dialog -> callback.onCancel());
        return builder;
    }
}
