package com.lanvedor.fieldstats.events;

/**
 * Logged when the create-group tip is dismissed.
 */
public final class CreateGroupTipDismissEvent {
}
