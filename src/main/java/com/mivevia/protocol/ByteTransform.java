/*
 * Declares encrypt and decrypt operations, each mapping a byte array to another.
 */
package com.mivevia.protocol;

public abstract interface ByteTransform {
  public abstract byte[] encrypt(byte[] data);

  public abstract byte[] decrypt(byte[] data);
}
