package com.lanvedor.fieldstats.events;

/**
 * Logged when the create-group tip is tapped.
 */
public final class CreateGroupTipTapEvent {
}
