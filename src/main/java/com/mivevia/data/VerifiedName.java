/*
 * Holds a name and a level, both fixed at construction.
 */
package com.mivevia.data;

/**
 * A business's verified name and its level (3 is the highest).
 */
public final class VerifiedName {
   public final String name;
   public final int level;

   public VerifiedName(String name, int level) {
      this.name = name;
      this.level = level;
   }
}
