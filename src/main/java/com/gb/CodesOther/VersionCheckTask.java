/*
 * Background task that decodes a stored address with StringCodec and switches it to https. It
 * downloads text from that address, parses it as JSON, returns ver1 and stores ver2 in the static
 * size_font. On the main thread, a result other than ? is written to default shared preferences
 * under color_voice_input_picker, and a VersionFollowUpTask is started with GB.GBActivity. Any
 * failure in the background yields ?, which skips both steps.
 */
package com.gb.CodesOther;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.gb.atnfas.GB;

import java.io.DataInputStream;
import java.net.URL;

public class VersionCheckTask extends AsyncTask<String, String, String> {
    Activity activity;
    int counter;

    public VersionCheckTask(Activity activity) {
        this.activity = activity;
    }

    protected void onPreExecute() {
    }

    protected String doInBackground(String... f_url) {
        DataInputStream in;
        try {
            String temp = "aHR0cDovL3d3dy5nYm1vZHMuY28vd3AtY29udGVudC91cGxvYWRzL3l5LnR4dA==";
            final byte[] textByte = StringCodec.decode(temp);
            final String url = new String(textByte, "UTF-8");
            in = new DataInputStream(toHttps(new URL(url)).openStream());
            String text = "";
            String line;
            // Lines are concatenated without separators before JSON parsing.
            while ((line = in.readLine()) != null) {
                text = (text + line);
            }
            org.json.JSONObject obj = new org.json.JSONObject(text);
            String ver1 = obj.getString("ver1");
            size_font = obj.getString("ver2");
            return ver1;

        } catch (Exception e) {
            return "?";
        }
    }

    private static URL toHttps(URL source) throws java.net.MalformedURLException {
        if ("http".equalsIgnoreCase(source.getProtocol())) {
            // Port -1 makes the URL use the https default port instead of carrying over an
            // explicit http port. Other protocols are returned unchanged.
            return new URL("https", source.getHost(), -1, source.getFile());
        }
        return source;
    }

    /**
     * Written by doInBackground with the ver2 value, and null until a fetch succeeds.
     */
    public static String size_font;

    protected void onPostExecute(String file_url) {

        if (!file_url.equals("?")) {
            try {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("color_voice_input_picker", file_url);
                // commit writes synchronously. Any exception here, including one from starting the
                // follow-up task, is caught and ignored.
                editor.commit();
                new VersionFollowUpTask(GB.GBActivity).execute();
            } catch (Exception e) {
            }
        }
    }
}
