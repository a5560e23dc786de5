/*
 * Reads sticker packs through a StickerPackDao, and sticker files from per-pack folders under
 * stickerDir. Each read runs in an AsyncTask whose result reaches its callback in onPostExecute on
 * the UI thread. loadInstalledPacks and LoadAvailablePacksTask return the dao's downloaded or all
 * packs. LoadStickersTask lists each pack's folder and builds Sticker objects from the files.
 * StickerPanel chains the first into the last to fill its grid.
 */
package com.mivevia.stickers;

import android.os.AsyncTask;

import com.lanvedor.util.AsyncTasks;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sticker packs of this phone: the packs known to the store (the sticker_packs table), the
 * downloaded ones, and the sticker files of a pack (the files of its folder under stickerDir).
 */
public final class StickerManager {
    final StickerPackDao dao;
    final File stickerDir;

    public StickerManager(StickerPackDao dao, File stickerDir) {
        this.dao = dao;
        this.stickerDir = stickerDir;
    }

    public interface PackListCallback {
        void onPacksLoaded(List<StickerPack> packs);
    }

    /** Reads the downloaded packs in the background and hands them on in the UI thread. */
    public void loadInstalledPacks(final PackListCallback callback) {
        AsyncTasks.execute(new AsyncTask<Void, Void, List<StickerPack>>() {
            @Override
            protected List<StickerPack> doInBackground(Void... params) {
                return dao.getDownloadedPacks();
            }

            @Override
            protected void onPostExecute(List<StickerPack> packs) {
                // onPostExecute runs on the UI thread, so the callback may touch views.
                callback.onPacksLoaded(packs);
            }
        });
    }

    /** Reads every pack known to the store. */
    public static final class LoadAvailablePacksTask extends AsyncTask<Void, Void, List<StickerPack>> {
        private final StickerManager manager;
        private final PackListCallback callback;

        public LoadAvailablePacksTask(StickerManager manager, PackListCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        protected List<StickerPack> doInBackground(Void... params) {
            return manager.dao.getAllPacks();
        }

        @Override
        protected void onPostExecute(List<StickerPack> packs) {
            callback.onPacksLoaded(packs);
        }
    }

    /** Reads the sticker files of the given packs, in name order. */
    public static final class LoadStickersTask extends AsyncTask<StickerPack, Void, List<Sticker>> {
        private final StickerManager manager;
        private final StickerListCallback callback;

        public LoadStickersTask(StickerManager manager, StickerListCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        protected List<Sticker> doInBackground(StickerPack... packs) {
            // One list collects the stickers of all given packs, in the order the packs were
            // passed, and the callback receives that list.
            List<Sticker> stickers = new ArrayList<>();
            for (StickerPack pack : packs) {
                // A pack's folder is named by its id. listFiles returns null when the folder is
                // missing or is not a directory, and that pack is skipped.
                File[] files = new File(manager.stickerDir, pack.id).listFiles();
                if (files == null) {
                    continue;
                }
                // File compares by path, so within one folder the files come out in name order:
                // 01.webp, then 02.webp, then a.webp.
                Arrays.sort(files);
                for (File file : files) {
                    Sticker sticker = new Sticker();
                    sticker.id = file.getName();
                    sticker.filePath = file.getAbsolutePath();
                    stickers.add(sticker);
                }
                pack.setStickers(stickers);
            }
            return stickers;
        }

        @Override
        protected void onPostExecute(List<Sticker> stickers) {
            callback.onStickersLoaded(stickers);
        }
    }
}
