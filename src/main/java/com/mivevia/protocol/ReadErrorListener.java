/*
 * Single-method callback that receives an Exception through onReadError.
 */
package com.mivevia.protocol;

public interface ReadErrorListener {
  public abstract void onReadError(Exception exception);
}
