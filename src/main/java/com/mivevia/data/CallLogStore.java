/*
 * Reads rows whose media_wa_type is 8 from the messages table under the shared read lock and turns
 * each into a Message2 through CachedMessageStore.readMessage. getCallLogs pages through those
 * rows newest first. getMissedCalls returns up to 100 incoming rows with zero duration and size
 * from a given timestamp on. deleteCallLogs posts a DeleteCallLogsTask to the data-thread handler,
 * and that task later posts DeleteCallLogsCallback to the UI handler.
 */
package com.mivevia.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.os.Handler;

import com.mivevia.config.FeatureFlags;
import com.mivevia.JidRegistry;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CallLogStore
{
    private static volatile CallLogStore instance;
    public final JidRegistry mediaCache;
    public final ChatCache chats;
    final UiThreadHandler contacts;
    final FeatureFlags calls;
    public final MessageStore messageStore;
    final MessageNotifier groups;
    private final CachedMessageStore cachedMessages;
    private final StorageErrors deletedChats;
    /**
     * Handler of the DataThread, so deletions run off the caller's thread.
     */
    private final Handler handler;
    public final DatabaseHelper database;
    public final ReentrantReadWriteLock.ReadLock readLock;
    
    private CallLogStore(final JidRegistry mediaCache, final ChatCache chats, final UiThreadHandler contacts, final FeatureFlags calls, final MessageStore messageStore, final MessageNotifier groups, final CachedMessageStore cachedMessages, final StorageErrors deletedChats, final DataThread databaseWorker, final DataEvents dataEvents) {
        this.mediaCache = mediaCache;
        this.chats = chats;
        this.contacts = contacts;
        this.calls = calls;
        this.messageStore = messageStore;
        this.groups = groups;
        this.cachedMessages = cachedMessages;
        this.deletedChats = deletedChats;
        this.handler = databaseWorker.getHandler();
        this.database = dataEvents.databaseHelper;
        this.readLock = dataEvents.lock.readLock();
    }
    
    public static CallLogStore getInstance() {
        if (CallLogStore.instance == null) {
            synchronized (CallLogStore.class) {
                if (CallLogStore.instance == null) {
                    CallLogStore.instance = new CallLogStore(JidRegistry.getInstance(), ChatCache.INSTANCE, UiThreadHandler.getInstance(), FeatureFlags.INSTANCE, MessageStore.getInstance(), MessageNotifier.INSTANCE, CachedMessageStore.getInstance(), StorageErrors.INSTANCE, DataThread.INSTANCE, DataEvents.getInstance());
                }
            }
        }
        return CallLogStore.instance;
    }
    
    /**
     * SQLite reads LIMIT ?,? as offset then count, so offset 20 with limit 10 yields the 21st to
     * 30th rows by descending _id. Rows with a null jid are skipped. An entry can be null when
     * readMessage returns null for it.
     */
    public final ArrayList<Message2> getCallLogs(final int offset, final int limit, final Readiness readiness) {
        final ArrayList<Message2> list = new ArrayList<Message2>();
        final String[] array = { Integer.toString(offset), Integer.toString(limit) };
        this.readLock.lock();
        try {
            final Cursor rawQuery = this.database.getReadableDatabase().rawQuery("SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, _id, key_remote_jid FROM messages WHERE media_wa_type=8 ORDER BY _id DESC LIMIT ?,?", array);
            if (rawQuery == null) {
                Log.e("callsmsgstore/calls/db/cursor is null");
            }
            else {
                final int columnIndex = rawQuery.getColumnIndex("key_remote_jid");
                try {
                    // The loop also stops as soon as readiness reports ready, and the rows read so
                    // far are returned.
                    while (rawQuery.moveToNext() && !readiness.isReady()) {
                        final String string = rawQuery.getString(columnIndex);
                        if (string == null) {
                            Log.w("callsmsgstore/calls/jid is null!");
                        }
                        else {
                            list.add(this.cachedMessages.readMessage(rawQuery, string, false));
                        }
                    }
                }
                catch (SQLiteDiskIOException ex) {
                    // The disk error is reported and then rethrown. SQLiteDiskIOException is an
                    // SQLiteException, so the outer catch logs it and returns the partial list
                    // after the cursor is closed and the lock released.
                    this.deletedChats.report(1);
                    throw ex;
                }
                finally {
                    rawQuery.close();
                }
            }
        }
        catch (SQLiteException ex2) {
            Log.e("callsmsgstore/calls/db/unavailable", ex2);
            return list;
        }
        finally {
            this.readLock.unlock();
        }
        Log.i("callsmsgstore/calls/size:" + list.size());
        return list;
    }
    
    /**
     * since is compared with the timestamp column. Unlike getCallLogs there is no early stop, only
     * the fixed cap of 100 rows.
     */
    public final ConcurrentLinkedQueue<Message2> getMissedCalls(final long since) {
        final ConcurrentLinkedQueue<Message2> queue = new ConcurrentLinkedQueue<Message2>();
        this.readLock.lock();
        try {
            final Cursor rawQuery = this.database.getReadableDatabase().rawQuery("SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, _id, key_remote_jid FROM messages WHERE key_from_me=0 AND media_wa_type=8 AND media_duration=0 AND media_size=0 AND timestamp>=? ORDER BY _id DESC LIMIT 100", new String[] { Long.toString(since) });
            if (rawQuery == null) {
                Log.e("callsmsgstore/missedcalls/db/cursor is null");
            }
            else {
                final int columnIndex = rawQuery.getColumnIndex("key_remote_jid");
                try {
                    while (rawQuery.moveToNext()) {
                        final String string = rawQuery.getString(columnIndex);
                        if (string == null) {
                            Log.w("callsmsgstore/calls/jid is null!");
                        }
                        else {
                            queue.add(this.cachedMessages.readMessage(rawQuery, string, false));
                        }
                    }
                }
                catch (SQLiteDiskIOException ex) {
                    // The outer catch turns the rethrown disk error into a return of the rows
                    // gathered so far.
                    this.deletedChats.report(1);
                    throw ex;
                }
                finally {
                    rawQuery.close();
                }
            }
        }
        catch (SQLiteException ex2) {
            Log.e("callsmsgstore/missedcalls/db-not-accessible", ex2);
            return queue;
        }
        finally {
            this.readLock.unlock();
        }
        Log.i("callsmsgstore/missedcalls/size:" + queue.size());
        return queue;
    }
    
    /**
     * Returns at once, and the deletion runs later on the data thread. The collection must be
     * non-null because its size is logged first.
     */
    public final void deleteCallLogs(final Collection<Message2> collection) {
        Log.i("callsmsgstore/deletecalllogs " + collection.size());
        this.handler.post(new DeleteCallLogsTask(this, collection));
    }
}
