/*
 * Turns the media messages of one jid into a grid. MediaCursorAdapter walks a MediaMessageCursor
 * over the store's media cursor and builds a gallery item for each row, cached by position.
 * onActivityCreated reads jid, wires scrolling and registers mediaChangeObserver; the observer
 * requeries the adapter when messages of that jid change, and onDestroy unregisters it. Taps and
 * long presses either open the item in MediaView or toggle its message in the host activity's
 * selection. isItemChecked asks the same activity, so the grid's check marks follow the activity's
 * state.
 */
package com.mivevia;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;

import com.mivevia.data.MediaMessageStore;
import com.mivevia.data.MessageListener;
import com.mivevia.gallerypicker.AbstractGalleryItem;
import com.mivevia.gallerypicker.AudioItem;
import com.mivevia.gallerypicker.DocumentItem;
import com.mivevia.gallerypicker.GalleryFragmentBase;
import com.mivevia.gallerypicker.GalleryItem;
import com.mivevia.gallerypicker.GalleryItemView;
import com.mivevia.gallerypicker.GifItem;
import com.mivevia.gallerypicker.ImageItem;
import com.mivevia.gallerypicker.MediaList;
import com.mivevia.gallerypicker.MessageGalleryItemView;
import com.mivevia.gallerypicker.RecyclerFastScroller;
import com.mivevia.gallerypicker.VideoItem;
import com.mivevia.protocol.Message2;
import com.lanvedor.MediaData;
import com.lanvedor.util.MediaLoader;
import com.lanvedor.util.Preconditions;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the media of one chat, selected by the "jid" intent extra, through a cursor-backed
 * adapter. Selection state lives in the host activity, which must implement GalleryHostActivity.
 */
public final class MediaGalleryFragment extends GalleryFragmentBase implements MediaGallery.SearchListener {
    /**
     * Set from the launching intent in onActivityCreated and null before that; every observer
     * callback compares remoteJid against it.
     */
    public String jid;
    private final com.mivevia.data.MessageNotifier chatObservers = com.mivevia.data.MessageNotifier.INSTANCE;
    /**
     * Registered on the shared notifier from onActivityCreated until onDestroy; each callback
     * filters by jid so that traffic for other jids does not reload this grid.
     */
    private final MessageListener mediaChangeObserver = new MessageListener() {
        @Override
        public final void onMessagesLoaded(Collection<Message2> messages, String jid, Map<String, Integer> unread, boolean fromStart) {
            // A non-empty batch requeries at most once, on the first message whose remoteJid
            // matches, and the method then returns even when none match. An empty or null batch is
            // decided by the jid argument instead: null or this fragment's jid reloads, e.g. an
            // empty batch with jid null reloads, while another jid does not.
            if (messages != null && !messages.isEmpty()) {
                // Only refresh when one of the changed messages belongs to this chat.
                for (Message2 message : messages) {
                    if (message.key.remoteJid.equals(MediaGalleryFragment.this.jid)) {
                        ((MediaCursorAdapter) MediaGalleryFragment.this.adapter).requery();
                        MediaGalleryFragment.this.gridView.c();
                        break;
                    }
                }
                return;
            }
            if (jid == null || jid.equals(MediaGalleryFragment.this.jid)) {
                ((MediaCursorAdapter) MediaGalleryFragment.this.adapter).requery();
                MediaGalleryFragment.this.gridView.c();
            }
        }

        @Override
        public final void onDeleted(Message2 message) {
            // A message of this chat deleted (the gallery's delete) leaves the grid.
            if (message.key.remoteJid.equals(MediaGalleryFragment.this.jid)) {
                ((MediaCursorAdapter) MediaGalleryFragment.this.adapter).requery();
                MediaGalleryFragment.this.gridView.c();
            }
        }

        @Override
        public final void onReceiptsLoaded(Collection<Message2> receiptMessages, Map<String, Integer> map) {
            // Receipt changes reload through reloadItems rather than through an adapter requery;
            // one matching message is enough, so the loop stops there.
            for (Message2 message : receiptMessages) {
                if (message.key.remoteJid.equals(MediaGalleryFragment.this.jid)) {
                    MediaGalleryFragment.this.reloadItems(false, false);
                    break;
                }
            }
        }
    };
    private final com.mivevia.data.MessageStore messageStore = com.mivevia.data.MessageStore.getInstance();
    private final MediaMessageStore contactStore = MediaMessageStore.getInstance();
    private final MediaLoader mediaHelper = MediaLoader.getInstance();

    @Override
    public final void onSearchQueryChanged(String query) {
    }

    @Override
    public final void refreshItems() {
        this.refresh();
    }

    /**
     * Adapts the media cursor of one jid to MediaList. Items are built lazily in getItem and kept
     * in an LRU cache of up to 512 positions, which requery empties.
     */
    static final class MediaCursorAdapter implements MediaList {
        private final android.support.v4.util.LruCache<Integer, AbstractGalleryItem> itemCache = new android.support.v4.util.LruCache<>(512);
        private final String jid;
        private final MediaMessageStore contactStore;
        private final ContentResolver resolver;
        private final MediaMessageCursor cursor;
        private final MediaLoader loader;

        public MediaCursorAdapter(com.mivevia.data.MessageStore messageStore, MediaMessageStore contactStore, MediaLoader loader, String jid, ContentResolver resolver) {
            this.jid = jid;
            this.contactStore = contactStore;
            this.loader = loader;
            this.resolver = resolver;
            // The wrapper is built once, here; requery later replaces only its inner cursor.
            this.cursor = new MediaMessageCursor(messageStore, jid, contactStore.getMediaCursor(jid));
        }

        /**
         * Returns the cached item for a position, or builds one from the cursor row. The move and
         * the row read happen under the adapter's lock because the cursor has a single shared
         * position. A position the cursor cannot reach returns null and is not cached. mediaWaType
         * picks the item class, e.g. 3 builds a VideoItem with path, timestamp and size, and any
         * unlisted type gets a PlaceholderItem. path is null when the message has no media data or
         * no file.
         */
        public final AbstractGalleryItem getItem(int position) {
            AbstractGalleryItem item = this.itemCache.get(Integer.valueOf(position));
            if (item == null) {
                synchronized (this) {
                    if (this.cursor.moveToPosition(position)) {
                        Message2 message = Preconditions.checkNotEmpty(this.cursor.getCurrent());
                        MediaData mediaData = message.getMediaData();
                        String path = mediaData != null && mediaData.file != null ? mediaData.file.getAbsolutePath() : null;
                        switch (message.mediaWaType) {
                            case 1:
                                item = new ImageItem(this, this.resolver, path, message.timestamp);
                                break;
                            case 2:
                                item = new AudioItem(this, this.resolver, path, message.timestamp, message.mediaSize);
                                break;
                            case 3:
                                item = new VideoItem(this, path, message.timestamp, message.mediaSize);
                                break;
                            case 9:
                                item = new DocumentItem(this, this.loader, this.resolver, path, message.timestamp, message.mediaSize, message.mediaMimeType);
                                break;
                            case 13:
                                item = new GifItem(this, path, message.timestamp, message.mediaSize);
                                break;
                            default:
                                item = new PlaceholderItem(this);
                                break;
                        }
                        // Each item keeps its message, which openItem, selectItem and
                        // isItemChecked read back.
                        item.message = message;
                    } else {
                        item = null;
                    }
                    if (item != null) {
                        this.itemCache.put(Integer.valueOf(position), item);
                    }
                }
            }
            return item;
        }

        @Override
        public final HashMap<String, String> getSections() {
            return null;
        }

        @Override
        public final void registerObserver(ContentObserver observer) {
            if (this.cursor != null) {
                this.cursor.registerContentObserver(observer);
            }
        }

        @Override
        public final int getCount() {
            return this.cursor.getCount();
        }

        @Override
        public final GalleryItem getItemAt(int position) {
            return this.getItem(position);
        }

        @Override
        public final void unregisterObserver(ContentObserver observer) {
            if (this.cursor != null) {
                this.cursor.unregisterContentObserver(observer);
            }
        }

        @Override
        public final boolean isEmpty() {
            return this.getCount() == 0;
        }

        @Override
        public final void close() {
            this.cursor.close();
        }

        @Override
        public final void requery() {
            if (this.cursor != null) {
                // Swap a fresh media cursor into the wrapper and rewind it.
                MediaMessageCursor cursor = this.cursor;
                Cursor mediaCursor = this.contactStore.getMediaCursor(this.jid);
                // The old inner cursor is closed before the new one is stored, and getItem keeps
                // reading through the same wrapper afterwards.
                cursor.wrappedCursor.close();
                cursor.wrappedCursor = mediaCursor;
                cursor.position = -1;
                cursor.moveToPosition(-1);
            }
            // trimToSize(-1) evicts every cached item, because after the swap a cached position
            // may point at another row.
            this.itemCache.trimToSize(-1);
        }
    }

    /**
     * Used for messages whose media type the adapter does not map. It has no index, thumbnail,
     * URI, path or size, and an empty caption. getDateTaken reads the message field, which getItem
     * sets right after construction.
     */
    static final class PlaceholderItem extends AbstractGalleryItem {
        private final MediaList adapter;

        public PlaceholderItem(MediaList adapter) {
            this.adapter = adapter;
        }

        @Override
        public final int getIndex() {
            return -1;
        }

        @Override
        public final Bitmap loadThumbnail(int requestedSize) {
            return null;
        }

        @Override
        public final Uri getUri() {
            return null;
        }

        @Override
        public final long getSize() {
            return 0L;
        }

        @Override
        public final String getCaption() {
            return "";
        }

        @Override
        public final long getDateTaken() {
            return message.timestamp;
        }

        @Override
        public final String getPath() {
            return null;
        }
    }

    /**
     * Unregisters the listener added in onActivityCreated, so notifications stop reaching a
     * destroyed fragment.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.chatObservers.unregisterListener(this.mediaChangeObserver);
    }

    @Override
    protected final MediaList createAdapter(boolean rebuildCachedItems) {
        // Builds a new cursor adapter for the current jid and ignores rebuildCachedItems.
        // getFilter() is passed as the content resolver that the items use.
        return new MediaCursorAdapter(this.messageStore, this.contactStore, this.mediaHelper, this.jid, this.getFilter());
    }

    @Override
    public final void refresh() {
        this.gridView.c();
    }

    @Override
    protected final void openItem(GalleryItem galleryItem, GalleryItemView gridItem) {
        Message2 message = ((AbstractGalleryItem) galleryItem).message;
        if (this.isSelectionMode()) {
            gridItem.setChecked(((GalleryHostActivity) this.getActivity()).toggleMessageSelection(message));
        } else {
            Intent intent = MediaView.createIntent(message, this.jid, this.getActivity(), gridItem, 2).putExtra("gallery", true).putExtra("start_t", SystemClock.uptimeMillis());
            if (message.mediaWaType == 1) {
                MediaView.startWithTransition(this.getContext(), intent, gridItem, MediaTransitions.getTransitionName(message));
            } else {
                this.startActivity(intent);
            }
        }
    }

    @Override
    protected final boolean isSelectionMode() {
        return ((GalleryHostActivity) this.getActivity()).isInSelectionMode();
    }

    @Override
    protected final boolean selectItem(GalleryItem galleryItem, GalleryItemView gridItem) {
        Message2 message = ((AbstractGalleryItem) galleryItem).message;
        if (this.isSelectionMode()) {
            gridItem.setChecked(((GalleryHostActivity) this.getActivity()).toggleMessageSelection(message));
        } else {
            ((GalleryHostActivity) this.getActivity()).startMessageSelection(message);
            gridItem.setChecked(true);
        }
        return true;
    }

    @Override
    public final GalleryItemView createGridItem() {
        return new MessageGalleryItemView(this.getActivity());
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.jid = this.getActivity().getIntent().getStringExtra("jid");
        ViewCompat.setNestedScrollingEnabled(this.recyclerView, true);
        ViewCompat.setNestedScrollingEnabled(Preconditions.checkNotEmpty(this.getView()).findViewById(android.arch.persistence.a.c.c_2.nt), true);
        this.reloadItems(false, false);
        if (this.getActivity() instanceof MediaGallery) {
            this.recyclerView.addOnScrollListener(((MediaGallery) this.getActivity()).scrollListener);
            RecyclerFastScroller fastScroller = (RecyclerFastScroller) this.getView().findViewById(android.arch.persistence.a.c.c_2.rZ);
            CoordinatorLayout root = (CoordinatorLayout) this.getActivity().findViewById(android.arch.persistence.a.c.c_2.ez);
            AppBarLayout appBar = (AppBarLayout) this.getActivity().findViewById(android.arch.persistence.a.c.c_2.P);
            fastScroller.coordinatorLayout = root;
            fastScroller.appBarLayout = appBar;
            // The gallery's layout holds no AppBarLayout (a real one can't be inflated here).
            if (appBar != null) {
                appBar.addOnOffsetChangedListener(fastScroller);
            }
        }
        this.chatObservers.registerListener(this.mediaChangeObserver);
    }

    @Override
    protected final boolean isItemChecked(int position) {
        return ((GalleryHostActivity) this.getActivity()).isMessageSelected(((MediaCursorAdapter) this.adapter).getItem(position).message);
    }
}
