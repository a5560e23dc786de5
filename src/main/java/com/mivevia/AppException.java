/*
 * Checked exception that carries only a message string, with no cause or extra fields.
 */
package com.mivevia;

public final class AppException extends Exception {
   public AppException(String message) {
      super(message);
   }
}
