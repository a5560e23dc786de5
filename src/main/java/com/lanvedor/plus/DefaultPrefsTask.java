/*
 * Takes no input and returns null. Its only effect is Utils.setMyDefaultPrefs running on a
 * background thread, so the caller doesn't wait for it.
 */
package com.lanvedor.plus;

import android.content.Context;
import android.os.AsyncTask;

// Utils.setAppOnCreate: writes the remaining default settings off the main thread.
final class DefaultPrefsTask extends AsyncTask<Void, Void, Void> {
    private final Context context;

    DefaultPrefsTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... none) {
        Utils.setMyDefaultPrefs(context);
        return null;
    }
}
