/*
 * Featured tab of the sticker store. It fetches the featured pack list from the repository and
 * shows each pack with an action that reflects whether it is added, downloading or neither.
 * Tapping the download action asks the repository to download the pack and shows a toast on
 * failure. The status methods find entries by id in the shared packs list, update them in place
 * and notify the adapter for that row only; no method here adds rows to or removes rows from the
 * list.
 */
package com.mivevia.stickers;

import android.support.design.widget.CoordinatorLayout$1;
import android.support.design.widget.FloatingActionButton$1;
import android.view.View;
import android.widget.Toast;

import com.lanvedor.util.ViewClickListener;

import java.util.List;

public class StickerStoreFeaturedTabFragment extends StickerStoreTabFragment {

    /**
     * Vertical shift of the progress view derived from the sheet slide, kept so that loadPacks can
     * reapply the latest value.
     */
    private float sheetTranslation;

    public final class FeaturedPackAdapter extends PackAdapter {

        public FeaturedPackAdapter(List<StickerPack> packs) {
            super(packs);
        }

        @Override
        public void onBindViewHolder(final PackViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            final StickerPack pack = packs.get(position);

            // Every branch sets the visibility of both views because holders are recycled and may
            // still show a previous pack's state.
            if (pack.isAdded()) {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.actionView.setImageResource(CoordinatorLayout$1.az);
                // Clearing the listener stops a recycled holder from starting a download for an
                // already added pack.
                holder.actionView.setOnClickListener(null);
                holder.progressBar.setVisibility(View.GONE);
            } else if (pack.isDownloading()) {
                holder.actionView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setIndeterminate(true);
            } else {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.actionView.setImageResource(CoordinatorLayout$1.gL);
                holder.actionView.setContentDescription(StickerStoreFeaturedTabFragment.this.getResources().getString(FloatingActionButton$1.Eg));
                holder.actionView.setOnClickListener(new ViewClickListener() {

                    @Override
                    public void onViewClick(View view) {
                        // Re-checks the status at click time, since the row may be stale between
                        // binds.
                        if (!pack.isDownloading()) {
                            StickerStoreFeaturedTabFragment.this.repository.downloadPack(pack, new PackDownloadCallback() {

                                @Override
                                public void onSuccess(List<Sticker> stickers) {
                                }

                                @Override
                                public void onFailure() {
                                    Toast.makeText(StickerStoreFeaturedTabFragment.this.getContext(),
                                            StickerStoreFeaturedTabFragment.this.getString(FloatingActionButton$1.Ef, new Object[]{pack.name}),
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    protected final void loadPacks() {
        repository.fetchPacks(new FeaturedStickerPacksCallback() {

            @Override
            public void onPacksFetched(final List<StickerPack> packs) {
                StickerStoreFeaturedTabFragment.this.packs = packs;
                progressView.setVisibility(View.GONE);
                setPackAdapter(new FeaturedPackAdapter(packs));
            }
        });
        // Progress is shown after the fetch is issued, and it is placed at the current sheet
        // translation so it lines up with the slide position.
        progressView.setVisibility(View.VISIBLE);
        progressView.setTranslationY(sheetTranslation);
    }

    @Override
    public final void applyOffset(float sheetOffset, float maxScrollY) {

        // Negative offsets leave the translation unchanged. Example: maxScrollY -740 at offset 0
        // gives -370, and at offset 1 it gives 0.
        if (sheetOffset >= 0) {
            sheetTranslation = maxScrollY * (1 - sheetOffset) / 2f;
            if (progressView != null) {
                progressView.setTranslationY(sheetTranslation);
            }
        }
    }

    @Override
    public final void addPack(StickerPack pack) {
        if (packs != null) {
            for (int i = 0; i < packs.size(); i++) {
                StickerPack p = packs.get(i);
                // A matching pack replaces the old entry at the same index; a pack that is not in
                // the featured list is ignored.
                if (p.id.equals(pack.id)) {
                    packs.set(i, pack);
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void removePack(String packId) {
        if (packs != null) {
            for (int i = 0; i < packs.size(); i++) {
                StickerPack pack = packs.get(i);
                if (pack.id.equals(packId)) {
                    // The pack stays listed and only its status is reset, to the same value that
                    // resetPackStatus writes.
                    pack.status = 0;
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void markPackDownloading(String packId) {
        if (packs != null) {
            // There is no break here, unlike in addPack and removePack, so every entry with this
            // id is updated.
            for (int i = 0; i < packs.size(); i++) {
                StickerPack pack = packs.get(i);
                if (pack.id.equals(packId)) {
                    pack.status = 2;
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @Override
    public final void resetPackStatus(String packId) {
        if (packs != null) {
            for (int i = 0; i < packs.size(); i++) {
                StickerPack pack = packs.get(i);
                if (pack.id.equals(packId)) {
                    pack.status = 0;
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }
}
