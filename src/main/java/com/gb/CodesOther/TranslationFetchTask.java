/*
 * Background task that downloads a text resource chosen by the value of GB.GBWA() and parses it as
 * JSON. It stores api2 in GB.TranslateID2 and returns api. On the main thread a successful result
 * is stored in GB.TranslateID, and a TranslateTask is started for the saved language and text with
 * GB.GBActivity. Any failure while downloading or parsing returns the marker ?, which skips the
 * follow-up.
 */
package com.gb.CodesOther;

import android.content.Context;
import android.os.AsyncTask;

import com.gb.atnfas.GB;

import java.io.DataInputStream;
import java.net.URL;

public class TranslationFetchTask extends AsyncTask<String, String, String> {
    int counter;
    String lang;
    Context context;
    String text;

    public TranslationFetchTask(String lang, String text, Context context) {
        this.lang = lang;
        this.text = text;
        this.context = context;
    }

    protected void onPreExecute() {
    }

    protected String doInBackground(String... f_url) {
        DataInputStream in;
        try {
            // Two exact values select their own resource, and every other value, including an
            // unexpected one, falls to the last.
            if(GB.GBWA().equals("MiveVia")){
                in = new DataInputStream(new URL(GB.url("https://www.updates.example/wp-content/uploads/TranslationGBWA.txt")).openStream());
            }
            else if(GB.GBWA().equals("MiveVia3")){
                in = new DataInputStream(new URL(GB.url("https://www.updates.example/wp-content/uploads/TranslationGBWA3.txt")).openStream());
            }
            else {
                in = new DataInputStream(new URL(GB.url("https://www.updates.example/wp-content/uploads/TranslationGBWAPlus.txt")).openStream());
            }

            String text = "";
            String line;
            // Lines are joined without separators, so the JSON must not depend on line breaks.
            while ((line = in.readLine()) != null) {
                text = (text + line);
            }
            org.json.JSONObject obj = new org.json.JSONObject(text);
            String TranslateID = obj.getString("api");
            // TranslateID2 is set here, before api2 is known to have succeeded as a whole, and it
            // stays set even if nothing after it runs.
            GB.TranslateID2 = obj.getString("api2");
            return TranslateID;
        } catch (Exception e) {
            return "?";
        }
    }

    protected void onPostExecute(String file_url) {
        if (!file_url.equals("?")) {
            GB.TranslateID = file_url;
            new TranslateTask(lang, text, GB.GBActivity).execute();
        }
    }
}
