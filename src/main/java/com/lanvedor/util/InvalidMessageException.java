/*
 * A checked exception carrying only a message; callers must catch or declare it.
 */
package com.lanvedor.util;

/**
 * A received message that cannot be read.
 */
public class InvalidMessageException extends Exception {
    public InvalidMessageException(String message) {
        super(message);
    }
}
