/*
 * Sizes four folders on a background thread. Back on the main thread, it compares the total with a
 * limit read from the settings.
 */
package com.lanvedor.plus;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

// Started by the settings screen: when the folders that the clean dialog empties hold more than
// "clean_checking_limit_picker" MB, the clean dialog is offered.
final class CleanCheckTask extends AsyncTask<Void, Void, Long> {
    private final Utils utils;

    CleanCheckTask(Utils utils) {
        this.utils = utils;
    }

    @Override
    protected Long doInBackground(Void... none) {
        // The Databases folder sits beside the plus folder, not inside it, hence getParentFile.
        File plus = new File(Environment.getExternalStorageDirectory() + BackupUtils.plusDirName);
        File[] dirs = {new File(utils.getFilesDir() + "/Logs"), new File(plus.getParentFile(), "Databases"),
                new File(plus, "cache"), new File(plus, "downloads")};
        long size = 0L;
        for (File dir : dirs) {
            // listFiles returns null for a missing folder, which then adds nothing. Only a
            // folder's direct entries are counted, each by File.length.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    size += f.length();
                }
            }
        }
        return size;
    }

    @Override
    protected void onPostExecute(Long size) {
        // The MB value becomes bytes in long arithmetic, so large values don't overflow an int.
        // For example, 100 gives 100 × 1024 × 1024 = 104,857,600.
        long limit = Utils.getSizePref(utils, "clean_checking_limit_picker", 100) * 1024L * 1024L;
        // The task may end after the screen has begun finishing, and then no dialog is shown.
        if (size > limit && !utils.isFinishing()) {
            Utils.showCleanDialog(utils);
        }
    }
}
