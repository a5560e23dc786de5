package com.mivevia;

/**
 * App-wide counters that the mod layer keeps.
 */
public class App {
   // The count that the last delete or undelete of starred messages left (Utils.updateStatCounter).
   public static int statCounter;
}
