/*
 * A plain holder pairing a preference key with its value as text; both fields are public and can
 * change.
 */
package com.gb.atnfas;

/**
 * One stored preference: its key and its value as text.
 */
public class PrefEntry {
    public String key;
    public String value;
}
