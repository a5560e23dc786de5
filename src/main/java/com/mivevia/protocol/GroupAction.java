/*
 * Mutable data holder with public fields and no checks. action is a plain string, so any value is
 * stored.
 */
package com.mivevia.protocol;

import java.util.List;

/**
 * A linked browser's group action: create, add, remove, promote, leave or subject.
 */
public final class GroupAction {
    public String id;
    public String action;
    public String author;
    public String groupJid;
    public String subject;
    public List<String> participants;
}
