/*
 * Checks that the text has a user and a server around its first '@', then returns the chat from
 * ChatDataStore. Example: "a@b" passes, while "@b" and "a@" throw IllegalArgumentException.
 */
package com.mivevia.data;

/**
 * Turns the text of a jid (user@server) into the chat it names.
 */
public final class JidFactory {
    private static final JidFactory instance = new JidFactory();

    public static JidFactory getInstance() {
        return instance;
    }

    public ChatInfo parse(String jid) {
        int at = jid.indexOf('@');
        if (at <= 0 || at == jid.length() - 1) {
            throw new IllegalArgumentException("not a jid: " + jid);
        }
        return ChatDataStore.getInstance().getChatInfo(jid);
    }
}
