/*
 * Runs TextSearch.matches on the contact's name, then on the number taken from its jid.
 */
package com.mivevia.contact;

import com.lanvedor.util.TextSearch;
import com.mivevia.data.ContactInfo;

import java.util.ArrayList;

/**
 * Matches a contact against the terms of a search: its name or its number.
 */
public final class ContactHelper {
    private static final ContactHelper instance = new ContactHelper();

    public static ContactHelper getInstance() {
        return instance;
    }

    public boolean matches(ContactInfo contact, ArrayList<String> terms) {
        // The number is the jid's text before '@', or the whole jid when it has no '@'.
        String number = contact.jid.indexOf('@') < 0 ? contact.jid : contact.jid.substring(0, contact.jid.indexOf('@'));
        return TextSearch.matches(contact.name, terms) || TextSearch.matches(number, terms);
    }
}
