package com.mivevia;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.mivevia.protocol.Message2;

import java.util.LinkedHashMap;

/**
 * One chat's media gallery (the "jid" extra). It hosts the gallery tab and keeps the messages
 * selected with a long press.
 */
public final class MediaGallery extends FragmentActivity implements MediaSelectionHost {
    /** A tab that filters its items by the search text. */
    public interface SearchListener {
        void onSearch(String query);
    }

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    };
    private final LinkedHashMap<Message2.MessageKey, Message2> selected = new LinkedHashMap<>();
    private boolean selectionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoordinatorLayout root = new CoordinatorLayout(this);
        root.setId(android.arch.persistence.a.c.c_2.ez);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.media_gallery_content);
        root.addView(content, new CoordinatorLayout.LayoutParams(-1, -1));
        this.setContentView(root);
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().add(content.getId(), new MediaGalleryFragment()).commitNow();
        }
    }

    @Override
    public final boolean toggleSelection(Message2 message) {
        boolean nowSelected = this.selected.remove(message.key) == null;
        if (nowSelected) {
            this.selected.put(message.key, message);
        }
        this.selectionMode = !this.selected.isEmpty();
        return nowSelected;
    }

    @Override
    public final boolean inSelectionMode() {
        return this.selectionMode;
    }

    @Override
    public final void startSelection(Message2 message) {
        this.selected.put(message.key, message);
        this.selectionMode = true;
    }

    @Override
    public final boolean isSelected(Message2 message) {
        return this.selected.containsKey(message.key);
    }
}
