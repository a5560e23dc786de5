package com.mivevia.data;

/**
 * The payload of a system message that tells of a new profile photo.
 */
public final class ProfilePhotoChange {
}
