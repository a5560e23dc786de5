/*
 * Three lookups, one for chats with custom privacy, one for chats with custom notifications and
 * one for current chats, each returned as key and value preference entries.
 */
package com.gb.atnfas;

import java.util.List;

/**
 * The chats that have custom privacy or custom notifications, as stored preference entries.
 */
public interface MethodPrivacy {
    List<PrefEntry> getPrivacyChats();

    List<PrefEntry> getNotificationChats();

    List<PrefEntry> getCurrentChats();
}
