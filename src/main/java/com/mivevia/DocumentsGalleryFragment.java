/*
 * Lists one chat's document messages in a RecyclerView with sticky date headers, reloading
 * whenever the search query changes or the message listener sees traffic for this chat's jid.
 * Every reload goes through startBucketLoad, which cancels both background tasks and runs a
 * BucketLoadTask. Its onPostExecute groups the first screenful of rows into date buckets on the UI
 * thread, hands the cursor to GalleryAdapter, and starts a BucketAssignTask that groups every row
 * of a second query and posts the results in batches. The shared buckets list is what
 * GalleryAdapter reads for its headers: bucket i gives header i and the number of consecutive rows
 * under it.
 */
package com.mivevia;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout$1;
import android.support.design.widget.CoordinatorLayout$1;
import android.support.design.widget.FloatingActionButton$1;
import android.support.design.widget.b_2$5;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.shared.common.util.AppUtils;
import app.shared.common.util.res.Colors;

import com.mivevia.core.AppContext;
import com.mivevia.data.DbErrorReporter;
import com.mivevia.data.MediaCursor;
import com.mivevia.data.MediaCursorFactory;
import com.mivevia.data.MessageListener;
import com.mivevia.data.MessageNotifier;
import com.mivevia.data.MessageStore;
import com.mivevia.gallerypicker.BucketGrouper;
import com.mivevia.protocol.Message2;
import com.mivevia.stickyheadersrecycler.StickyHeadersRecyclerView;
import com.lanvedor.util.AsyncTaskExecutor;
import com.lanvedor.util.Log;
import com.lanvedor.util.MediaFileUtils;
import com.lanvedor.util.MediaViewUtils;
import com.lanvedor.util.NullCheck;
import com.lanvedor.util.SearchHighlighter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class DocumentsGalleryFragment
  extends Fragment
  implements MediaGallery.SearchListener
{
  /**
   * Cancelling both tasks first stops an earlier, slower load from delivering its cursor after
   * this one, because a cancelled AsyncTask gets onCancelled instead of onPostExecute.
   * bucketLoader is replaced on every call, while bucketAssigner is replaced only when the new
   * load reaches onPostExecute.
   */
  public static void startBucketLoad(DocumentsGalleryFragment fragment)
  {
    if (fragment.bucketLoader != null) {
      fragment.bucketLoader.cancelLoad();
    }
    if (fragment.bucketAssigner != null) {
      fragment.bucketAssigner.cancelAssign();
    }
    // The query is read from the host at call time. The host must be a GalleryHostActivity or the
    // cast throws.
    fragment.bucketLoader = fragment.new BucketLoadTask(((GalleryHostActivity)fragment.getActivity()).getSearchQuery());
    AsyncTaskExecutor.execute(fragment.bucketLoader, new Void[0]);
  }
  
  public GalleryAdapter adapter;
  /**
   * Restarts the whole load as soon as one receipt or message belongs to this chat; the first
   * match is enough, so each scan stops there.
   */
  private final MessageListener mediaListener = new MessageListener()
  {
    @Override
    public final void onReceiptsLoaded(Collection<Message2> messages, Map<String, Integer> counts)
    {
      Iterator iterator = messages.iterator();
      while (iterator.hasNext()) {
        if (((Message2)iterator.next()).key.remoteJid.equals(DocumentsGalleryFragment.this.jid))
        {
          DocumentsGalleryFragment.startBucketLoad(DocumentsGalleryFragment.this);
          return;
        }
      }
    }
    
    @Override
    public final void onMessagesLoaded(Collection<Message2> messages, String chatJid, Map<String, Integer> counts, boolean flag)
    {
      // A null or empty batch counts as a change to this chat when it names no chat or names this
      // one, and also triggers a reload.
      if ((messages == null) || (messages.isEmpty()))
      {
        if ((chatJid == null) || (chatJid.equals(DocumentsGalleryFragment.this.jid))) {
          DocumentsGalleryFragment.startBucketLoad(DocumentsGalleryFragment.this);
        }
        return;
      }
      Iterator iterator = messages.iterator();
      while (iterator.hasNext()) {
        if (((Message2)iterator.next()).key.remoteJid.equals(DocumentsGalleryFragment.this.jid))
        {
          DocumentsGalleryFragment.startBucketLoad(DocumentsGalleryFragment.this);
          return;
        }
      }
    }
  };
  /**
   * Its post() is how BucketAssignTask hands bucket batches back, wrapped in AddBucketsRunnable
   * and FinishBucketsRunnable.
   */
  public final AppSettings uiExecutor = AppSettings.getInstance();
  public final MessageStore database = MessageStore.getInstance();
  /**
   * Told about disk I/O failures during the bucket scan, with code 1, before the exception is
   * rethrown.
   */
  public final DbErrorReporter diskErrorHandler = DbErrorReporter.INSTANCE;
  public final MediaCursorFactory cursorFactory;
  /**
   * Null until onActivityCreated reads the "jid" intent extra. Both tasks query by it and the
   * listener compares message jids with it.
   */
  public String jid;
  /**
   * Used only to detect a changed query; the query actually loaded is read from the host activity
   * in startBucketLoad.
   */
  private String searchText = "";
  private BucketLoadTask bucketLoader;
  BucketAssignTask bucketAssigner;
  public final BucketGrouper bucketMapper;
  /**
   * Buckets in cursor order, each a run of consecutive rows with the same date bucket. It is
   * cleared and refilled by BucketLoadTask.onPostExecute, and GalleryAdapter reads it for every
   * header.
   */
  public final ArrayList<BucketGrouper.MediaBucket> buckets = new ArrayList<>();
  private final MessageNotifier mediaObserverRegistry;
  
  public DocumentsGalleryFragment()
  {
    // Lazily create the shared cursor factory
    if (MediaCursorFactory.instance == null) {
      // The second null check inside the lock covers two constructors that both passed the first
      // check, so at most one factory is created.
      synchronized (MediaCursorFactory.class)
      {
        if (MediaCursorFactory.instance == null) {
          MediaCursorFactory.instance = new MediaCursorFactory();
        }
      }
    }
    this.cursorFactory = MediaCursorFactory.instance;
    this.bucketMapper = new BucketGrouper(AppContext.INSTANCE, LocaleInfo.getInstance());
    this.mediaObserverRegistry = MessageNotifier.INSTANCE;
  }
  
  /**
   * Rebinds the rows without reloading the cursor. Binding reads the host's selection and search
   * terms afresh each time.
   */
  @Override
  public final void refreshItems()
  {
    this.adapter.notifyDataSetChanged();
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(AppBarLayout$1.cI, container, false);
  }
  
  /**
   * Reloads only when the query differs. TextUtils.equals treats two nulls as equal, so repeating
   * the same query does nothing.
   */
  @Override
  public final void onSearchQueryChanged(String query)
  {
    if (!TextUtils.equals(this.searchText, query))
    {
      this.searchText = query;
      startBucketLoad(this);
    }
  }
  
  /**
   * A no-op once the view is gone, since load results can arrive after the view has been
   * destroyed.
   */
  final void setProgressVisible(boolean visible)
  {
    if (this.getView() != null) {
      this.getView().findViewById(android.support.design.widget.e.re).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }
  
  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Must be set before the first load, because both tasks and the listener depend on it.
    this.jid = getActivity().getIntent().getStringExtra("jid");
    RecyclerView recyclerView = (RecyclerView)NullCheck.checkNotNull(this.getView()).findViewById(android.support.design.widget.e.jx);
    // The adapter exists before the listener is registered and the load started, since callbacks
    // from either reach this.adapter.
    this.adapter = new GalleryAdapter();
    recyclerView.setAdapter(this.adapter);
    ViewCompat.setNestedScrollingEnabled(recyclerView, true);
    ViewCompat.setNestedScrollingEnabled(this.getView().findViewById(android.R.id.empty), true);
    if ((getActivity() instanceof MediaGallery)) {
      recyclerView.setOnScrollListener(((MediaGallery)getActivity()).scrollListener);
    }
    // Paired with unregisterListener in onDestroy.
    this.mediaObserverRegistry.registerListener(this.mediaListener);
    setProgressVisible(true);
    startBucketLoad(this);
  }
  
  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    this.mediaObserverRegistry.unregisterListener(this.mediaListener);
    // Detaching the cursor also unregisters the adapter's content observer from it, through the
    // swapCursor override.
    this.adapter.swapCursor((Cursor)null);
    // Cancelled tasks skip onPostExecute, so neither can touch the adapter or buckets after this.
    // The references are dropped so a later startBucketLoad does not cancel them again.
    if (this.bucketAssigner != null)
    {
      this.bucketAssigner.cancelAssign();
      this.bucketAssigner = null;
    }
    if (this.bucketLoader != null)
    {
      this.bucketLoader.cancelLoad();
      this.bucketLoader = null;
    }
  }
  
  /**
   * Groups every row of a fresh query by date on a background thread, so headers cover rows beyond
   * the first screenful that BucketLoadTask groups.
   */
  final class BucketAssignTask
    extends AsyncTask<Void, Void, Void>
  {
    int bucketCount;
    /**
     * Set only while doInBackground runs its query, and guarded by this task's lock, so
     * cancelAssign can abort a query in progress.
     */
    private android.support.v4.os.CancellationSignal signal;
    
    final DocumentsGalleryFragment fragment()
    {
      return DocumentsGalleryFragment.this;
    }
    private final String searchText;
    
    public BucketAssignTask(String searchText)
    {
      this.searchText = searchText;
    }
    
    /**
     * cancel(true) only marks the task. The signal is what interrupts a query already inside
     * cursorFactory.query. A cancel that lands before the signal exists is caught by the
     * isCancelled() checks instead.
     */
    final void cancelAssign()
    {
      super.cancel(true);
      synchronized (this)
      {
        if (this.signal != null) {
          this.signal.cancel();
        }
      }
    }
    
    @Override
    protected final Void doInBackground(Void... params)
    {
      // A task cancelled before it starts does no query at all.
      if (!isCancelled())
      {
        synchronized (this)
        {
          this.signal = new android.support.v4.os.CancellationSignal();
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        ArrayList<BucketGrouper.MediaBucket> pending = new ArrayList<>();
        try
        {
          // The try-with-resources closes this second cursor when the scan ends; the adapter keeps
          // BucketLoadTask's cursor, not this one.
          try (MediaCursor mediaCursor = new MediaCursor(DocumentsGalleryFragment.this.database, DocumentsGalleryFragment.this.jid, DocumentsGalleryFragment.this.cursorFactory.query(DocumentsGalleryFragment.this.jid, this.searchText, this.signal)))
          {
            BucketGrouper.MediaBucket bucket;
            // Consecutive rows whose bucket equals the previous one are counted into that object;
            // a different bucket pushes the finished one to pending. For example, buckets A, A, B
            // give A.count 2 in pending and B.count 1 still open when the rows run out.
            if (mediaCursor.moveToFirst())
            {
              BucketGrouper.MediaBucket previous = null;
              for (;;)
              {
                // On cancellation the open bucket is kept in bucket but skipped at the end, while
                // buckets already in pending are still posted.
                if (isCancelled())
                {
                  bucket = previous;
                  break;
                }
                Message2 message = NullCheck.checkNotNull(mediaCursor.getMessage());
                bucket = DocumentsGalleryFragment.this.bucketMapper.getBucket(message.timestamp);
                if ((previous != null) && (previous.equals(bucket)))
                {
                  bucket = previous;
                }
                else
                {
                  if (previous != null) {
                    pending.add(previous);
                  }
                  // Counts accumulate on the bucket object itself, so a new run starts from zero.
                  bucket.count = 0;
                }
                bucket.count += 1;
                // Hand finished buckets to the UI at most once a second
                if ((!pending.isEmpty()) && (1000L + uptimeMillis < SystemClock.uptimeMillis()))
                {
                  uptimeMillis = SystemClock.uptimeMillis();
                  // A copy is posted so that clearing pending for the next batch cannot change the
                  // list the UI receives. The first flush happens once more than 1000 ms have
                  // passed since the scan began and at least one bucket is finished.
                  ArrayList<BucketGrouper.MediaBucket> batch = new ArrayList<>(pending);
                  pending.clear();
                  DocumentsGalleryFragment.this.uiExecutor.post(new AddBucketsRunnable(this, batch));
                }
                if (!mediaCursor.moveToNext()) {
                  break;
                }
                // previous advances only when another row exists, so after the loop bucket holds
                // the last, still-open bucket.
                previous = bucket;
              }
            }
            else
            {
              bucket = null;
            }
            // The last bucket never reaches pending inside the loop, because only a following,
            // different bucket pushes a bucket there.
            if ((bucket != null) && (!isCancelled())) {
              pending.add(bucket);
            }
            // Posted even when pending is empty, so a finished scan always ends with a
            // FinishBucketsRunnable.
            DocumentsGalleryFragment.this.uiExecutor.post(new FinishBucketsRunnable(this, pending));
          }
        }
        catch (SQLiteDiskIOException e)
        {
          // The error is reported, then rethrown, so nothing more is posted for this scan.
          DocumentsGalleryFragment.this.diskErrorHandler.reportError(1);
          throw e;
        }
        finally
        {
          synchronized (this)
          {
            // Clearing the signal means a later cancelAssign does not cancel a query that has
            // already finished.
            this.signal = null;
          }
        }
        Log.i("documentsgalleryfragment/all buckets assigned");
      }
      return null;
    }
    
    /**
     * Runs only for a scan that was not cancelled, and rebinds the whole list.
     */
    @Override
    protected final void onPostExecute(Void result)
    {
      DocumentsGalleryFragment.this.adapter.notifyDataSetChanged();
    }
  }
  
  /**
   * Opens the cursor for the current jid and query off the UI thread. On the UI thread it then
   * shows the empty state, groups the first screenful, gives the cursor to the adapter and starts
   * the full bucket scan.
   */
  final class BucketLoadTask
    extends AsyncTask<Void, Void, Void>
  {
    /**
     * Owned by this task until onPostExecute hands it to the adapter; onCancelled closes it if
     * that never happens.
     */
    private MediaCursor cursor;
    private int count;
    private android.support.v4.os.CancellationSignal signal;
    private final String searchText;
    
    public BucketLoadTask(String searchText)
    {
      this.searchText = searchText;
    }
    
    /**
     * Works like cancelAssign: the flag stops the task's later steps, and the signal aborts a
     * running query.
     */
    final void cancelLoad()
    {
      super.cancel(true);
      synchronized (this)
      {
        if (this.signal != null) {
          this.signal.cancel();
        }
      }
    }
    
    @Override
    protected final Void doInBackground(Void... params)
    {
      if (!isCancelled())
      {
        synchronized (this)
        {
          this.signal = new android.support.v4.os.CancellationSignal();
        }
        try
        {
          this.cursor = new MediaCursor(DocumentsGalleryFragment.this.database, DocumentsGalleryFragment.this.jid, DocumentsGalleryFragment.this.cursorFactory.query(DocumentsGalleryFragment.this.jid, this.searchText, this.signal));
          try
          {
            this.count = this.cursor.getCount();
            Log.i("documentsgalleryfragment/loadInBackground " + this.count);
          }
          catch (RuntimeException e)
          {
            // If counting fails the cursor is closed and dropped, so neither onCancelled nor
            // onPostExecute sees a half-loaded cursor.
            this.cursor.close();
            this.cursor = null;
            throw e;
          }
        }
        finally
        {
          synchronized (this)
          {
            this.signal = null;
          }
        }
      }
      return null;
    }
    
    /**
     * AsyncTask calls this instead of onPostExecute after cancellation, so a cursor opened before
     * the cancel is closed here.
     */
    @Override
    protected final void onCancelled(Void result)
    {
      if (this.cursor != null)
      {
        this.cursor.close();
        this.cursor = null;
      }
    }
    
    @Override
    protected final void onPostExecute(Void result)
    {
      // The cursor is null when the task was cancelled before querying.
      if (this.cursor != null)
      {
        DocumentsGalleryFragment fragment = DocumentsGalleryFragment.this;
        MediaCursor loadedCursor = this.cursor;
        String query = this.searchText;
        int loadedCount = this.count;
        fragment.setProgressVisible(false);
        View view = fragment.getView();
        // Nothing is shown or bucketed once the view is gone.
        if (view != null)
        {
          Log.i("documentsgalleryfragment/onLoadFinished " + loadedCount);
          // The empty view shows only for a zero-row result.
          view.findViewById(android.R.id.empty).setVisibility(loadedCount == 0 ? View.VISIBLE : View.GONE);
          // Cancelling the older scan before clearing buckets stops it from adding buckets that
          // belong to an older cursor.
          if (fragment.bucketAssigner != null) {
            fragment.bucketAssigner.cancelAssign();
          }
          fragment.buckets.clear();
          BucketGrouper.MediaBucket previous = null;
          // Only the first screenful is bucketed here, BucketAssignTask does the rest
          int approxScreenItemCount = view.getHeight() / fragment.getContext().getResources().getDimensionPixelSize(b_2$5.cC) + 1;
          Log.i("documentsgalleryfragment/approxScreenItemCount " + approxScreenItemCount);
          BucketGrouper.MediaBucket bucket;
          // Uses the same grouping as BucketAssignTask, but stops after approxScreenItemCount
          // rows, so the last bucket's count covers only the rows seen so far.
          if (loadedCursor.moveToFirst())
          {
            int itemCount = 0;
            for (;;)
            {
              Message2 message = NullCheck.checkNotNull(loadedCursor.getMessage());
              bucket = fragment.bucketMapper.getBucket(message.timestamp);
              if ((previous != null) && (previous.equals(bucket)))
              {
                bucket = previous;
              }
              else
              {
                if (previous != null) {
                  fragment.buckets.add(previous);
                }
                bucket.count = 0;
              }
              bucket.count += 1;
              itemCount++;
              // The cursor moves past the last grouped row before the break, so the count limit
              // ends the loop after the cursor has already advanced.
              if ((!loadedCursor.moveToNext()) || (itemCount >= approxScreenItemCount)) {
                break;
              }
              previous = bucket;
            }
          }
          else
          {
            bucket = null;
          }
          if (bucket != null) {
            fragment.buckets.add(bucket);
          }
          // Swapped after buckets is filled, so the first bind already has headers.
          fragment.adapter.swapCursor(loadedCursor);
          // Given the same query as this load, so the full scan groups the same rows the adapter
          // shows.
          fragment.bucketAssigner = fragment.new BucketAssignTask(query);
          AsyncTaskExecutor.execute(fragment.bucketAssigner, new Void[0]);
        }
      }
    }
  }
  
  /**
   * Binds document rows from the MediaCursor and supplies sticky headers from buckets, where
   * header i covers buckets.get(i).count consecutive rows.
   */
  final class GalleryAdapter
    extends CursorRecyclerAdapter
    implements StickyHeadersRecyclerView.HeaderAdapter
  {
    /**
     * Its handler is on the main looper, so onChange, and with it notifyDataSetChanged, runs on
     * the UI thread.
     */
    private final ContentObserver contentObserver = new ContentObserver(new Handler(Looper.getMainLooper()))
    {
      @Override
      public final boolean deliverSelfNotifications()
      {
        return true;
      }
      
      @Override
      public final void onChange(boolean selfChange)
      {
        Log.i("documentsgalleryfragment/onchange " + selfChange);
        DocumentsGalleryFragment.GalleryAdapter.this.notifyDataSetChanged();
      }
    };
    
    public GalleryAdapter()
    {
      super(DocumentsGalleryFragment.this.getContext());
    }
    
    @Override
    public final void onBindCursorViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor)
    {
      MediaViewHolder holder = (MediaViewHolder)viewHolder;
      // Every row must yield a message and media data; NullCheck enforces both.
      Message2 message = NullCheck.checkNotNull(((MediaCursor)cursor).getMessage());
      holder.message = message;
      holder.thumbnail.setImageDrawable(MediaViewUtils.getDocumentIcon(DocumentsGalleryFragment.this.getContext(), message));
      // An empty caption shows a fixed placeholder string instead. Otherwise the caption is
      // highlighted with the host's current search terms.
      if (TextUtils.isEmpty(message.mediaCaption)) {
        holder.caption.setText(FloatingActionButton$1.He);
      } else {
        holder.caption.setText(SearchHighlighter.highlight(DocumentsGalleryFragment.this.getContext(), message.mediaCaption, ((GalleryHostActivity)DocumentsGalleryFragment.this.getActivity()).getSearchTerms()));
      }
      // With no file, both the size and the date are blanked.
      File file = NullCheck.checkNotNull(message.getMediaData()).file;
      if (file != null)
      {
        holder.sizeText.setText(AppUtils.formatFileSize(DocumentsGalleryFragment.this.getContext(), file.length()));
        holder.sizeText.setVisibility(View.VISIBLE);
        holder.sizeContainer.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.sizeText.setVisibility(View.GONE);
        holder.sizeContainer.setVisibility(View.GONE);
      }
      // A zero duration hides the duration views.
      if (message.mediaDuration != 0)
      {
        holder.durationText.setVisibility(View.VISIBLE);
        holder.durationContainer.setVisibility(View.VISIBLE);
        holder.durationText.setText(MediaViewUtils.formatDuration(DocumentsGalleryFragment.this.getContext(), message));
      }
      else
      {
        holder.durationText.setVisibility(View.GONE);
        holder.durationContainer.setVisibility(View.GONE);
      }
      // The MIME lookup's result is upper-cased directly, so it must not be null. An empty result
      // with a non-empty mediaName switches to the name's extension.
      String extension = MediaFileUtils.getExtensionFromMimeType(message.mediaMimeType).toUpperCase();
      // Fall back to the file name's extension when the MIME type gives none
      String typeLabel = (TextUtils.isEmpty(extension)) && (!TextUtils.isEmpty(message.mediaName)) ? AppUtils.getFileExtension(message.mediaName).toUpperCase() : extension;
      holder.typeText.setText(typeLabel);
      if (file != null)
      {
        holder.dateText.setText(AppUtils.formatDate(DocumentsGalleryFragment.this.getContext(), message.timestamp, false));
        holder.dateText.setContentDescription(AppUtils.formatDate(DocumentsGalleryFragment.this.getContext(), message.timestamp, true));
      }
      else
      {
        holder.dateText.setText("");
        holder.dateText.setContentDescription("");
      }
      holder.starIcon.setVisibility(message.starred ? View.VISIBLE : View.GONE);
      // Selection state is read from the host on every bind, which is why refreshItems only needs
      // notifyDataSetChanged.
      if (((GalleryHostActivity)DocumentsGalleryFragment.this.getActivity()).isMessageSelected(message))
      {
        holder.itemView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(DocumentsGalleryFragment.this.getContext(), Colors.selectedItemBackground));
        holder.itemView.setSelected(true);
      }
      else
      {
        holder.itemView.setBackgroundResource(CoordinatorLayout$1.gF);
        holder.itemView.setSelected(false);
      }
    }
    
    /**
     * The content observer moves from the old cursor to the new one, so only the cursor on screen
     * triggers refreshes. The old one is read before super replaces this.cursor.
     */
    @Override
    public final Cursor swapCursor(Cursor cursor)
    {
      Cursor currentCursor = this.cursor;
      if (currentCursor != null) {
        currentCursor.unregisterContentObserver(this.contentObserver);
      }
      if (cursor != null) {
        cursor.registerContentObserver(this.contentObserver);
      }
      return super.swapCursor(cursor);
    }
    
    /**
     * The position is a header index into buckets. Negating the bucket time makes later buckets
     * give smaller ids.
     */
    @Override
    public final long getHeaderId(int position)
    {
      return -DocumentsGalleryFragment.this.buckets.get(position).getTimeInMillis();
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      return new MediaViewHolder(RtlLayoutHelper.inflate(ActivityTools.getInstance(), DocumentsGalleryFragment.this.getActivity().getLayoutInflater(), AppBarLayout$1.cE, parent, false));
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent)
    {
      View view = DocumentsGalleryFragment.this.getActivity().getLayoutInflater().inflate(AppBarLayout$1.en, parent, false);
      // Headers are made non-clickable, so taps on them do not reach the click handling on row
      // views.
      view.setClickable(false);
      view.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(DocumentsGalleryFragment.this.getContext(), Colors.headerBackground));
      return new HeaderViewHolder(view);
    }
    
    /**
     * The header count and the per-header row counts both come from buckets, so they change only
     * when that list does.
     */
    @Override
    public final int getHeaderCount()
    {
      return DocumentsGalleryFragment.this.buckets.size();
    }
    
    @Override
    public final int getHeaderItemCount(int position)
    {
      return DocumentsGalleryFragment.this.buckets.get(position).count;
    }
    
    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
      ((HeaderViewHolder)viewHolder).headerText.setText(DocumentsGalleryFragment.this.buckets.get(position).toString());
    }
  }
  
  public static final class HeaderViewHolder
    extends RecyclerView.ViewHolder
  {
    public TextView headerText;
    
    public HeaderViewHolder(View view)
    {
      super(view);
      this.headerText = ((TextView)view.findViewById(android.support.design.widget.e.ma));
    }
  }
  
  /**
   * message is reassigned on every bind. Because the click listeners are given this holder, they
   * see the row's current message.
   */
  public final class MediaViewHolder
    extends RecyclerView.ViewHolder
  {
    TextView caption;
    View durationContainer;
    TextView durationText;
    Message2 message;
    TextView dateText;
    ImageView thumbnail;
    View sizeContainer;
    TextView sizeText;
    View starIcon;
    TextView typeText;
    
    final DocumentsGalleryFragment fragment()
    {
      return DocumentsGalleryFragment.this;
    }
    
    public MediaViewHolder(View view)
    {
      super(view);
      this.thumbnail = ((ImageView)view.findViewById(android.support.design.widget.e.jT));
      this.caption = ((TextView)view.findViewById(android.support.design.widget.e.xs));
      this.dateText = ((TextView)view.findViewById(android.support.design.widget.e.ff));
      this.sizeText = ((TextView)view.findViewById(android.support.design.widget.e.vo));
      this.sizeContainer = view.findViewById(android.support.design.widget.e.be);
      this.durationText = ((TextView)view.findViewById(android.support.design.widget.e.kh));
      this.durationContainer = view.findViewById(android.support.design.widget.e.bd);
      this.typeText = ((TextView)view.findViewById(android.support.design.widget.e.yc));
      this.starIcon = view.findViewById(android.support.design.widget.e.vB);
      view.setOnClickListener(new DocumentClickListener(this));
      view.setOnLongClickListener(new DocumentLongClickListener(this));
    }
  }
}
