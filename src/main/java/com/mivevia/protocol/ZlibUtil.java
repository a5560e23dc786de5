/*
 * Compresses and decompresses byte arrays with zlib streams, keeping a caller-supplied prefix in
 * front of the result.
 */
package com.mivevia.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class ZlibUtil {
  // The input is read from offset 1; the prefix is written ahead of the inflated data
  public static byte[] inflate(byte[] input, int inputLen, byte[] outputPrefix)
    throws IOException {
    // The stream covers bytes 1 through inputLen, so inputLen excludes the leading byte. With an
    // 11-byte input and inputLen 10, bytes 1 to 10 are inflated.
    try (InflaterInputStream inflaterInputStream = new InflaterInputStream(new ByteArrayInputStream(input, 1, inputLen))) {
      try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(8192)) {
        byteArrayOutputStream.write(outputPrefix);
        byte[] buffer = new byte[8192];
        for (int read = inflaterInputStream.read(buffer); read >= 0; read = inflaterInputStream.read(buffer)) {
          byteArrayOutputStream.write(buffer, 0, read);
        }
        inflaterInputStream.close();
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
      }
    }
  }

  public static byte[] deflate(byte[] input, int inputLen, byte[] outputPrefix) {
    try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(8192)) {
      try (DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream)) {
        // The prefix reaches the buffer first because nothing has been passed to the deflater yet.
        byteArrayOutputStream.write(outputPrefix);
        deflaterOutputStream.write(input, 0, inputLen);
        // Closing finishes the deflater and flushes its remaining output into the buffer; reading
        // the buffer earlier would give truncated data.
        deflaterOutputStream.close();
        return byteArrayOutputStream.toByteArray();
      }
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }
}
