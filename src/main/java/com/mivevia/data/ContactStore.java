package com.mivevia.data;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.core.AppContext;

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
        return new ContactInfo(jid, ContactDisplayNames.getInstance().getDisplayName(AppContext.instance.context, null, jid));
    }
}
