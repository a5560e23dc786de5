/*
 * Keeps a list of a group's member names under a message entry and fills the entry from it. The
 * owner sets entry and visibilityListener, then calls update with the group's jid whenever the
 * entry's text changes. update rebuilds the shared names list that backs the adapter, and shows or
 * hides the view. A tap calls pick, which rewrites the entry's text, and that change leads to the
 * next update.
 */
package com.mivevia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.data.ChatDataStore;

import java.util.ArrayList;

/**
 * A group chat's mention picker over its entry: after an "@" it lists the members whose names
 * start with what follows, and a tap puts the name in its place. Its listener hears it show and
 * hide.
 */
public class MentionPickerView extends ListView {
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    VisibilityListener visibilityListener;
    EditText entry;
    /**
     * Backs the adapter directly, so clearing or filling it and then calling notifyDataSetChanged
     * is how the rows change.
     */
    final ArrayList<String> names = new ArrayList<>();

    public MentionPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Position indexes names, the adapter's own list, so the tapped row's name is picked.
        setOnItemClickListener((parent, view, position, id) -> pick(this.names.get(position)));
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this.names));
    }

    /** Follows the entry's text: the group's members that match the word after its last "@". */
    void update(String groupJid) {
        String text = this.entry.getText().toString();
        int at = text.lastIndexOf('@');
        this.names.clear();
        // Only a word still being typed counts, because a space after the last "@" ends it.
        // Example: "hi @jo" gives typed "jo"; "hi @jo x" gives no names.
        if (at >= 0 && text.indexOf(' ', at) < 0) {
            String typed = text.substring(at + 1).toLowerCase();
            for (String jid : ContactSettings.getInstance().getParticipants(groupJid).jids) {
                String name = ContactDisplayNames.getInstance().getDisplayName(getContext(), ChatDataStore.getInstance().getChatInfo(jid));
                // A name beginning with "+" also matches when the typed text leaves the "+" out;
                // case is ignored on both sides.
                if (name.toLowerCase().startsWith(typed) || name.toLowerCase().startsWith("+" + typed)) {
                    this.names.add(name);
                }
            }
        }
        ((ArrayAdapter<?>) getAdapter()).notifyDataSetChanged();
        boolean shown = !this.names.isEmpty();
        // The listener hears only real changes of visibility, not every update.
        if (shown != (getVisibility() == VISIBLE)) {
            setVisibility(shown ? VISIBLE : GONE);
            this.visibilityListener.onVisibilityChanged(shown);
        }
    }

    /** The picked name replaces the "@" word; the picker then closes as the text changes. */
    void pick(String name) {
        String text = this.entry.getText().toString();
        // Everything after the last "@" is replaced by the name and a space. Example: "hi @jo" and
        // "Joan" give "hi @Joan ".
        this.entry.setText(text.substring(0, text.lastIndexOf('@') + 1) + name + " ");
        this.entry.setSelection(this.entry.length());
    }
}
