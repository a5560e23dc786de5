/*
 * Puts "+" in front of the jid's part before '@', or the whole jid when it has none: "123@host"
 * gives "+123".
 */
package com.mivevia.contact;

import com.mivevia.data.ChatInfo;

/**
 * The phone number of a user's chat, as the address book writes it: "+" and the jid's user part.
 */
public final class ContactFormatter {
    public static final ContactFormatter instance = new ContactFormatter();

    private ContactFormatter() {
    }

    public static String format(ChatInfo chat) {
        int at = chat.jid.indexOf('@');
        return "+" + (at < 0 ? chat.jid : chat.jid.substring(0, at));
    }
}
