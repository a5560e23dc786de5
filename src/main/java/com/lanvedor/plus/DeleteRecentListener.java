/*
 * Works on two copies of the same list, the file in app storage and RecentEmojis' shared in-memory
 * list, so neither survives the click.
 */
package com.lanvedor.plus;

import android.content.Context;
import android.content.DialogInterface;

import com.mivevia.emoji.RecentEmojis;

import java.io.File;

// "Delete recent" dialog, yes: removes the file that keeps the recently used emojis, and the list
// that RecentEmojis loaded from it, so that the picker shows none and the next pick saves only it.
final class DeleteRecentListener implements DialogInterface.OnClickListener {
    private final Context context;

    DeleteRecentListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // File.delete returns false for a missing file, and that result is ignored.
        new File(context.getFilesDir(), "emoji").delete();
        RecentEmojis.INSTANCE.weights = null;
    }
}
