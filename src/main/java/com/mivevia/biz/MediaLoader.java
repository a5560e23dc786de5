/*
 * A lazily made singleton that adds itself to MessageHandler's handlers when created. load stores
 * the request and callback keyed by the query object built from jid, limit and cursor, then sends
 * that query from a background executor. A reply with EVENT_CATALOG in arg1 carries the key and a
 * ProductCatalog; its entry is removed and the callback gets the converted page. A send failure
 * also removes the entry, and a null page is posted to the main thread.
 */
package com.mivevia.biz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.Log;
import com.mivevia.MessageHandler;
import com.mivevia.data.CatalogMedia;
import com.mivevia.data.CatalogMediaRequest;
import com.mivevia.data.CatalogPage;
import com.mivevia.data.Product;
import com.mivevia.data.ProductCatalog;
import com.mivevia.messaging.MessageSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads business catalog pages from the chat server; each page comes back on the main thread to
 * the callback of its request, its products as catalog items with the picture made at the
 * requested size, else the original.
 */
public final class MediaLoader implements Handler.Callback {
    /**
     * Compared with a message's arg1 to pick out catalog replies.
     */
    static final int EVENT_CATALOG = 166;
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile MediaLoader instance;
    private final Map<android.arch.persistence.room.d.c, Pending> pending = new ConcurrentHashMap<>();

    public interface Callback {
        /** page is null when the server sent no catalog. */
        void onLoaded(CatalogMediaRequest request, CatalogPage page);
    }

    private static final class Pending {
        final CatalogMediaRequest request;
        final Callback callback;

        Pending(CatalogMediaRequest request, Callback callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    private MediaLoader() {
        MessageHandler.getInstance().callback.handlers.add(this);
    }

    public static MediaLoader getInstance() {
        if (instance == null) {
            synchronized (MediaLoader.class) {
                if (instance == null) {
                    instance = new MediaLoader();
                }
            }
        }
        return instance;
    }

    public void load(final CatalogMediaRequest request, Callback callback) {
        final android.arch.persistence.room.d.c query = new android.arch.persistence.room.d.c(request.jid, request.limit, request.cursor);
        // The entry is stored before the send starts, so even an immediate reply finds its
        // request.
        this.pending.put(query, new Pending(request, callback));
        AsyncExecutor.execute(() -> {
            try {
                MessageSender.getInstance().requireSession().sendGetBusinessCatalog(query);
            } catch (IOException e) {
                Log.w("medialoader/catalog " + request.jid + " " + e);
                // Only whoever removes the entry answers, so a reply and a send failure never both
                // call the callback.
                if (this.pending.remove(query) != null) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(request, null));
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.arg1 != EVENT_CATALOG) {
            // Any other event is left alone; a catalog reply returns true even when no request is
            // waiting for it.
            return false;
        }
        Pair<?, ?> reply = (Pair<?, ?>) message.obj;
        // The reply's first element is looked up as the key, so it must equal the query object
        // that load stored.
        Pending pending = this.pending.remove(reply.first);
        if (pending != null) {
            pending.callback.onLoaded(pending.request, toPage((ProductCatalog) reply.second));
        }
        return true;
    }

    private static CatalogPage toPage(ProductCatalog catalog) {
        if (catalog == null) {
            return null;
        }
        List<CatalogMedia> items = new ArrayList<>();
        for (Product product : catalog.products) {
            items.add(new CatalogMedia(product.id, product.requestImage != null ? product.requestImage : product.originalImage));
        }
        // Products keep the catalog's order, and the page's paging comes from the catalog's page
        // info.
        return new CatalogPage(items, new CatalogPage.Paging(catalog.pageInfo.hasNextPage, catalog.pageInfo.endCursor));
    }
}
