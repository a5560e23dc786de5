/*
 * Holds two strings. Each value goes through Preconditions.checkNotEmpty, and its result, cast
 * back to String, is what is stored.
 */
package com.mivevia.protocol;

import com.lanvedor.util.Preconditions;

public final class NonNullStringPair {
  public final String first;
  public final String second;

  public NonNullStringPair(String first, String second) {
    this.first = (String) Preconditions.checkNotEmpty((Object) first);
    this.second = (String) Preconditions.checkNotEmpty((Object) second);
  }
}
