/*
 * Background job that sends yandex_text to the Yandex translation web API for the yandex_lang pair
 * and shows the outcome in a dialog. doInBackground runs on a worker thread and tries
 * yandex_translate, then yandex_translate2, returning "error" if both throw. onPostExecute then
 * receives that string on the UI thread. The two request methods differ only in which GB key they
 * append.
 */
package com.gb.CodesOther;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;

import com.gb.atnfas.GB;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class TranslateTask extends AsyncTask<String, Void, String> {
    String yandex_lang;
    String yandex_text;
    Activity activity;

    public TranslateTask(String yandex_lang, String yandex_text, Activity activity) {
        this.yandex_lang = yandex_lang;
        this.yandex_text = yandex_text;
        this.activity = activity;
    }

    // tries the first key, then falls back to the second one
    @Override
    protected String doInBackground(String... urls) {

        // The fallback is taken only when the first call throws an IOException or ParseException.
        // A response whose code is not 200 returns "Error 190" normally, so the second key is not
        // tried in that case.
        try {
            return yandex_translate();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            return yandex_translate2();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when both attempts threw; "error" is then displayed in the dialog just like
        // a translation.
        return "error";
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // The dialog shows whatever string arrived, error markers included. Copy hands that
            // same string to CopyTextClickListener, and OK uses NoOpClickListener. If building or
            // showing throws, a toast appears instead, with the Arabic text when GB.getLanguage()
            // is true.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setCancelable(true);

            builder.setPositiveButton(android.R.string.copy, new CopyTextClickListener(activity, result));

            builder.setNegativeButton(android.R.string.ok, new NoOpClickListener());

            builder.setTitle(GB.done_translate);

            builder.setMessage(result);

            builder.create().show();
        } catch (Exception e) {
            if (GB.getLanguage()) {
                GB.ShowToast("خطأ بالترجمة, يرجى التحقق من الاتصال بالانترنت", activity);
            } else {
                GB.ShowToast("An error occurred!,please try again.", activity);
            }
        }
    }


    public String yandex_translate() throws IOException, ParseException, org.json.simple.parser.ParseException {
        // The text is URL-encoded as UTF-8 so spaces and non-ASCII characters survive in the query
        // string. The key comes from GB.TranslateID, and the URL prefix passes through GB.url.
        String translate_url = GB.url("https://translate.yandex.net/api/v1.5/tr.json/translate?key=") + GB.TranslateID + "&lang=" + yandex_lang
                + "&text=" + URLEncoder.encode(yandex_text.toString(), "UTF-8");
        URL yandex_translate_url = new URL(translate_url);
        InputStream is = yandex_translate_url.openConnection().getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        // Only the first line of the response is read, so the whole JSON body has to arrive on a
        // single line to parse.
        String response_json = reader.readLine();
        JSONParser parser = new JSONParser();
        JSONObject json = (JSONObject) parser.parse(response_json);
        JSONArray text_array = (JSONArray) json.get("text");
        // The text array is read before the status check but used only when "code" is "200", and
        // its first element is returned as the translation.
        if (json.get("code").toString().equals("200")) {
            return text_array.get(0).toString();
        }
        return "Error 190";
    }

    public String yandex_translate2() throws IOException, ParseException, org.json.simple.parser.ParseException {
        // Same request as yandex_translate except that the key comes from GB.TranslateID2.
        String translate_url = GB.url("https://translate.yandex.net/api/v1.5/tr.json/translate?key=") + GB.TranslateID2 + "&lang=" + yandex_lang
                + "&text=" + URLEncoder.encode(yandex_text.toString(), "UTF-8");
        URL yandex_translate_url = new URL(translate_url);
        InputStream is = yandex_translate_url.openConnection().getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String response_json = reader.readLine();
        JSONParser parser = new JSONParser();
        JSONObject json = (JSONObject) parser.parse(response_json);
        JSONArray text_array = (JSONArray) json.get("text");
        if (json.get("code").toString().equals("200")) {
            return text_array.get(0).toString();
        }
        return "Error 190";
    }
}
