/*
 * Holds a stanza tree as an immutable node with lookup helpers. Children can be found by index or
 * tag, and attributes read as strings, ints or longs. Static checks throw ProtocolException when a
 * reply has the wrong shape. Callbacks use the require forms to reject a malformed reply, which
 * the session reports through onReadError. They use the default-taking forms for optional parts.
 * Several methods simply delegate to another one under a second name.
 */
package com.mivevia.protocol;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One stanza or element: a tag, its attributes, and either content bytes or children.
 */
public final class ProtocolNode {
    public final String tag;
    /**
     * This is null when there are no attributes. Every lookup treats null like an array with no
     * match.
     */
    public final NodeAttribute[] attributes;
    public final byte[] content;
    /**
     * This is null rather than empty when there are no children, because the varargs constructor
     * folds an empty array to null. Code that iterates it must check for null.
     */
    public final ProtocolNode[] children;

    public ProtocolNode(String tag, NodeAttribute[] attributes, ProtocolNode[] children, byte[] content) {
        this.tag = tag;
        this.attributes = attributes;
        this.children = children;
        this.content = content;
    }

    public ProtocolNode(String tag, NodeAttribute[] attributes, ProtocolNode... children) {
        // new ProtocolNode("iq", attrs) passes an empty varargs array. It ends up with null
        // children, so getChild(0) returns null.
        this(tag, attributes, children == null || children.length == 0 ? null : children, null);
    }

    public ProtocolNode(String tag, NodeAttribute[] attributes, byte[] content) {
        this(tag, attributes, null, content);
    }

    // Attributes from name, value pairs; a null value leaves its pair out.
    public static NodeAttribute[] attrs(String... pairs) {
        List<NodeAttribute> list = new ArrayList<>();
        // The i + 1 < length test drops a trailing name that has no value. For example,
        // attrs("id", "7", "to", null) yields only id=7. When every pair is dropped, the result is
        // null rather than an empty array.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                list.add(new NodeAttribute(pairs[i], pairs[i + 1]));
            }
        }
        return list.isEmpty() ? null : list.toArray(new NodeAttribute[0]);
    }

    public ProtocolNode getChild(int index) {
        // A negative or out-of-range index returns null instead of throwing. Callers can then pass
        // the result straight to requireTag, which rejects null.
        return children == null || index < 0 || index >= children.length ? null : children[index];
    }

    public ProtocolNode getChildAt(int index) {
        return getChild(index);
    }

    public ProtocolNode getChild(String childTag) {
        if (children != null) {
            for (ProtocolNode child : children) {
                // When several children share a tag, the first in document order is returned.
                // getChildren returns all of them.
                if (childTag.equals(child.tag)) {
                    return child;
                }
            }
        }
        return null;
    }

    public ProtocolNode getChildByTag(String childTag) {
        return getChild(childTag);
    }

    public List<ProtocolNode> getChildren(String childTag) {
        List<ProtocolNode> list = new ArrayList<>();
        if (children != null) {
            for (ProtocolNode child : children) {
                if (childTag.equals(child.tag)) {
                    list.add(child);
                }
            }
        }
        return list;
    }

    public String getAttribute(String name) {
        return getAttribute(name, null);
    }

    public String getAttribute(String name, String defaultValue) {
        if (attributes != null) {
            for (NodeAttribute attribute : attributes) {
                // If a name repeats, the first attribute with that name wins.
                if (name.equals(attribute.first)) {
                    return attribute.second;
                }
            }
        }
        return defaultValue;
    }

    public int getAttribute(String name, int defaultValue) throws ProtocolException {
        String value = getAttribute(name, null);
        // Only a missing attribute yields the default. A present value that is not a decimal int
        // throws, for example code="abc".
        return value == null ? defaultValue : parseInt(name, value);
    }

    public int getIntAttribute(String name, int defaultValue) throws ProtocolException {
        return getAttribute(name, defaultValue);
    }

    public int getIntAttribute(String name) throws ProtocolException {
        return parseInt(name, requireAttribute(name));
    }

    public long getLongAttribute(String name, long defaultValue) throws ProtocolException {
        String value = getAttribute(name, null);
        return value == null ? defaultValue : parseLong(name, value);
    }

    public long getRequiredLongAttribute(String name) throws ProtocolException {
        return parseLong(name, requireAttribute(name));
    }

    public String requireAttribute(String name) throws ProtocolException {
        String value = getAttribute(name, null);
        if (value == null) {
            throw new ProtocolException("required attribute '" + name + "' missing for " + tag);
        }
        return value;
    }

    public String getRequiredAttribute(String name) throws ProtocolException {
        return requireAttribute(name);
    }

    // The content as UTF-8 text, or null without content.
    public String getString() {
        return content == null ? null : new String(content, StandardCharsets.UTF_8);
    }

    public static ProtocolNode requireNode(ProtocolNode node) throws ProtocolException {
        if (node == null) {
            throw new ProtocolException("failed required node check");
        }
        return node;
    }

    // The node, or an empty one without children in its place.
    public static ProtocolNode orEmpty(ProtocolNode node) {
        // The node made here has an empty tag and null attributes and children. Every get method
        // on it returns null or its default.
        return node != null ? node : new ProtocolNode("", null);
    }

    public static void requireTag(ProtocolNode node, String expected) throws ProtocolException {
        // A null node fails the check as well. So getChild(0) on a childless reply throws here
        // instead of causing a NullPointerException further on.
        if (node == null || !expected.equals(node.tag)) {
            throw new ProtocolException("failed tag check: expected " + expected + ", got " + (node == null ? null : node.tag));
        }
    }

    public static void assertTag(ProtocolNode node, String expected) throws ProtocolException {
        requireTag(node, expected);
    }

    private int parseInt(String name, String value) throws ProtocolException {
        try {
            // Integer.parseInt accepts a leading sign but rejects whitespace and values outside
            // the int range. Each of these becomes a ProtocolException that names the attribute.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ProtocolException("attribute '" + name + "' is not a number: " + value);
        }
    }

    private long parseLong(String name, String value) throws ProtocolException {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new ProtocolException("attribute '" + name + "' is not a number: " + value);
        }
    }
}
