/*
 * Downloads a catalogue of themes, shows it as a list and installs the theme the user taps.
 * onCreate checks the network and starts GetThemeLinkXml. That task shows a progress dialog and,
 * in the background, parses each theme element into a map of the KEY_ fields stored in the shared
 * ListMap. It then binds the maps to a LazyAdapter along with the newThemes flag. A tap hands that
 * row's map to PickThemeTask, which saves the theme's settings file and wallpaper and applies
 * them. ListMap must be filled before onPostExecute binds it, and the click handler reads from it
 * later.
 */
package com.gb.atnfas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class CustomizedListView extends Activity {
    /**
     * Names of the child elements read from each theme element; the same strings are the map keys
     * that the adapter and PickThemeTask look up.
     */
    static final String KEY_Date = "date";
    static final String KEY_IMAGE_Chats = "image_chats";
    static final String KEY_IMAGE_Wallpaper = "image_wp";
    static final String KEY_Name = "name";
    static final String KEY_NEW = "new";
    static final String KEY_DATE_NEW = "datenew";
    static final String KEY_Theme = "theme";
    static final String KEY_XML_THEME_dl = "xml_theme_dl";
    static final String KEY_WP_THEME_dl = "wp_theme_dl";
    static final String KEY_ID = "id";
    /**
     * Replaced by a new list at the start of each background load; if parsing fails partway, it
     * holds only the themes read so far.
     */
    ArrayList<HashMap<String, String>> ListMap;
    ListView list;
    LazyAdapter adapter;
    /**
     * onCreate sets this to "new" when GB.NewThemeStr equals "new" and to "old" otherwise, so the
     * initial value is replaced before the adapter sees it.
     */
    String newThemes = "i";

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GB.getID("theme_activity", "layout", this));
        if (GB.NewThemeStr.equals("new")) {
            newThemes = "new";
        } else {
            newThemes = "old";
        }
        // When offline, the screen shows an error toast and closes without starting the download.
        if (!GB.isOnline(getApplicationContext())) {
            GB.ShowToast(GB.getString("UpErr", getApplicationContext()), getApplicationContext());
            finish();
        } else {
            // The task keeps this activity so it can show its dialog and toasts.
            GetThemeLinkXml getThemeLinkXml = new GetThemeLinkXml(this);
            getThemeLinkXml.execute("https://themes.example/wp-content/uploads/Themes/themes.xml");
        }
    }

    class GetThemeLinkXml extends AsyncTask<String, Integer, ArrayList<HashMap<String, String>>> {

        Activity activity;
        ProgressDialog mProgressDialog;

        public GetThemeLinkXml(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            try {
                ListMap = new ArrayList<HashMap<String, String>>();
                XMLParser parser = new XMLParser();
                // GB.url is applied to the address before the fetch; the whole document is read as
                // one string and then parsed into a DOM.
                String xml = parser.getXmlFromUrl(GB.url("https://themes.example/wp-content/uploads/Themes/themes.xml")); // getting XML from URL
                org.w3c.dom.Document doc = parser.getDomElement(xml); // getting DOM element
                // Each theme element becomes one map, with one entry for each KEY_ name, holding
                // whatever parser.getValue returns for that child.
                org.w3c.dom.NodeList nl = doc.getElementsByTagName("theme");
                for (int i = 0; i < nl.getLength(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    org.w3c.dom.Element e = (org.w3c.dom.Element) nl.item(i);
                    map.put(KEY_Name, parser.getValue(e, KEY_Name));
                    map.put(KEY_Date, parser.getValue(e, KEY_Date));
                    map.put(KEY_XML_THEME_dl, parser.getValue(e, KEY_XML_THEME_dl));
                    map.put(KEY_WP_THEME_dl, parser.getValue(e, KEY_WP_THEME_dl));
                    map.put(KEY_IMAGE_Chats, parser.getValue(e, KEY_IMAGE_Chats));
                    map.put(KEY_IMAGE_Wallpaper, parser.getValue(e, KEY_IMAGE_Wallpaper));
                    map.put(KEY_ID, parser.getValue(e, KEY_ID));
                    map.put(KEY_NEW, parser.getValue(e, KEY_NEW));
                    map.put(KEY_DATE_NEW, parser.getValue(e, KEY_DATE_NEW));
                    ListMap.add(map);

                }
                // The result is null on success too; onPostExecute reads ListMap, not the returned
                // value.
                return null;
            } catch (Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
            super.onPostExecute(hashMaps);
            try {
                // An exception while dismissing is ignored, so the list still gets bound.
                if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
            } catch (Exception e) {
            }
            // The network is checked again after loading; when offline, the screen closes instead
            // of showing the list.
            if (!GB.isOnline(activity)) {
                GB.ShowToast(GB.getString("UpErr", activity), activity);
                finish();
            } else {
                list = (ListView) findViewById(GB.getID("list", "id", activity));
                // newThemes tells the adapter which theme style flag is set.
                adapter = new LazyAdapter(activity, ListMap, newThemes);
                list.setAdapter(adapter);
                list.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false; // Not consumed, so the list handles the touch as usual.
                    }
                });
                // Picking a theme downloads its settings and wallpaper and applies them.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each tap starts its own task with the map at the tapped position.
                        new PickThemeTask().execute(ListMap.get(position));
                    }
                });
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work; when offline it closes the
            // screen, and doInBackground still runs afterwards.
            if (!GB.isOnline(activity)) {
                GB.ShowToast(GB.getString("UpErr", activity), activity);
                finish();
            } else {
                mProgressDialog = new ProgressDialog(activity);
                mProgressDialog.setTitle(GB.getString("register_wait_message", activity));
                mProgressDialog.setMessage(GB.getString("downloading_theme", activity));
                // The dialog is shown only while the activity exists and is not finishing.
                if (activity != null && !activity.isFinishing()) mProgressDialog.show();

            }

        }
    }


    /**
     * Downloads the picked theme's settings file and wallpaper into the themes folder, where
     * GB.loadThemeXml and GB.loadThemeWP apply them from; then returns to Utils (request 8463)
     * with "reboot", so that it reloads its settings.
     */
    class PickThemeTask extends AsyncTask<HashMap<String, String>, Void, Boolean> {

        @Override
        protected Boolean doInBackground(HashMap<String, String>... themes) {
            // mkdirs leaves an existing folder as it is.
            File dir = GB.folder(GB.GBWA() + "/Themes");
            dir.mkdirs();
            try {
                // The settings file is written first and the wallpaper second, under fixed names,
                // so each download overwrites the previous theme's file.
                GB.copy(new URL(GB.url(themes[0].get(KEY_XML_THEME_dl))).openStream(), new File(dir, "theme.xml"));
                GB.copy(new URL(GB.url(themes[0].get(KEY_WP_THEME_dl))).openStream(), new File(dir, "theme.jpg"));
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            // After a failed download the screen stays open, so another theme can be picked.
            if (!downloaded) {
                GB.ShowToast(GB.getString("UpErr", CustomizedListView.this), CustomizedListView.this);
                return;
            }
            // Both loaders read the files just written into the themes folder.
            GB.loadThemeXml(CustomizedListView.this);
            GB.loadThemeWP(CustomizedListView.this);
            setResult(RESULT_OK, new Intent().putExtra("reboot", true));
            finish();
        }
    }
}
