/*
 * After each edit of the search field, trims the text, shows or hides the clear button, and asks
 * the container for a new search only when the trimmed text differs from the container's last
 * query.
 */
package com.mivevia.gif_search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Each change of the field searches its text; the clear button shows while there is some. */
final class GifQueryWatcher implements TextWatcher {
    private final GifSearchContainer container;
    private final View clearButton;

    GifQueryWatcher(GifSearchContainer container, View clearButton) {
        this.container = container;
        this.clearButton = clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        clearButton.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
        // Comparing trimmed text means edits that only add or remove surrounding spaces start no
        // search; "cat" becoming "cat " searches nothing new.
        if (!text.equals(container.query)) {
            // The query is stored before search() runs, because search reads it to choose between
            // trending (empty query) and a search.
            container.query = text;
            container.search();
        }
    }
}
