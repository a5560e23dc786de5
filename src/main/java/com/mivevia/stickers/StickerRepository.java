/*
 * Singleton that owns the sticker database, the sticker folders and the saved pack order. Every
 * network, disk and database step runs in an AsyncTask whose result returns on the UI thread.
 * fetchPacks parses the store list and marks packs already in the table; downloadPack fetches the
 * files, inserts the row and appends the id to the order; deletePack removes the row and the
 * folder. Every write invalidates the shared PackListCache, which addPackListListener rebuilds.
 * Pack status is 0 for not added, 2 for downloading and 1 for added.
 */
package com.mivevia.stickers;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.gb.atnfas.GB;
import com.lanvedor.util.AsyncTasks;
import com.mivevia.core.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The sticker store: its pack list (https://stickers.example/v1/packs, a JSON array of packs with
 * the file names of their stickers under /v1/packs/<id>/; setting "host_stickers.example"), the
 * downloaded packs (table sticker_packs of stickers.db, their files under files/stickers/<id>/),
 * and their order (preference "sticker_pack_order", the ids in order).
 */
public final class StickerRepository {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one
     * instance.
     */
    private static StickerRepository instance;
    public final Context context;
    final SupportSQLiteDatabase db;
    public final StickerPackDao dao;
    public final File stickerDir;
    /**
     * Store tabs to notify. The loops go over a copy, so the set may change during a notification
     * without a ConcurrentModificationException.
     */
    final Set<StickerStoreTabFragment> tabs = new HashSet<>();
    private final PackListCache packListCache = PackListCache.instance;

    StickerRepository(Context context) {
        this.context = context;
        // Opens the database synchronously, so the first getInstance call does disk work on its
        // calling thread.
        this.db = new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(context).name("stickers.db")
                .callback(new SupportSQLiteOpenHelper.Callback(1) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        // Backticks quote the hyphenated column names, which SQLite would
                        // otherwise read as subtraction.
                        db.execSQL("CREATE TABLE sticker_packs (id TEXT PRIMARY KEY NOT NULL, name TEXT, publisher TEXT, description TEXT, "
                                + "size INTEGER NOT NULL, downloaded INTEGER NOT NULL, `tray-image-id` TEXT, `preview-main-image-id` TEXT)");
                    }

                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                }).build()).getWritableDatabase();
        this.dao = new StickerPackDao(new RoomDatabase(db));
        this.stickerDir = new File(context.getFilesDir(), "stickers");
    }

    public static synchronized StickerRepository getInstance() {
        if (instance == null) {
            instance = new StickerRepository(AppContext.instance.context);
        }
        return instance;
    }

    /**
     * Appends a path to the store's base address and passes the result through GB.url. An empty
     * path gives the list address, and "/id/file" gives a sticker's address.
     */
    private static String address(String path) {
        return GB.url("https://stickers.example/v1/packs" + path);
    }

    /**
     * Reads the whole response body into memory. Any status other than 200 becomes an IOException,
     * which callers catch and treat as a failed fetch.
     */
    private static byte[] read(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        if (connection.getResponseCode() != 200) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Every reader and writer here uses this same private preferences file for the pack order.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("stickers", Context.MODE_PRIVATE);
    }

    /** The store's packs, those already downloaded marked added (status 1); none when it can't be read. */
    public void fetchPacks(final FeaturedStickerPacksCallback callback) {
        AsyncTasks.execute(new AsyncTask<Void, Void, List<StickerPack>>() {
            @Override
            protected List<StickerPack> doInBackground(Void... params) {
                List<StickerPack> packs = new ArrayList<>();
                // The ids of downloaded packs are collected first, so each fetched pack can be
                // marked added with one set lookup.
                Set<String> downloaded = new HashSet<>();
                for (StickerPack pack : dao.getDownloadedPacks()) {
                    downloaded.add(pack.id);
                }
                try {
                    JSONArray list = new JSONArray(new String(read(address("")), "UTF-8"));
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        StickerPack pack = new StickerPack();
                        // getString throws on a missing id, name or stickers array, which fails
                        // the whole list. publisher, description and tray fall back to empty
                        // strings through optString.
                        pack.id = item.getString("id");
                        pack.name = item.getString("name");
                        pack.publisher = item.optString("publisher");
                        pack.description = item.optString("description");
                        pack.trayImageId = item.optString("tray");
                        JSONArray files = item.getJSONArray("stickers");
                        List<Sticker> stickers = new ArrayList<>();
                        for (int j = 0; j < files.length(); j++) {
                            Sticker sticker = new Sticker();
                            sticker.id = files.getString(j);
                            // The path is relative to the list address: pack "cats" with file
                            // "1.webp" gives "/cats/1.webp".
                            sticker.downloadPath = "/" + pack.id + "/" + sticker.id;
                            stickers.add(sticker);
                        }
                        pack.setStickers(stickers);
                        pack.status = downloaded.contains(pack.id) ? 1 : 0;
                        packs.add(pack);
                    }
                } catch (Exception e) {
                    // Any network or parse error drops the packs already built, so callers get an
                    // empty list, never a partial one.
                    packs.clear();
                }
                return packs;
            }

            @Override
            protected void onPostExecute(List<StickerPack> packs) {
                callback.onPacksFetched(packs);
            }
        });
    }

    /** Fetches the pack's sticker files, then stores it as downloaded, last in the order. */
    public void downloadPack(final StickerPack pack, final PackDownloadCallback callback) {
        // The given object and every tab are marked downloading (2) before the work starts, so the
        // rows show it at once.
        pack.status = 2;
        for (StickerStoreTabFragment tab : new ArrayList<>(tabs)) {
            tab.markPackDownloading(pack.id);
        }
        AsyncTasks.execute(new AsyncTask<Void, Void, StickerPack>() {
            @Override
            protected StickerPack doInBackground(Void... params) {
                // Files go to a folder named by the pack id, and any failure deletes that folder
                // with the files already written.
                File dir = new File(stickerDir, pack.id);
                try {
                    dir.mkdirs();
                    // A separate object is built for the table, so the store's copy keeps its
                    // download paths while this one holds the local file paths.
                    StickerPack added = new StickerPack();
                    added.id = pack.id;
                    added.name = pack.name;
                    added.publisher = pack.publisher;
                    added.description = pack.description;
                    added.trayImageId = pack.trayImageId;
                    List<Sticker> stickers = new ArrayList<>();
                    for (Sticker sticker : pack.stickers) {
                        byte[] data = read(address(sticker.downloadPath));
                        File file = new File(dir, sticker.id);
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(data);
                        out.close();
                        // size sums the bytes of every file: 3 files of 20000 bytes give 60000.
                        added.size += data.length;
                        Sticker stored = new Sticker();
                        stored.id = sticker.id;
                        stored.filePath = file.getAbsolutePath();
                        stickers.add(stored);
                    }
                    added.setStickers(stickers);
                    added.downloaded = true;
                    added.status = 1;
                    // The insert is committed only if setTransactionSuccessful is reached before
                    // endTransaction.
                    db.beginTransaction();
                    try {
                        dao.insertAdapter.insert(added);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    String order = prefs().getString("sticker_pack_order", "");
                    // Appends the id to the comma-separated order, putting the new pack last: ""
                    // becomes "a", and "a" becomes "a,b".
                    prefs().edit().putString("sticker_pack_order", order.isEmpty() ? pack.id : order + "," + pack.id).commit();
                    // Invalidated after both the row and the order are written, so the next list
                    // read sees the new pack in place.
                    packListCache.invalidate();
                    return added;
                } catch (Exception e) {
                    deleteFiles(dir);
                    // Any exception, such as a failed sticker fetch, yields null, which
                    // onPostExecute treats as failure.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(StickerPack added) {
                // Tabs are updated before the caller's callback, and on failure the given pack
                // goes back to not added (0).
                for (StickerStoreTabFragment tab : new ArrayList<>(tabs)) {
                    if (added == null) {
                        tab.resetPackStatus(pack.id);
                    } else {
                        tab.addPack(added);
                    }
                }
                if (added == null) {
                    pack.status = 0;
                    callback.onFailure();
                } else {
                    callback.onSuccess(added.stickers);
                }
            }
        });
    }

    /** Hands the downloaded packs, in their saved order, to the listener. */
    public void addPackListListener(final PackListListener listener) {
        AsyncTasks.execute(new AsyncTask<Void, Void, List<StickerPack>>() {
            @Override
            protected List<StickerPack> doInBackground(Void... params) {
                // Locking the cache means concurrent readers build the list only once; later
                // readers copy the cached list.
                synchronized (packListCache) {
                    if (packListCache.packs == null) {
                        // TextUtils.split on an empty string gives an empty array, so with no
                        // saved order every index is -1.
                        List<String> order = Arrays.asList(TextUtils.split(prefs().getString("sticker_pack_order", ""), ","));
                        StickerPack[] sorted = dao.getDownloadedPacks().toArray(new StickerPack[0]);
                        for (StickerPack pack : sorted) {
                            // indexOf gives -1 for a pack missing from the saved order, so such
                            // packs sort before the ordered ones: order "b,a" with packs a, b and
                            // c gives c, b, a.
                            pack.order = order.indexOf(pack.id);
                            pack.status = 1;
                        }
                        // Arrays.sort on objects is stable, so packs with equal order, such as
                        // several at -1, keep the dao's order.
                        Arrays.sort(sorted, (a, b) -> a.order - b.order);
                        packListCache.packs = Arrays.asList(sorted);
                    }
                    // Returns a copy, so a caller can change its list without touching the cache.
                    return new ArrayList<>(packListCache.packs);
                }
            }

            @Override
            protected void onPostExecute(List<StickerPack> packs) {
                listener.onPacksLoaded(packs);
            }
        });
    }

    /**
     * Runs the given task with the packs as its parameters; an AsyncTask instance can be executed
     * only once.
     */
    public static void updateOrder(OrderUpdateTask task, StickerPack... packs) {
        AsyncTasks.execute(task, packs);
    }

    /** Saves the packs' order, the order of the packs it is given. */
    public static final class OrderUpdateTask extends AsyncTask<StickerPack, Void, Void> {
        private final Context context;
        private final StickerRepository repository;

        public OrderUpdateTask(Context context, StickerRepository repository) {
            this.context = context;
            this.repository = repository;
        }

        @Override
        protected Void doInBackground(StickerPack... packs) {
            // Each pack's order must be a distinct index from 0 to packs.length - 1, and the id
            // lands at that index: b with order 1 and a with order 0 save "a,b". An index outside
            // that range throws ArrayIndexOutOfBoundsException.
            String[] ids = new String[packs.length];
            for (StickerPack pack : packs) {
                ids[pack.order] = pack.id;
            }
            // commit writes synchronously, and the cache is invalidated afterwards, so the next
            // read rebuilds with the new order.
            repository.prefs().edit().putString("sticker_pack_order", TextUtils.join(",", ids)).commit();
            repository.packListCache.invalidate();
            return null;
        }
    }

    /** Removes a downloaded pack with its files. */
    public void deletePack(final String packId) {
        AsyncTasks.execute(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The row, the folder and the cache are cleared in the background; tabs drop the
                // row only after that work ends.
                db.delete("sticker_packs", "id = ?", new Object[]{packId});
                deleteFiles(new File(stickerDir, packId));
                packListCache.invalidate();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                for (StickerStoreTabFragment tab : new ArrayList<>(tabs)) {
                    tab.removePack(packId);
                }
            }
        });
    }

    /**
     * Deletes the folder's direct files, then the folder itself; File.delete cannot remove a
     * folder that still has contents. A missing folder gives null from listFiles and skips
     * straight to the final delete.
     */
    static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }
}
