/*
 * Activity base that hosts one ListView taken from the content view by the id android.R.id.list.
 * ensureListView falls back to the platform list_content layout when no view has been found yet.
 * onContentViewChanged then looks up the list, wires the empty view and click listener, reapplies
 * the adapter and queues a focus request on the main thread.
 */
package com.mivevia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanvedor.util.Preconditions;

public class ListActivityBase extends BaseActivity2 {

    /**
     * Bound to the main looper, so the focus runnable runs on the UI thread after the current
     * content change finishes.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ListView listView;
    private boolean contentReady;
    /**
     * Tells the list it has a focusable view; it is posted, so it runs later and onDestroy removes
     * any pending copy.
     */
    private Runnable focusRunnable = () -> listView.focusableViewAvailable(listView);
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener3(this);
    ListAdapter listAdapter;

    public ListActivityBase() {
        this.contentReady = false;
    }

    /**
     * Only sets the default layout while no list has been found, so a layout the subclass set
     * itself is kept.
     */
    private void ensureListView() {
        if (this.listView == null) {
            setContentView(android.R.layout.list_content);
        }
    }

    public final void setListAdapter(ListAdapter listAdapter) {
        // Locks on the activity so the stored adapter and the one on the ListView are set
        // together.
        synchronized (this) {
            ensureListView();
            this.listAdapter = listAdapter;
            this.listView.setAdapter(listAdapter);
        }
    }

    public final ListView getListView() {
        ensureListView();
        return Preconditions.checkNotEmpty(this.listView);
    }

    @Override
    public void onDestroy() {
        this.handler.removeCallbacks(this.focusRunnable);
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        // Makes sure the list exists before the base class restores state, so saved list state has
        // a view to go into.
        ensureListView();
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public final void onContentViewChanged() {
        super.onContentViewChanged();
        View findViewById = findViewById(android.R.id.empty);
        this.listView = (ListView)findViewById(android.R.id.list);
        if (this.listView == null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
        } else {
            if (findViewById != null) {
                this.listView.setEmptyView(findViewById);
            }
            this.listView.setOnItemClickListener(this.itemClickListener);
            // contentReady is false on the first call, so the adapter is reapplied only when the
            // content view changes again. Because listView is already set by then, ensureListView
            // inside setListAdapter does not call setContentView again.
            if (this.contentReady) {
                setListAdapter(this.listAdapter);
            }
            this.handler.post(this.focusRunnable);
            this.contentReady = true;
        }
    }
}
