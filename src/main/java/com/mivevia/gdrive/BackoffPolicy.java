/*
 * Keeps an attempt count and offers a static randomized sleep for spacing out retries, logging
 * each delay before blocking the calling thread.
 */
package com.mivevia.gdrive;

import com.lanvedor.util.Log;

public final class BackoffPolicy{
public static volatile BackoffPolicy instance;
private static final java.util.Random random;
final int attempt;
static {
random = new java.util.Random();
}

public BackoffPolicy(int attempt) {
this.attempt = attempt;
}

// Randomized exponential backoff: sleeps between 0.5 and 1.5 times 2^attempt seconds.
public static void sleepBackoff(int attempt) throws InterruptedException {
int i = 2;
attempt = 1 << attempt;
int i_ = 1000 * attempt;
// For attempt 3 the bound is 8000, so the delay is 4000 to 11999 ms; above attempt 20 the sum can
// exceed the int range.
i = random.nextInt(i_) + (i_ / i);
Log.i("gdrive/backoff-policy/backoff/" + i + " milliseconds");
Thread.sleep((long)i);
}
}
