package com.gb.atnfas;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * CustomizedListView's rows: one theme each, its name over its date; with newThemes "new" the
 * date shown is the theme's "datenew".
 */
public class LazyAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<HashMap<String, String>> data;
    private final String newThemes;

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        HashMap<String, String> theme = data.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(theme.get("name"));
        ((TextView) row.findViewById(android.R.id.text2)).setText(theme.get(newThemes.equals("new") ? "datenew" : "date"));
        return row;
    }
}
