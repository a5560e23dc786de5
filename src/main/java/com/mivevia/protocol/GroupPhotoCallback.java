/*
 * GroupPhotoQueryCallback calls onPhoto with the picture node's content and onError with error
 * codes.
 */
package com.mivevia.protocol;

/**
 * Takes a group's photo bytes, or the server's error code.
 */
public interface GroupPhotoCallback {
    void onPhoto(byte[] photo);

    void onError(int code);
}
