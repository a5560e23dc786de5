package com.mivevia;

import com.mivevia.protocol.Message2;

/** A gallery host that keeps the selected messages across its tabs. */
public interface MediaSelectionHost {
    boolean toggleSelection(Message2 message);

    boolean inSelectionMode();

    void startSelection(Message2 message);

    boolean isSelected(Message2 message);
}
