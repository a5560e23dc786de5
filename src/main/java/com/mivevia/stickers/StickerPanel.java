/*
 * Builds a GridLayout inside a container of the given content view and fills it with one ImageView
 * per sticker. Each image is loaded by the file loader and reports its sticker when tapped.
 * StickerLoader gets the stickers in two background steps: the downloaded packs from the manager,
 * then their files through LoadStickersTask. The global-layout listener is only created here; the
 * caller must attach it to a view tree observer for the column count to follow the panel's width.
 */
package com.mivevia.stickers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.lanvedor.util.AsyncTasks;

import java.util.List;

/**
 * The sticker tab of the GIF/sticker popup: a grid of the stickers of the downloaded packs, in
 * the popup's sticker container; a tap hands the sticker to selectionCallback.
 */
public final class StickerPanel {
    public final View rootView;
    public StickerSelectionCallback selectionCallback;
    public final StickerLoader stickerLoader;
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private final Context context;
    private final StickerImageFileLoader fileLoader;
    private final GridLayout grid;

    public StickerPanel(Context context, View contentView, StickerImageFileLoader fileLoader, final StickerManager stickerManager) {
        this.context = context;
        this.rootView = contentView;
        this.fileLoader = fileLoader;
        this.grid = new GridLayout(context);
        ((ViewGroup) contentView.findViewById(android.arch.persistence.a.c.c_2.iu)).addView(grid);
        this.stickerLoader = new StickerLoader(stickerManager);
        // As many columns of 64dp as the panel is wide.
        final int cellSize = (int) (64 * context.getResources().getDisplayMetrics().density);
        this.globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Integer division drops a partial column: 1080 px at density 3 gives a cellSize
                // of 192 and 5 columns. A panel narrower than one cell, or not yet measured at
                // width 0, still gets 1.
                int columns = Math.max(1, rootView.getWidth() / cellSize);
                // Setting only a changed count avoids asking for a new layout on every pass, which
                // would call this listener again.
                if (columns != grid.getColumnCount()) {
                    grid.setColumnCount(columns);
                }
            }
        };
        // Four columns until the first layout pass measures the panel.
        grid.setColumnCount(4);
    }

    public void showStickers(List<Sticker> stickers) {
        // Clears earlier stickers, so repeated calls replace the grid rather than add to it.
        grid.removeAllViews();
        for (final Sticker sticker : stickers) {
            ImageView view = new ImageView(context);
            grid.addView(view);
            fileLoader.loadSticker(sticker, view, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionCallback != null) {
                        selectionCallback.onStickerSelected(sticker);
                    }
                }
            });
        }
    }

    public interface StickerSelectionCallback {
        void onStickerSelected(Sticker sticker);
    }

    /** Reads the stickers of every downloaded pack. */
    public static final class StickerLoader {
        private final StickerManager manager;

        StickerLoader(StickerManager manager) {
            this.manager = manager;
        }

        public void load(final StickerListCallback callback) {
            manager.loadInstalledPacks(new StickerManager.PackListCallback() {
                @Override
                public void onPacksLoaded(List<StickerPack> packs) {
                    AsyncTasks.execute(new StickerManager.LoadStickersTask(manager, callback), packs.toArray(new StickerPack[0]));
                }
            });
        }
    }
}
