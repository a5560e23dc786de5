/*
 * Builds a new ContactInfo on each lookup, naming it through ContactDisplayNames and taking its
 * status from ChatDataStore's record. It also keeps who sees my statuses in the "status_privacy"
 * preferences, under "mode" and one "list"+mode set per mode.
 */
package com.mivevia.data;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.core.AppContext;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The contacts the app knows, named as ContactDisplayNames names them.
 */
public final class ContactStore {
    private static final ContactStore instance = new ContactStore();

    public static ContactStore getInstance() {
        return instance;
    }

    public ContactInfo findContact(String jid) {
        if (jid == null) {
            return null;
        }
        // Returns a new object on every call. The status is copied only when ChatDataStore already
        // holds a record, since getContact never creates one.
        ContactInfo contact = new ContactInfo(jid, ContactDisplayNames.getInstance().getDisplayName(AppContext.instance.context, null, jid));
        ChatInfo chat = ChatDataStore.getInstance().getContact(jid);
        if (chat != null) {
            contact.status = chat.status;
        }
        return contact;
    }

    private SharedPreferences statusPrivacy() {
        return AppContext.instance.context.getSharedPreferences("status_privacy", android.content.Context.MODE_PRIVATE);
    }

    /**
     * Who sees my statuses: 0 my contacts, 1 my contacts except the list, 2 only the list. Modes 1
     * and 2 keep a list each; a null list leaves the mode's list as it was.
     */
    public void setStatusPrivacy(int mode, List<String> jids) {
        // For example, setStatusPrivacy(2, [x]) writes mode 2 and list2 {x} and leaves list1
        // alone, so switching back to 1 finds its earlier list. Duplicate jids collapse in the set
        // and their order is lost.
        SharedPreferences.Editor editor = statusPrivacy().edit().putInt("mode", mode);
        if (jids != null) {
            editor.putStringSet("list" + mode, new HashSet<>(jids));
        }
        // commit writes synchronously, so the caller waits for the write.
        editor.commit();
    }

    public int getStatusPrivacy() {
        return statusPrivacy().getInt("mode", 0);
    }

    public List<String> getStatusPrivacyList(int mode) {
        // Copies the stored set into a new list; a mode never saved gives an empty list, in no set
        // order.
        return new ArrayList<>(statusPrivacy().getStringSet("list" + mode, new HashSet<>()));
    }

    /** Only others' messages are marked read. */
    public boolean canMarkRead(com.mivevia.protocol.Message2 message) {
        return !message.key.fromMe;
    }
}
