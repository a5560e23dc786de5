/*
 * Receives one string from a reply. SetProfilePhotoCallback may pass null.
 */
package com.mivevia.protocol;

/**
 * Takes the value a reply gives (an invite code, a group jid, a picture id).
 */
public interface ResultCallback {
    void onResult(String result);
}
