/*
 * A single-method callback that receives a T and returns nothing.
 */
package com.lanvedor.util;

/**
 * Takes one value.
 */
public interface ObjectConsumer<T> {
    void accept(T value);
}
