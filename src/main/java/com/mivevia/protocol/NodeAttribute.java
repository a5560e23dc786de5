/*
 * An immutable pair of strings set once in the constructor; neither is checked, so either may be
 * null.
 */
package com.mivevia.protocol;

/**
 * One attribute of a ProtocolNode (also a feature's tag and value in a capability reply).
 */
public final class NodeAttribute {
    public final String first;
    public final String second;

    public NodeAttribute(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
