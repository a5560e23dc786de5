/*
 * Returning true consumes the long press, so the button's ordinary click doesn't also fire on
 * release.
 */
package com.lanvedor.plus;

import android.app.Activity;
import android.view.View;

// Long press on a chat's emoji button: offers to delete the recently used emojis.
final class EmojiButtonLongClickListener implements View.OnLongClickListener {
    private final Activity activity;

    EmojiButtonLongClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        Utils.deleteRecentDialog(activity);
        return true;
    }
}
