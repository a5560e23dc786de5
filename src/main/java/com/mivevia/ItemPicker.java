/*
 * Wraps one startActivityForResult round trip. pick starts the given intent under this picker's
 * request code. The screen feeds every result to onActivityResult, which claims only results
 * carrying that code and turns the returned URI into a PickerItem of the picker's media type.
 */
package com.mivevia;

import android.app.Activity;
import android.content.Intent;

/**
 * One of the phone's pickers, started for a result under its own request code; what it returns, or
 * that nothing was picked, goes to its listener as an item of the picker's media type.
 */
public final class ItemPicker {
    public interface Listener {
        void onItemPicked(PickerItem item, boolean cancelled);
    }

    final int requestCode;
    final int mediaType;
    final Listener listener;

    public ItemPicker(int requestCode, int mediaType, Listener listener) {
        this.requestCode = requestCode;
        this.mediaType = mediaType;
        this.listener = listener;
    }

    public void pick(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, this.requestCode);
    }

    /** Hands a result to the listener when it is this picker's; a cancelled pick has no item. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // false means the result belongs to some other request and is left to the caller.
        if (requestCode != this.requestCode) {
            return false;
        }
        // A non-OK result code, a null intent or an intent without a data URI all count as
        // cancelled.
        boolean cancelled = resultCode != Activity.RESULT_OK || data == null || data.getData() == null;
        this.listener.onItemPicked(cancelled ? null : new PickerItem(data.getData(), this.mediaType), cancelled);
        return true;
    }
}
