/*
 * The four folders are fixed when the dialog is built. A click cleans each in turn and adds up
 * what Utils.cleanDirectory returns.
 */
package com.lanvedor.plus;

import android.content.DialogInterface;
import android.text.format.Formatter;
import android.widget.Toast;

import java.io.File;

// Clean dialog, yes: empties the four folders and tells how much was freed.
final class CleanConfirmListener implements DialogInterface.OnClickListener {
    private final Utils utils;
    private final File[] dirs;

    CleanConfirmListener(Utils utils, File logs, File databases, File cache, File downloads) {
        this.utils = utils;
        this.dirs = new File[]{logs, databases, cache, downloads};
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        long freed = 0L;
        for (File dir : dirs) {
            freed += Utils.cleanDirectory(dir);
        }
        // The sum is formatted as a byte size, so 1,048,576 reads as about 1 MB.
        Toast.makeText(utils, Formatter.formatFileSize(utils, freed), Toast.LENGTH_LONG).show();
    }
}
