/*
 * A listener for a two-check-box dialog: onConfirm gets each box's state, and onCancel needs no
 * override.
 */
package com.lanvedor.util;

/**
 * Called when the user confirms a dialog that offers two choices as check boxes.
 */
public interface ProfilePhotoLoader {
    void onConfirm(boolean first, boolean second);

    /** The dialog was closed without confirming. */
    default void onCancel() {
    }
}
