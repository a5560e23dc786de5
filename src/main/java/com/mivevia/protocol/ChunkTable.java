/*
 * Holds an array of byte chunks and an array of int offsets as public fields.
 */
package com.mivevia.protocol;

final class ChunkTable {
  public byte[][] chunks;
  public int[] offsets;
}
