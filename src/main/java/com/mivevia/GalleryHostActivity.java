/*
 * The activity behind the gallery fragments implements this; row listeners cast getActivity() to
 * it to read the search and change the shared selection.
 */
package com.mivevia;

import com.mivevia.protocol.Message2;

import java.util.List;

/** A gallery host: the search its tabs show and the messages selected across them. */
public interface GalleryHostActivity {
    String getSearchQuery();

    List<String> getSearchTerms();

    boolean isMessageSelected(Message2 message);

    boolean isInSelectionMode();

    boolean toggleMessageSelection(Message2 message);

    void startMessageSelection(Message2 message);
}
