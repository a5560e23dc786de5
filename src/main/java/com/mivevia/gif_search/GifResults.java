/*
 * Runs one HTTP request for a JSON list of GIFs, at most once. load starts an AsyncTask on the
 * thread pool and registers the request in GifSearchListener's pending set. When the task
 * completes, on the main thread, it records failed and loaded and hands itself to the current
 * adapter. cancel detaches the adapter and cancels the task. A load after completion replays the
 * stored items without fetching again.
 */
package com.mivevia.gif_search;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One request to a GIF source: fetched in the background when an adapter takes it, then handed to
 * that adapter's onResultsLoaded. failed is set when the source could not be read.
 */
public final class GifResults {
    public final GifSource source;
    final String address;
    public final List<GifResult> items = new ArrayList<>();
    public boolean failed;
    /**
     * Becomes true only in onPostExecute, and lets load serve the stored result instead of
     * fetching again.
     */
    boolean loaded;
    /**
     * The adapter that receives the result; cancel sets it to null, so a task that finishes
     * afterwards delivers to no one.
     */
    GifAdapter adapter;
    private AsyncTask<Void, Void, Boolean> task;

    GifResults(GifSource source, String address) {
        this.source = source;
        this.address = address;
    }

    void load(GifAdapter target) {
        adapter = target;
        if (loaded) {
            // Already fetched: the result is delivered at once, before load returns.
            target.onResultsLoaded(this);
            return;
        }
        if (task != null) {
            // A task is already running: only the target was changed above, and that task's
            // onPostExecute will deliver to the new target.
            return;
        }
        // Registered so that GifSearchListener.cancelRequests can cancel it; onPostExecute removes
        // it again.
        GifSearchListener.getInstance().pending.add(this);
        task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs off the main thread. The items it fills are read only after onPostExecute,
                // back on the main thread.
                return fetch();
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                GifSearchListener.getInstance().pending.remove(GifResults.this);
                // failed lets adapters tell a request that could not be read apart from one that
                // found nothing.
                failed = !ok;
                loaded = true;
                if (adapter != null) {
                    adapter.onResultsLoaded(GifResults.this);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void cancel() {
        adapter = null;
        if (task != null) {
            // cancel(true) may interrupt the fetch; a cancelled AsyncTask calls onCancelled
            // instead of onPostExecute, so loaded stays false.
            task.cancel(true);
        }
    }

    private boolean fetch() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // Any status other than 200 counts as a failure with no items.
            if (connection.getResponseCode() != 200) {
                return false;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the copy loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // A body without a "results" array throws, and the request lands in the catch below.
            JSONArray results = new JSONObject(out.toString("UTF-8")).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject gif = results.getJSONObject(i);
                // id and url are required. A missing preview falls back to url, and width and
                // height default to 0; {"id":"a","url":"u"} gives preview "u" and size 0 by 0.
                GifResult item = new GifResult(gif.getString("id"), gif.getString("url"), gif.optString("preview", gif.getString("url")),
                        gif.optInt("width"), gif.optInt("height"));
                item.source = source;
                items.add(item);
            }
            return true;
        } catch (Exception e) {
            // Items parsed before the failure are dropped, so a failed request never shows a
            // partial list.
            items.clear();
            return false;
        }
    }
}
