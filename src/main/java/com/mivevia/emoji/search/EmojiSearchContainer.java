/*
 * Builds its search field and result row from a layout the first time open runs, then rebuilds the
 * result row from the manager on every text change. open must run before showResults, since
 * results is null until then. Each result becomes an emoji view whose tap looks up the
 * controller's listener at that moment.
 */
package com.mivevia.emoji.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivevia.EmojiPicker;
import com.mivevia.R;
import com.mivevia.emoji.EmojiSearchResult;

/**
 * The emoji search panel over the chat; shown by EmojiSearchController.show, hidden by close. Its
 * field's words find emojis by name; a tap on one hands it to the controller's listener.
 */
public final class EmojiSearchContainer extends FrameLayout {
    public EditText searchField;
    public LinearLayout results;

    public EmojiSearchContainer(Context context) {
        super(context);
    }

    public EmojiSearchContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the field and the result row on first use; each change of the text searches again. */
    void open(final EmojiSearchManager manager, final EmojiSearchController controller) {
        // Inflating only once keeps a second watcher from being added; the watcher keeps the
        // manager and controller of the first call.
        if (this.searchField == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.emoji_search, this, true);
            this.searchField = (EditText) findViewById(R.id.emoji_search_field);
            this.results = (LinearLayout) findViewById(R.id.emoji_search_results);
            this.searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    showResults(manager, controller, s.toString());
                }
            });
        }
        // Clearing the text fires the watcher, which searches for an empty query and so empties
        // the result row.
        this.searchField.setText("");
        setVisibility(View.VISIBLE);
    }

    void showResults(EmojiSearchManager manager, final EmojiSearchController controller, String query) {
        // Old results go first, so the row shows only the hits for the current query.
        this.results.removeAllViews();
        for (final EmojiSearchResult result : manager.search(query)) {
            EmojiPicker.EmojiView key = new EmojiPicker.EmojiView(getContext());
            key.setEmoji(result.codePoints);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be unset; then a tap does nothing.
                    if (controller.listener != null) {
                        controller.listener.onEmojiSelected(result);
                    }
                }
            });
            this.results.addView(key);
        }
    }

    public void close() {
        // Only hides the panel; the typed text stays until the next open clears it.
        setVisibility(View.GONE);
    }
}
