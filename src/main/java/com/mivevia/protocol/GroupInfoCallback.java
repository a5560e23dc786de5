/*
 * Result interface for a group-info query. GroupInfoQueryCallback sends a parsed reply to
 * onGroupInfo and any error code to onError.
 */
package com.mivevia.protocol;

import java.util.Map;

/**
 * Takes a group's info: its jid, creator, subject, params (tag to text) and participants (jid to
 * admin type, null for a plain member), or the server's error code.
 */
public interface GroupInfoCallback {
    void onGroupInfo(String jid, String creator, String subject, Map<String, String> params, Map<String, String> participants);

    void onError(int code);
}
