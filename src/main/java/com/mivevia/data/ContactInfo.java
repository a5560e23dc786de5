package com.mivevia.data;

/**
 * A contact as the screens name it.
 */
public final class ContactInfo {
    public final String jid;
    public final String name;

    public ContactInfo(String jid, String name) {
        this.jid = jid;
        this.name = name;
    }

    public boolean isGroup() {
        return app.common.ui.util.PluralIds.isGroupJid(this.jid);
    }
}
