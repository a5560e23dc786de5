/*
 * Shows the link messages of one chat, named by the intent's "jid" extra, in a cursor-backed
 * RecyclerView under sticky headers built from timestamp buckets. Each load has two stages.
 * BucketCountTask queries off the UI thread, then gives the cursor to the adapter with headers for
 * one screenful of rows and starts BucketAssignTask. BucketAssignTask re-runs the query, groups
 * every row and posts batches through ReportBucketRunnable and ReportLastBucketRunnable. The
 * buckets list is UI-thread state that header callbacks read by position. reloadLinks restarts
 * both stages on message, receipt or search changes, and onDestroy stops them.
 */
package com.mivevia;

import app.res.values.ids.color.ColorIds;

import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gb.atnfas.GB;
import com.mivevia.core.AppContext;
import com.mivevia.data.DbErrorReporter;
import com.mivevia.data.LinkMessageStore;
import com.mivevia.data.MessageListener;
import com.mivevia.data.MessageNotifier;
import com.mivevia.data.MessageStore;
import com.mivevia.emoji.EmojiFormatter;
import com.mivevia.gallerypicker.BucketGrouper;
import com.mivevia.protocol.Message2;
import com.mivevia.stickyheadersrecycler.StickyHeadersRecyclerView;
import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.Checks;
import com.lanvedor.util.LinkUtils;
import com.lanvedor.util.Log;
import com.lanvedor.util.SearchHighlighter;
import com.lanvedor.util.ThumbnailLoader;
import com.lanvedor.util.WrappedDrawable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class LinksGalleryFragment extends Fragment implements MediaGallery.SearchListener  {
    /**
     * Shared singletons, fetched when the fragment is constructed. Several are public so the row
     * listeners, tasks and runnables in this package can reach them through the fragment.
     */
    private final AppContext sharedSettings = AppContext.INSTANCE;
    public final ActivityTools uiExecutor = ActivityTools.getInstance();
    private final LocaleInfo contactLoader = LocaleInfo.getInstance();
    public final MessageStore messageRowMapper = MessageStore.getInstance();
    public final LinkMessageStore linksCursorSource = LinkMessageStore.getInstance();
    private final MessageNotifier observers = MessageNotifier.INSTANCE;
    public final ThumbnailLoader thumbnailLoader = ThumbnailLoader.getInstance();
    public final DbErrorReporter dbErrorTracker = DbErrorReporter.INSTANCE;

    /**
     * The latest count stage started by reloadLinks, kept so the next reload or onDestroy can
     * cancel it before it delivers a cursor.
     */
    private BucketCountTask bucketCountTask;
    /**
     * The latest full grouping stage, started from BucketCountTask.onPostExecute. It is cancelled
     * by reloadLinks, by the next count result and by onDestroy.
     */
    BucketAssignTask bucketAssignTask;
    public LinksAdapter adapter;

    public String jid;

    /**
     * The last query seen by onSearchQueryChanged, used only to skip repeated identical queries;
     * the reload itself reads the query from the host activity.
     */
    private String searchText = "";

    public final BucketGrouper bucketizer = new BucketGrouper(sharedSettings, contactLoader);
    /**
     * Header groups in list order, each holding the number of consecutive rows under it.
     * BucketCountTask fills it for one screenful only, so the counts may sum to less than the row
     * count until BucketAssignTask's reports replace it. It is changed only on the UI thread.
     */
    public final ArrayList<BucketGrouper.MediaBucket> buckets = new ArrayList<>();

    /**
     * Views of one link row plus the message and URL from the latest bind. The three listeners
     * read linkMessage and linkUrl at click time, so they act on the current bind, and they do
     * nothing while linkMessage is still null.
     */
    public final class LinkViewHolder extends RecyclerView.ViewHolder {
        final LinksGalleryFragment fragment = LinksGalleryFragment.this;
        final TextView titleView;
        private final View actionView;
        final View starView;
        public final ImageView thumbnail;
        final TextView descriptionView;
        final TextView hostView;
        Message2 linkMessage;
        // The URL this row shows and a tap opens; null when it shows none.
        String linkUrl;

        public LinkViewHolder(View view) {
            super(view);

            this.titleView = (TextView)view.findViewById(android.arch.persistence.a.c.c_2.mI);
            this.actionView = view.findViewById(android.arch.persistence.a.c.c_2.mJ);
            this.starView = view.findViewById(android.arch.persistence.a.c.c_2.tV);
            this.thumbnail = (ImageView)view.findViewById(android.arch.persistence.a.c.c_2.vd);
            this.descriptionView = (TextView)view.findViewById(android.arch.persistence.a.c.c_2.vs);
            this.hostView = (TextView)view.findViewById(android.arch.persistence.a.c.c_2.wm);
            // The action view opens the chat at this message, a tap on the row opens the row's
            // URL, and a long press starts or toggles selection. Each of them toggles selection
            // instead when selection mode is on.
            this.actionView.setOnClickListener(LinkRowClickListener.create(this));
            view.setOnClickListener(LinkOpenClickListener.create(this));
            view.setOnLongClickListener(LinkLongClickListener.create(this));
        }
    }

    private final MessageListener linkChangeListener = new MessageListener() {
        @Override
        public final void onMessagesLoaded(Collection<Message2> collection,
                                           String tag, Map<String, Integer> map, boolean flag) {
            // When there are messages, it reloads only if at least one belongs to this chat; the
            // loop returns once the iterator runs out without a match. With a null or empty
            // collection it reloads unless a non-null tag names another chat, so a null tag always
            // reloads.
            if (collection != null && !collection.isEmpty()) {
                Iterator<Message2> it = collection.iterator();
                do {
                    if (!it.hasNext()) {
                        return;
                    }
                } while (!it.next().key.remoteJid.equals(LinksGalleryFragment.this.jid));
            } else if (tag != null && !tag.equals(LinksGalleryFragment.this.jid)) {
                return;
            }
            LinksGalleryFragment.reloadLinks(LinksGalleryFragment.this);
        }

        @Override
        public final void onReceiptsLoaded(Collection<Message2> collection, Map<String, Integer> map) {
            // Reloads at most once per call, at the first receipt for this chat; the collection
            // must be non-null for the loop.
            for (
                    Message2 message : collection) {
                if (message.key.remoteJid.equals(LinksGalleryFragment.this.jid)) {
                    LinksGalleryFragment.reloadLinks(LinksGalleryFragment.this);
                    return;
                }
            }
        }
    };

    /**
     * Cancels both running stages so a stale cursor or bucket batch cannot land after the new
     * query. It then starts a fresh count stage with the host activity's current search query;
     * BucketAssignTask is started later by that stage. The activity must be a GalleryHostActivity,
     * or the cast throws.
     */
    public static void reloadLinks(final LinksGalleryFragment fragment) {
        if (fragment.bucketCountTask != null) {
            fragment.bucketCountTask.cancelLoad();
        }
        if (fragment.bucketAssignTask != null) {
            fragment.bucketAssignTask.cancelLoad();
        }
        fragment.bucketCountTask = fragment.new BucketCountTask(((GalleryHostActivity) fragment.getActivity()).getSearchQuery());
        AsyncExecutor.execute(fragment.bucketCountTask, new Void[0]);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Unregistering first stops message callbacks from starting new loads. The adapter then
        // lets go of its cursor, and both stages are cancelled and cleared.
        this.observers.unregisterListener(this.linkChangeListener);
        this.adapter.swapCursor((Cursor)null);

        if (this.bucketAssignTask != null) {
            this.bucketAssignTask.cancelLoad();
            this.bucketAssignTask = null;
        }
        if (this.bucketCountTask != null) {
            this.bucketCountTask.cancelLoad();
            this.bucketCountTask = null;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(android.arch.persistence.a.a_2.dC, container, false);
    }

    /**
     * Rebinds every row and header from the existing cursor and buckets without querying again.
     */
    @Override
    public final void refreshItems() {
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onSearchQueryChanged(String query) {
        // Identical queries, including null against null, are ignored. A new query, even null
        // after the initial "", is stored and triggers a reload.
        if (!TextUtils.equals(this.searchText, query)) {
            searchText = query;
            reloadLinks(this);
        }
    }

    /**
     * Does nothing while getView is null, as before the view is created or after it is destroyed.
     */
    final void setLoadingVisible(boolean visible)
    {
        View localView = getView();
        if (localView != null)
            localView.findViewById(android.arch.persistence.a.c.c_2.qb).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The chat id comes from the activity intent and is null if the extra is absent; every
        // query and row read below uses it.
        this.jid = getActivity().getIntent().getStringExtra("jid");

        RecyclerView view = (RecyclerView)Checks.checkNotEmpty(getView()).findViewById(android.arch.persistence.a.c.c_2.iM);
        // The adapter must exist before the listener is registered and reloadLinks runs, because
        // their results call swapCursor and notifyDataSetChanged on it.
        this.adapter = new LinksAdapter();
        view.setAdapter(this.adapter);

        ViewCompat.setNestedScrollingEnabled(view, true);
        ViewCompat.setNestedScrollingEnabled(getView().findViewById(android.R.id.empty), true);

        if (getActivity() instanceof MediaGallery) {
            view.addOnScrollListener(((MediaGallery)getActivity()).scrollListener);
        }

        // The loading indicator shown here is hidden only once a count stage delivers a non-null
        // cursor.
        this.observers.registerListener(this.linkChangeListener);
        setLoadingVisible(true);
        reloadLinks(this);
    }

    /**
     * First load stage: it queries the links cursor off the UI thread and keeps the cursor and its
     * row count for onPostExecute. Its jid field receives the search query from reloadLinks and is
     * passed as the second argument of queryLinks.
     */
    final class BucketCountTask extends AsyncTask{
        private int count;
        private Cursor cursor;
        /**
         * Lets cancelLoad abort a query in progress. It is guarded by this task's lock because
         * cancelLoad runs on the UI thread while doInBackground sets and clears it on the worker.
         */
        private android.support.v4.os.CancellationSignal cancelSignal;
        private final String jid;

        public BucketCountTask(String jid) {
            this.jid = jid;
        }

        /**
         * cancel(true) marks the task cancelled, so AsyncTask calls onCancelled instead of
         * onPostExecute. The signal, if a query is running, aborts that query.
         */
        final void cancelLoad() {
            super.cancel(true);
            synchronized (this) {
                if (this.cancelSignal != null) {
                    this.cancelSignal.cancel();
                }
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // A task cancelled before it started skips the query and returns with no cursor.
            if (!isCancelled()) {
                synchronized (this) {
                    this.cancelSignal = new android.support.v4.os.CancellationSignal();
                }
                try {
                    this.cursor = LinksGalleryFragment.this.linksCursorSource.queryLinks(LinksGalleryFragment.this.jid, this.jid, this.cancelSignal);
                    if (this.cursor != null) {
                        try {
                            // The count is read on the worker thread. If reading it throws, the
                            // cursor is closed and dropped before the exception is rethrown, so it
                            // is not left open.
                            this.count = this.cursor.getCount();
                            Log.i("linksgalleryfragment/loadInBackground " + this.count);
                        } catch (RuntimeException e) {
                            this.cursor.close();
                            this.cursor = null;
                            throw e;
                        }
                    }
                } finally {
                    // Cleared whether or not the query succeeded, so a later cancelLoad does not
                    // touch a finished signal.
                    synchronized (this) {
                        this.cancelSignal = null;
                    }
                }
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // A null cursor leaves everything unchanged, including the visible loading indicator.
            if (this.cursor != null) {
                LinksGalleryFragment.this.setLoadingVisible(false);
                View localView = LinksGalleryFragment.this.getView();
                if (localView != null) {
                    Log.i("linksgalleryfragment/onLoadFinished " + this.count);
                    // The empty view shows only when the query returned zero rows.
                    localView.findViewById(android.R.id.empty).setVisibility(this.count == 0 ? View.VISIBLE : View.GONE);

                    // Any earlier full grouping is cancelled so its batches cannot mix with the
                    // screenful built next.
                    if (LinksGalleryFragment.this.bucketAssignTask != null) {
                        LinksGalleryFragment.this.bucketAssignTask.cancelLoad();
                    }
                    LinksGalleryFragment.this.buckets.clear();
                    BucketGrouper.MediaBucket bucket = null;
                    // Only the rows that fit on one screen are grouped here; BucketAssignTask groups all of them.
                    int maxItemsPerScreen = localView.getHeight() / LinksGalleryFragment.this.getContext().getResources().getDimensionPixelSize(android.arch.persistence.a.c.bp) + 1;
                    Log.i("linksgalleryfragment/approxScreenItemCount " + maxItemsPerScreen);
                    // Example: with a 1920 px view and a 160 px row dimension, maxItemsPerScreen
                    // is 1920 / 160 + 1 = 13, so at most 13 rows are read and grouped here.
                    for (int i = 0; this.cursor.moveToNext() && i < maxItemsPerScreen; i++) {
                        Message2 message = Checks.checkNotEmpty(LinksGalleryFragment.this.messageRowMapper.readMessage(this.cursor, LinksGalleryFragment.this.jid));
                        BucketGrouper.MediaBucket current = LinksGalleryFragment.this.bucketizer.getBucket(message.timestamp);
                        // Consecutive rows in the same bucket share one entry whose count restarts
                        // at 0. Buckets A, A, B give [A count 2, B count 1]. A bucket is added
                        // only when a different one starts, so the last one needs the add after
                        // the loop.
                        if (bucket == null || !bucket.equals(current)) {
                            if (bucket != null) {
                                LinksGalleryFragment.this.buckets.add(bucket);
                            }
                            bucket = current;
                            bucket.count = 0;
                        }
                        bucket.count++;
                    }
                    if (bucket != null) {
                        LinksGalleryFragment.this.buckets.add(bucket);
                    }
                    // The adapter gets the cursor only after the screenful of headers exists, so
                    // the first layout already has headers for the visible rows.
                    LinksGalleryFragment.this.adapter.swapCursor(this.cursor);

                    // The full grouping uses the same search query and runs its own query, leaving
                    // the adapter's cursor untouched.
                    LinksGalleryFragment.this.bucketAssignTask = LinksGalleryFragment.this.new BucketAssignTask(this.jid);
                    AsyncExecutor.execute(LinksGalleryFragment.this.bucketAssignTask, new Void[0]);
                }
            }
        }

        @Override
        protected final void onCancelled(Object result) {
            // A cursor queried before cancellation never reaches the adapter, so it is closed here.
            if (this.cursor != null) {
                this.cursor.close();
                this.cursor = null;
            }
        }
    }

    /**
     * Second load stage: it re-queries the links, groups every row into buckets and posts finished
     * buckets to the UI thread in batches; onPostExecute then redraws. The report runnables reach
     * the fragment and reportedCount through this task.
     */
    final class BucketAssignTask extends AsyncTask {
        final LinksGalleryFragment fragment = LinksGalleryFragment.this;
        private android.support.v4.os.CancellationSignal cancelSignal;
        private final String jid;
        /**
         * Counts the buckets already added by ReportBucketRunnable. While it is 0 the list still
         * holds BucketCountTask's screenful, which the first report clears. It is read and written
         * only on the UI thread.
         */
        int reportedCount;

        public BucketAssignTask(String jid) {
            this.jid = jid;
        }

        final void cancelLoad() {
            super.cancel(true);
            synchronized (this) {
                if (this.cancelSignal != null) {
                    this.cancelSignal.cancel();
                }
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // A task cancelled before starting runs no query and posts nothing.
            if (!isCancelled()) {
                synchronized (this) {
                    this.cancelSignal = new android.support.v4.os.CancellationSignal();
                }
                // This cursor belongs to the task alone and is closed in the finally block.
                Cursor cursor = LinksGalleryFragment.this.linksCursorSource.queryLinks(LinksGalleryFragment.this.jid, this.jid, this.cancelSignal);
                long now = SystemClock.uptimeMillis();
                ArrayList<BucketGrouper.MediaBucket> reported = new ArrayList<>();
                try {
                    BucketGrouper.MediaBucket bucket = null;
                    // The loop ends at the last row or as soon as the task is cancelled. A bucket
                    // goes into reported only once a different bucket follows it, because the
                    // current bucket may still grow.
                    while (cursor.moveToNext() && !isCancelled()) {
                        Message2 message = Checks.checkNotEmpty(LinksGalleryFragment.this.messageRowMapper.readMessage(cursor, LinksGalleryFragment.this.jid));
                        BucketGrouper.MediaBucket current = LinksGalleryFragment.this.bucketizer.getBucket(message.timestamp);
                        if (bucket == null || !bucket.equals(current)) {
                            if (bucket != null) {
                                reported.add(bucket);
                            }
                            bucket = current;
                            bucket.count = 0;
                        }
                        bucket.count++;
                        // Finished buckets are handed to the UI at most once per second.
                        if (!reported.isEmpty() && now + 1000 < SystemClock.uptimeMillis()) {
                            now = SystemClock.uptimeMillis();
                            // Example: with now at 5000 ms, finished buckets are posted only once
                            // uptime passes 6000 ms, and now then moves to that time. The UI gets
                            // a copy and reported is cleared, so the worker never changes a list
                            // the UI thread is reading.
                            ArrayList arrayList = new ArrayList(reported);
                            reported.clear();
                            LinksGalleryFragment.this.uiExecutor.runOnUiThread(ReportBucketRunnable.create(this, arrayList));
                        }
                    }
                    // The last open bucket is complete only if the loop reached the end, so it is
                    // added unless the task was cancelled.
                    if (!(bucket == null || isCancelled())) {
                        reported.add(bucket);
                    }
                    // The final batch is always posted, even when empty; ReportLastBucketRunnable
                    // ignores empty batches and cancelled tasks.
                    LinksGalleryFragment.this.uiExecutor.runOnUiThread(ReportLastBucketRunnable.create(this, reported));
                } catch (SQLiteDiskIOException sqLiteDiskIOException) {
                    // A disk I/O failure is passed to dbErrorTracker with the argument 1 and then
                    // rethrown; the finally block still runs.
                    LinksGalleryFragment.this.dbErrorTracker.reportError(1);
                    throw sqLiteDiskIOException;
                } finally {
                    synchronized (this) {
                        this.cancelSignal = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                Log.i("linksgalleryfragment/all buckets assigned");
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Runs only if the grouping was not cancelled, since AsyncTask skips onPostExecute for
            // cancelled tasks.
            LinksGalleryFragment.this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds cursor rows to LinkViewHolder and supplies the sticky headers from the fragment's
     * buckets list: header position i has buckets[i].count rows under it.
     */
    final class LinksAdapter extends CursorRecyclerAdapter implements StickyHeadersRecyclerView.HeaderAdapter  {
        public LinksAdapter() {
            super(LinksGalleryFragment.this.getContext());
        }

        @Override
        public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup paramViewGroup) {
            View localView = LinksGalleryFragment.this.getActivity().getLayoutInflater().inflate(android.arch.persistence.a.a_2.dX, paramViewGroup, false);
            localView.setClickable(false);
            localView.setBackgroundColor(ContextCompat.getColor(LinksGalleryFragment.this.getContext(), ColorIds.galleryHeaderBackground));
            return new HeaderViewHolder(localView);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Row roots must be FrameLayouts, because onBindCursorViewHolder casts itemView to
            // FrameLayout to set the selection overlay.
            FrameLayout view = (FrameLayout)RtlLayoutHelper.inflate(LinksGalleryFragment.this.uiExecutor, LinksGalleryFragment.this.getActivity().getLayoutInflater(), android.arch.persistence.a.a_2.dB, parent, false);
            view.findViewById(android.arch.persistence.a.c.c_2.jS).setBackgroundColor(-1184275);
            ((FrameLayout)view.findViewById(android.arch.persistence.a.c.c_2.jT)).setForeground(ContextCompat.getDrawable(LinksGalleryFragment.this.getContext(), android.arch.persistence.a.c.b_2.a_2.abb));
            ((ImageView)view.findViewById(android.arch.persistence.a.c.c_2.dj)).setImageDrawable(new WrappedDrawable(ContextCompat.getDrawable(LinksGalleryFragment.this.getContext(), android.arch.persistence.a.c.b_2.a_2.as)));
            return new LinkViewHolder(view);
        }

        @Override
        public final void onBindCursorViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            final LinkViewHolder linkHolder = (LinkViewHolder)holder;
            // link_index is the position, among the URLs found in the message text, of the URL
            // this row shows.
            int linkIndex = cursor.getInt(cursor.getColumnIndex("link_index"));
            linkHolder.linkMessage = LinksGalleryFragment.this.messageRowMapper.readMessage(cursor, LinksGalleryFragment.this.jid);
            String text = null;
            String linkUrl = null;
            ArrayList<String> links = null;
            String matchedText = null;
            String linkText = null;
            String title = null;
            String description = null;
            boolean showThumbnail = false;

            // Type 15 messages have no text to scan. The description becomes one of two strings
            // chosen by key.fromMe, and no URL is set.
            if (linkHolder.linkMessage.mediaWaType == 15) {
                text = "";
                description = linkHolder.fragment.getString(linkHolder.linkMessage.key.fromMe ? android.arch.persistence.room.a_2.xU : android.arch.persistence.room.a_2.xT);
                GB.setTypeface(linkHolder.descriptionView, null, 2);
            } else {
                // Type 0 messages take their text from getData and others from the caption.
                // matchedText, used later for the host, prefers the message's url field and falls
                // back to the first URL in the text.
                text = Checks.checkNotEmpty(linkHolder.linkMessage.mediaWaType == 0 ? linkHolder.linkMessage.getData() : linkHolder.linkMessage.mediaCaption);
                linkUrl = LinkUtils.getFirstUrl(text);
                links = LinkUtils.getUrls(text);
                if (TextUtils.isEmpty(linkHolder.linkMessage.url)) {
                    matchedText = linkUrl;
                } else {
                    matchedText = linkHolder.linkMessage.url;
                }
                if (links != null && links.size() > linkIndex) {
                    linkText = links.get(linkIndex);
                } else {
                    linkText = linkUrl;
                }
                title = linkHolder.linkMessage.mediaCaption;
                description = linkHolder.linkMessage.description;
                GB.setTypeface(linkHolder.descriptionView, null, 0);
            }

            // The tap target is stored here, before linkText may be replaced by the title below.
            linkHolder.linkUrl = linkText;
            // A message that is exactly its URL, with no title or description, gets a fixed string
            // resource as its title instead of the URL again. Otherwise the text is shown with
            // emoji formatting and search-term highlighting. For type 15 the text is "" and
            // linkUrl is null, so the text branch runs with an empty string.
            if (text.equals(linkUrl) && TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
                linkHolder.titleView.setText(android.arch.persistence.room.a_2.Fl);
            } else {
                Paint p = linkHolder.titleView.getPaint();
                linkHolder.titleView.setText(SearchHighlighter.highlight(linkHolder.fragment.getContext(), EmojiFormatter.format(text, linkHolder.fragment.getContext(), p), ((GalleryHostActivity) linkHolder.fragment.getActivity()).getSearchTerms()));
            }

            // Preview fields belong to the message's first URL, so only the row showing that URL
            // uses them, with the title as its first line and the thumbnail loaded. Other rows
            // drop the description, show a thumbnail only for types other than 0 and 15, and take
            // the host from their own URL. For type 15 both URLs are null and so equal, which
            // shows its description and loads the thumbnail.
            if (TextUtils.equals(linkUrl, linkText) && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(description))) {
                showThumbnail = true;
                linkText = title;
            } else {
                description = null;
                showThumbnail = linkHolder.linkMessage.mediaWaType != 0 && linkHolder.linkMessage.mediaWaType != 15;
                matchedText = linkText;
            }
            // The text is linkText, then a newline only when both parts exist, then the
            // description. The span runs from the end of linkText (0 without it) to the end.
            // Example: "Title" and "Desc" give "Title\nDesc", with the span over characters 5 to
            // 10.
            SpannableStringBuilder descriptionBuilder = new SpannableStringBuilder((linkText == null ? "" : linkText) + (TextUtils.isEmpty(description) ? "" : (linkText == null ? "" : "\n") + description));
            if (!TextUtils.isEmpty(description)) {
                descriptionBuilder.setSpan(new ForegroundColorSpan(Integer.MIN_VALUE), linkText == null ? 0 : linkText.length(), descriptionBuilder.length(), 0);
            }
            // The cast requires SearchHighlighter.highlight to return a SpannableStringBuilder for
            // this input, or it throws.
            descriptionBuilder = (SpannableStringBuilder)SearchHighlighter.highlight(LinksGalleryFragment.this.getContext(), descriptionBuilder, ((GalleryHostActivity) LinksGalleryFragment.this.getActivity()).getSearchTerms());
            linkHolder.descriptionView.setText(descriptionBuilder);
            // Loading shows a plain colour placeholder first. A null or zero-sized bitmap falls
            // back to the same centred default icon used when no thumbnail is wanted.
            if (showThumbnail) {
                LinksGalleryFragment.this.thumbnailLoader.loadThumbnail(linkHolder.linkMessage, linkHolder.thumbnail, new ThumbnailLoader.Callback() {
                    @Override
                    public final int getTargetSize() {
                        return LinksGalleryFragment.this.thumbnailLoader.getThumbnailSize();
                    }

                    @Override
                    public final void onPlaceholder(View view) {
                        linkHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        linkHolder.thumbnail.setImageDrawable(new ColorDrawable(-7829368));
                    }

                    @Override
                    public final void onLoaded(View view, Bitmap bitmap, Message2 message) {
                        if (bitmap == null || bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {
                            linkHolder.thumbnail.setVisibility(View.VISIBLE);
                            linkHolder.thumbnail.setImageResource(android.arch.persistence.a.c.b_2.a_2.XB);
                            linkHolder.thumbnail.setBackgroundColor(-3155748);
                            linkHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                            return;
                        }
                        linkHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        linkHolder.thumbnail.setImageBitmap(bitmap);
                    }
                });
            } else {
                linkHolder.thumbnail.setVisibility(View.VISIBLE);
                linkHolder.thumbnail.setImageResource(android.arch.persistence.a.c.b_2.a_2.XB);
                linkHolder.thumbnail.setBackgroundColor(-3155748);
                linkHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            }

            String host = null;
            if (!TextUtils.isEmpty(matchedText)) {
                try {
                    host = new URL(matchedText).getHost();
                } catch (MalformedURLException ignored) {
                }
            }
            if (!TextUtils.isEmpty(host)) {
                linkHolder.hostView.setText(host);
                linkHolder.hostView.setVisibility(View.VISIBLE);
            } else {
                linkHolder.hostView.setVisibility(View.GONE);
            }
            // The star and the selection overlay are set on every bind because RecyclerView reuses
            // row views for other messages.
            linkHolder.starView.setVisibility(linkHolder.linkMessage.starred ? View.VISIBLE : View.GONE);

            if (((GalleryHostActivity) LinksGalleryFragment.this.getActivity()).isMessageSelected(linkHolder.linkMessage)) {
                ((FrameLayout) linkHolder.itemView).setForeground(new ColorDrawable(ContextCompat.getColor(LinksGalleryFragment.this.getContext(), ColorIds.selectionOverlay)));
            } else {
                ((FrameLayout) linkHolder.itemView).setForeground(null);
            }
        }

        @Override
        public final void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((HeaderViewHolder)holder).headerView.setText(LinksGalleryFragment.this.buckets.get(position).toString());
        }

        @Override
        public final int getHeaderCount() {
            return LinksGalleryFragment.this.buckets.size();
        }

        @Override
        public final int getHeaderItemCount(int position) {
            return LinksGalleryFragment.this.buckets.get(position).count;
        }

        /**
         * Header ids are the bucket time negated, so buckets with different times get different
         * ids.
         */
        @Override
        public final long getHeaderId(int position) {
            return -LinksGalleryFragment.this.buckets.get(position).getTimeInMillis();
        }
    }

    /**
     * Holds the text view in which a header shows its bucket's toString text.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerView;

        public HeaderViewHolder(View view) {
            super(view);
            this.headerView = (TextView)view.findViewById(android.arch.persistence.a.c.c_2.lo);
        }
    }
}
