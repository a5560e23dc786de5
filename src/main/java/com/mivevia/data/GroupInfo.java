package com.mivevia.data;

import com.mivevia.protocol.Message2;

/**
 * One contact's entry in the status list: the status message it shows.
 */
public final class GroupInfo {
   public Message2 message;
}
