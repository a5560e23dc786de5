/*
 * Finds a row's name TextView once by id and then sets its text either to the plain contact name
 * or to a highlighted version built by SearchHighlighter.
 */
package com.mivevia;

import android.view.View;
import android.widget.TextView;

import com.lanvedor.util.SearchHighlighter;
import com.mivevia.data.ContactInfo;

import java.util.List;

/**
 * A member row's name, with the search terms highlighted.
 */
public final class ParticipantNameView {
    private final TextView nameView;

    public ParticipantNameView(View row, int nameId) {
        this.nameView = (TextView) row.findViewById(nameId);
    }

    public void bind(ContactInfo contact, List<String> terms) {
        // A null term list means there is nothing to highlight, so the name is shown as plain
        // text.
        this.nameView.setText(terms == null ? contact.name : SearchHighlighter.highlight(this.nameView.getContext(), contact.name, terms));
    }

    public void setNameColor(int color) {
        this.nameView.setTextColor(color);
    }
}
