/*
 * Holds public arrays of boolean flags, byte chunks and int offsets.
 */
package com.mivevia.protocol;

final class FlaggedChunkTable {
  public boolean[] flags;
  public byte[][] chunks;
  public int[] offsets;
}
