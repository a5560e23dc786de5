/*
 * Stateless completion callback whose onComplete does nothing, reused through a single static
 * instance.
 */
package com.mivevia.statusplayback;

import com.mivevia.CompletionCallback;

public final class NoOpStatusCallback implements CompletionCallback {
   public static final NoOpStatusCallback instance = new NoOpStatusCallback();

   private NoOpStatusCallback() {
   }

   @Override
   public final void onComplete() {
   }
}
