package com.mivevia.contact.names;

/**
 * Resolves contacts' names; the linked browser's handler only holds it.
 */
public final class ContactNameResolver {
}
