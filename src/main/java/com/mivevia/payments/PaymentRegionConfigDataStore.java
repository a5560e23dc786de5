/*
 * Holds a payment method's raw server nodes keyed by slot number, one node per slot.
 */
package com.mivevia.payments;

import com.mivevia.protocol.ProtocolNode;

import java.util.HashMap;
import java.util.Map;

/**
 * A payment method's country-specific data: the server's raw nodes by slot (0 is the method's own
 * node).
 */
public final class PaymentRegionConfigDataStore {
    private final Map<Integer, ProtocolNode> nodes = new HashMap<Integer, ProtocolNode>();

    public void setNode(int slot, ProtocolNode node) {
        // A second node for the same slot replaces the first.
        nodes.put(slot, node);
    }

}
