/*
 * Works out the name for a jid from its user part, the text before '@'. Jids ending with the
 * server string pass that user part to GB.getContactName; other jids use their ChatDataStore
 * record's display name when it has one, or else the user part. The other methods feed into that
 * same lookup.
 */
package com.mivevia.contact;

import android.content.Context;

import com.gb.atnfas.GB;
import com.mivevia.core.AppContext;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;

import java.util.Collection;

/**
 * The name a chat shows: a contact's name in the address book; a group's or broadcast list's name
 * that its chat record holds (ChatDataStore: the group's subject, the list's rename); else the jid's
 * user part.
 */
public final class ContactDisplayNames {
    private static final ContactDisplayNames instance = new ContactDisplayNames();

    public static ContactDisplayNames getInstance() {
        return instance;
    }

    public String getDisplayName(Context context, ChatInfo chat, String jid) {
        // "123@host" gives "123"; a jid without '@' is used whole.
        String user = jid.substring(0, jid.indexOf('@') < 0 ? jid.length() : jid.indexOf('@'));
        ChatInfo record = ChatDataStore.getInstance().getContact(jid);
        // The chat argument does not affect the result; only jid is read.
        return jid.endsWith(com.lanvedor.plus.Utils.getServerStringID()) ? GB.getContactName(context, user) : record != null && record.hasDisplayName() ? record.getDisplayName() : user;
    }

    public String getDisplayName(Context context, ChatInfo chat) {
        return getDisplayName(context, chat, chat.jid);
    }

    /** The names of these jids, joined with ", ". */
    public String getDisplayNames(Collection<?> jids) {
        StringBuilder names = new StringBuilder();
        for (Object jid : jids) {
            // The separator goes before every name but the first, and an empty collection gives
            // "". Each element is cast to String, so any other type throws ClassCastException.
            names.append(names.length() > 0 ? ", " : "").append(getDisplayName(AppContext.instance.context, null, (String) jid));
        }
        return names.toString();
    }

    public String getFullName(Context context, ChatInfo chat) {
        return getDisplayName(context, chat, chat.jid);
    }

    /** Whether the chat's name holds every search term. */
    public boolean matchesSearch(ChatInfo chat, java.util.ArrayList<String> terms) {
        return com.lanvedor.util.FileSizeFormatter.matchesKeywords(getDisplayName(AppContext.instance.context, chat), terms);
    }
}
