/*
 * One tab of the sticker store. onCreateView inflates the tab's layout, keeps its list and
 * progress view, adds the tab to the shared repository's tabs and then calls the subclass's
 * loadPacks, which shows its packs through setPackAdapter. onDestroyView removes the tab again, so
 * a tab sits in repository.tabs only while its view exists. The pack callbacks, refresh, saveOrder
 * and applyOffset do nothing here, and subclasses override the ones they need.
 */
package com.mivevia.stickers;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivevia.R;

import java.util.List;

/**
 * One tab of the sticker store: a list of packs, loaded when its view is made. The repository
 * tells every tab that is shown when a pack starts downloading, is added, fails or is removed.
 */
public abstract class StickerStoreTabFragment extends android.support.v4.app.Fragment {
    public List<StickerPack> packs;
    public PackAdapter adapter;
    public final StickerRepository repository = StickerRepository.getInstance();
    public View progressView;
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_store_tab, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.sticker_store_tab_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        progressView = view.findViewById(R.id.sticker_store_tab_progress);
        // The tab is added before loadPacks runs, and onDestroyView removes it again.
        repository.tabs.add(this);
        loadPacks();
        return view;
    }

    @Override
    public void onDestroyView() {
        repository.tabs.remove(this);
        super.onDestroyView();
    }

    protected abstract void loadPacks();

    /**
     * recyclerView must already be set, so call this only after onCreateView has found the list.
     */
    public final void setPackAdapter(PackAdapter packAdapter) {
        adapter = packAdapter;
        recyclerView.setAdapter(packAdapter);
    }

    public void applyOffset(float sheetOffset, float maxScrollY) {
    }

    /** A tab that is left keeps its order; the one that is shown reads its packs again. */
    public void setActive(boolean active) {
        // Before onCreateView has run there is no list yet, so nothing is refreshed or saved.
        if (recyclerView == null) {
            return;
        }
        if (active) {
            refresh();
        } else {
            saveOrder();
        }
    }

    public void refresh() {
    }

    public void saveOrder() {
    }

    public void addPack(StickerPack pack) {
    }

    public void removePack(String packId) {
    }

    public void markPackDownloading(String packId) {
    }

    public void resetPackStatus(String packId) {
    }
}
