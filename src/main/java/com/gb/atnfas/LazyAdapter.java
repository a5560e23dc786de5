/*
 * Adapter over a list of theme maps. Each row is inflated from the "theme_row" layout, looked up
 * by name, unless the list passes back one to reuse. The row gets its name and a date, and a
 * preview image that is downloaded on one background thread and set on the UI thread. The image's
 * tag holds the URL the row is waiting for, so a late download for a row that has since been
 * reused cannot replace the newer preview.
 */
package com.gb.atnfas;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The theme catalogue's rows: name, date ("datenew" when the new themes are listed) and a preview
 * fetched in the background.
 */
public class LazyAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<HashMap<String, String>> data;
    /**
     * Compared with "new" in getView: when equal, rows show KEY_DATE_NEW rather than KEY_Date.
     * Must not be null, since equals is called on it.
     */
    private final String newThemes;
    /**
     * A single thread, so previews download one at a time, in the order the rows were bound.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();

    public LazyAdapter(Activity activity, ArrayList<HashMap<String, String>> data, String newThemes) {
        this.activity = activity;
        this.data = data;
        this.newThemes = newThemes;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(GB.getlayout("theme_row", activity), parent, false);
        }
        HashMap<String, String> theme = data.get(position);
        ((TextView) view.findViewById(GB.getID("title", "id", activity))).setText(theme.get(CustomizedListView.KEY_Name));
        ((TextView) view.findViewById(GB.getID("date", "id", activity))).setText(theme.get(newThemes.equals("new") ? CustomizedListView.KEY_DATE_NEW : CustomizedListView.KEY_Date));
        final ImageView image = (ImageView) view.findViewById(GB.getID("list_image", "id", activity));
        final String url = theme.get(CustomizedListView.KEY_IMAGE_Chats);
        // The tag is set before the download starts, because the UI-thread check compares against
        // it.
        image.setTag(url);
        // Clearing the old bitmap keeps a reused row from showing the previous theme's preview
        // until the new one arrives.
        image.setImageBitmap(null);
        loader.execute(new Runnable() {
            @Override
            public void run() {
                // Any failure (bad URL, network error) leaves the row with no preview;
                // decodeStream returns null for undecodable data, which also leaves the image
                // empty.
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // a recycled row shows only its latest theme's preview
                            if (url.equals(image.getTag())) {
                                image.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // no preview
                }
            }
        });
        return view;
    }
}
