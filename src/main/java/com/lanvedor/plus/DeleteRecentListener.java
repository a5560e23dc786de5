package com.lanvedor.plus;

import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

// "Delete recent" dialog, yes: removes the file that keeps the recently used emojis.
final class DeleteRecentListener implements DialogInterface.OnClickListener {
    private final Context context;

    DeleteRecentListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new File(context.getFilesDir(), "emoji").delete();
    }
}
