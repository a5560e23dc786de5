/*
 * One query, isReady, by which an implementer reports whether it is ready.
 */
package com.mivevia.data;

public interface Readiness {
    boolean isReady();
}
