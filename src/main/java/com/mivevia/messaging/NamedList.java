package com.mivevia.messaging;

import java.util.ArrayList;

/**
 * Keeps the caller's list by reference, so later changes to it show here.
 */
public final class NamedList {
    String name;
    ArrayList<String> items;

    public NamedList(String name, ArrayList<String> items) {
        this.name = name;
        this.items = items;
    }
}
