// Stand-in for the WVersionManager library (a version checker for apps outside the store), which no
// registry serves; the code calls its checkVersion() under the short name a(). It asks the mod's
// update site (BackupUtils.siteUrl, a setting: loopback in tests) for "/version.json", a JSON object
// {"version_code": N, "url": "..."}; a newer version is stored and offered by UpdateDialogHelper.
package com.lanvedor.plus;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WVersionManager {
    private final Activity activity;

    public WVersionManager(Activity activity) {
        this.activity = activity;
    }

    public void a() {
        new CheckTask().execute(com.gb.atnfas.GB.url(BackupUtils.siteUrl + "/version.json"));
    }

    private final class CheckTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... urls) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                return new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject version) {
            if (version == null || activity.isFinishing()) {
                return;
            }
            Utils.setUtilsPrefInt(activity, "update_version_code", version.optInt("version_code"));
            Utils.setUtilsPrefString(activity, "update_url", version.optString("url"));
            UpdateDialogHelper helper = new UpdateDialogHelper(activity);
            if (helper.shouldShow()) {
                helper.createDialog().show();
            }
        }
    }
}
