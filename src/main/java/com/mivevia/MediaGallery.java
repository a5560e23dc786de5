/*
 * Builds its screen in code: a search field, a delete button hidden until something is selected,
 * three tab buttons and a content frame that holds one tab fragment at a time. Text typed in the
 * search field goes to setSearchQuery, which stores it and passes it to the tab in the frame. The
 * GalleryHostActivity methods give the tabs the query, its terms and the long-press selection. The
 * delete dialog is built from the selection of that moment; when it completes, the selection is
 * cleared and the shown tab refreshed.
 */
package com.mivevia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivevia.core.AppPreferences;
import com.mivevia.data.ChatDataStore;
import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One chat's media gallery (the "jid" extra). Its tabs show the chat's media, documents and links; the
 * search field filters the tab shown, and it keeps the messages selected with a long press; while some
 * are selected, its delete button asks (dialog 1) whether to delete them, and their media files too.
 */
public final class MediaGallery extends FragmentActivity implements GalleryHostActivity {
    /** A tab that filters its items by the host's search query. */
    public interface SearchListener {
        void onSearchQueryChanged(String query);

        void refreshItems();
    }

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    };
    /**
     * Keyed by message key, so a message is selected at most once; insertion order is kept, so the
     * delete dialog gets messages in the order they were picked.
     */
    private final LinkedHashMap<Message2.MessageKey, Message2> selected = new LinkedHashMap<>();
    private Button deleteButton;
    private String searchQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoordinatorLayout root = new CoordinatorLayout(this);
        root.setId(android.arch.persistence.a.c.c_2.ez);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(this);
        search.setId(R.id.media_gallery_search);
        search.setHint(R.string.media_gallery_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Reading after the edit is applied means the full new text is passed each time.
                setSearchQuery(text.toString());
            }
        });
        column.addView(search);
        this.deleteButton = new Button(this);
        this.deleteButton.setId(R.id.media_gallery_delete);
        this.deleteButton.setText(R.string.media_gallery_delete);
        // Hidden at first; the selection methods and updateSelectionMode make it visible only
        // while the selection is non-empty.
        this.deleteButton.setVisibility(View.GONE);
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // each delete asks anew, about the messages selected now (a cancelled ask is not kept)
                removeDialog(1);
                showDialog(1);
            }
        });
        column.addView(this.deleteButton);
        LinearLayout tabs = new LinearLayout(this);
        // Zero width with weight 1 splits the row evenly among the three tabs; each tab keeps its
        // own fragment instance, created here once.
        tabs.addView(tab(R.id.media_gallery_tab_media, R.string.media_gallery_tab_media, new MediaGalleryFragment()),
                new LinearLayout.LayoutParams(0, -2, 1.0F));
        tabs.addView(tab(R.id.media_gallery_tab_documents, R.string.media_gallery_tab_documents, new DocumentsGalleryFragment()),
                new LinearLayout.LayoutParams(0, -2, 1.0F));
        tabs.addView(tab(R.id.media_gallery_tab_links, R.string.media_gallery_tab_links, new LinksGalleryFragment()),
                new LinearLayout.LayoutParams(0, -2, 1.0F));
        column.addView(tabs);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.media_gallery_content);
        column.addView(content, new LinearLayout.LayoutParams(-1, 0, 1.0F));
        root.addView(column, new CoordinatorLayout.LayoutParams(-1, -1));
        this.setContentView(root);
        // On a restore the fragment manager puts back the fragment it had, so adding one again
        // would stack a second tab in the frame.
        if (savedInstanceState == null) {
            // This first tab is a separate MediaGalleryFragment from the one the media tab button
            // holds; commitNow attaches it before onCreate returns.
            this.getSupportFragmentManager().beginTransaction().add(content.getId(), new MediaGalleryFragment()).commitNow();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != 1) {
            return super.onCreateDialog(id);
        }
        AppPreferences preferences = AppPreferences.getInstance();
        // The checkbox starts from the stored delete-media preference, and the listener gets both
        // the box and that starting value.
        boolean deleteMedia = preferences.sharedPreferences.getBoolean("pref_delete_media", false);
        CheckBox mediaCheckBox = new CheckBox(this);
        mediaCheckBox.setText(R.string.media_gallery_delete_media);
        mediaCheckBox.setChecked(deleteMedia);
        // The listener gets a copy of the selection as it is now; later selection changes do not
        // reach it.
        return new AlertDialog.Builder(this).setTitle(R.string.media_gallery_delete).setView(mediaCheckBox)
                .setPositiveButton(R.string.media_gallery_delete, new DeleteMediaConfirmListener(this, id, mediaCheckBox, deleteMedia, preferences,
                        ChatDataStore.getInstance(), new ArrayList<>(this.selected.values()), ActivityTools.getInstance(), new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                // Clearing and then updating hides the delete button and has the
                                // shown tab refresh its items.
                                selected.clear();
                                updateSelectionMode();
                            }
                        }))
                .create();
    }

    private void updateSelectionMode() {
        this.deleteButton.setVisibility(this.selected.isEmpty() ? View.GONE : View.VISIBLE);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.media_gallery_content);
        if (shown instanceof SearchListener) {
            ((SearchListener) shown).refreshItems();
        }
    }

    private Button tab(int id, int title, final Fragment fragment) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab's stored fragment is reused on every click; commitNow makes it the
                // frame's fragment at once, so the next setSearchQuery finds it.
                getSupportFragmentManager().beginTransaction().replace(R.id.media_gallery_content, fragment).commitNow();
            }
        });
        return button;
    }

    /** Keeps the query and hands it to the tab shown. */
    final void setSearchQuery(String query) {
        // Stored first so a tab attached later can still read the query through getSearchQuery.
        this.searchQuery = query;
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.media_gallery_content);
        if (shown instanceof SearchListener) {
            ((SearchListener) shown).onSearchQueryChanged(query);
        }
    }

    @Override
    public final String getSearchQuery() {
        return this.searchQuery;
    }

    @Override
    public final List<String> getSearchTerms() {
        // An empty query gives an empty list; otherwise the query is trimmed and split on runs of
        // whitespace, e.g. " red  car " gives [red, car].
        return TextUtils.isEmpty(this.searchQuery) ? new ArrayList<String>()
                : Arrays.asList(this.searchQuery.trim().split("\\s+"));
    }

    @Override
    public final boolean toggleMessageSelection(Message2 message) {
        // remove returns null only when the key was absent, so one call both drops a selected
        // message and detects an unselected one, which is then added.
        boolean nowSelected = this.selected.remove(message.key) == null;
        if (nowSelected) {
            this.selected.put(message.key, message);
        }
        this.deleteButton.setVisibility(this.selected.isEmpty() ? View.GONE : View.VISIBLE);
        return nowSelected;
    }

    @Override
    public final boolean isInSelectionMode() {
        return !this.selected.isEmpty();
    }

    @Override
    public final void startMessageSelection(Message2 message) {
        this.selected.put(message.key, message);
        // Unlike toggleMessageSelection this always adds, so a message that is already selected
        // stays selected.
        this.deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean isMessageSelected(Message2 message) {
        // Matching is by key, so a different Message2 object with the same key counts as selected.
        return this.selected.containsKey(message.key);
    }
}
