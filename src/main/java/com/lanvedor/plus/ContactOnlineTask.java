/*
 * Runs with one number. The name lookup happens in doInBackground, and the toast and tone in
 * onPostExecute on the main thread.
 */
package com.lanvedor.plus;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

// Utils.checkContactOnline: names the contact that came online (looked up off the main thread), then
// shows the status toast and plays the chosen tone when those settings are on.
final class ContactOnlineTask extends AsyncTask<String, Void, String> {
    private final Context context;

    ContactOnlineTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... numbers) {
        String name = Utils.getContactDisplayName(context, numbers[0]);
        // Without a matching contact, the number itself is shown.
        return name != null ? name : numbers[0];
    }

    @Override
    protected void onPostExecute(String name) {
        if (Utils.getUtilsPrefBoolean(context, "status_toast_check")) {
            Toast.makeText(context, name + " " + context.getString(Utils.getONLINEStringID()), Toast.LENGTH_SHORT).show();
        }
        // The tone is read directly from the settings file, and an empty string means no tone.
        String tone = context.getSharedPreferences(Utils.getUtilsPrefString(), Context.MODE_PRIVATE).getString("chats_play_contact_online_tone", "");
        if (tone.length() > 0) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(tone));
            // getRingtone can return null for a URI it can't play, and then nothing plays.
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
