/*
 * Filters a jid by comparing it with the registered account's jid; before registration, while me
 * is null, nothing is filtered.
 */
package com.mivevia;

/**
 * Leaves out of member lists the jids a list never offers: one's own.
 */
public final class JidFilter {
    private static final JidFilter instance = new JidFilter();

    public static JidFilter getInstance() {
        return instance;
    }

    public boolean isFiltered(String jid) {
        Me me = JidRegistry.getInstance().me;
        return me != null && me.jid.equals(jid);
    }
}
