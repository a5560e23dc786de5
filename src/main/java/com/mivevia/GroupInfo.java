package com.mivevia;

/**
 * The groups' info that the linked browser's group requests hold.
 */
public final class GroupInfo {
}
