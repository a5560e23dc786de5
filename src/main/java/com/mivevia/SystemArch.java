/*
 * Reads the os.arch system property once, at class load; it is null if unset.
 */
package com.mivevia;

public final class SystemArch {
   public static final String arch = System.getProperty("os.arch");
}
