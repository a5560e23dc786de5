/*
 * Hands out increasing integers, starting at 1, from one process-wide AtomicInteger.
 * incrementAndGet keeps the values distinct across threads. The sequence restarts with the process
 * and wraps to negative after Integer.MAX_VALUE.
 */
package com.mivevia.data;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tags a chat_list row with a new number each time the chat's messages change.
 */
public final class ModTagGenerator {
   private static final ModTagGenerator instance = new ModTagGenerator();
   private static final AtomicInteger last = new AtomicInteger();

   public static ModTagGenerator getInstance() {
      return instance;
   }

   public static int next() {
      return last.incrementAndGet();
   }
}
