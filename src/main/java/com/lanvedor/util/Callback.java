package com.lanvedor.util;

/**
 * Takes one value.
 */
public interface Callback<T> extends ObjectConsumer<T> {
}
