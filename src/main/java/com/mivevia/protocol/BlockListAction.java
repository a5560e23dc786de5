/*
 * Mutable data holder with public fields and no checks.
 */
package com.mivevia.protocol;

import java.util.List;

/**
 * A linked browser's block-list change: action "block" or "unblock" for the jids.
 */
public final class BlockListAction {
    public String action;
    public List<String> jids;
}
