/*
 * Static argument and state checks that either return their input or fail. Null and emptiness
 * checks always throw. checkCondition, and the thread checks and fail built on it, throw
 * AssertionError only when FeatureFlags.assertionsEnabled() is true; otherwise they only log the
 * message and return.
 */
package com.lanvedor.util;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.mivevia.config.FeatureFlags;

import java.util.Collection;

public final class Preconditions {
  /**
   * When set, checkNotMainThread does nothing; checkMainThread is unaffected.
   */
  static boolean threadCheckDisabled = false;

  public static <T extends View> T checkNotNull(T paramT) {
    if (paramT == null) {
        throw new NullPointerException();
    }
    return paramT;
  }
  
  /**
   * TextUtils.isEmpty is true for null as well as zero length, so null text gets
   * IllegalArgumentException here rather than NullPointerException.
   */
  public static <T extends CharSequence> T checkNotEmptyText(T paramT) {
    if (TextUtils.isEmpty(paramT)) {
      throw new IllegalArgumentException();
    }
    return paramT;
  }
  
  /**
   * Rejects only null; any non-null value passes.
   */
  public static <T> T checkNotEmpty(T paramT) {
    if (paramT == null) {
        throw new NullPointerException();
    }
    return paramT;
  }
  
  public static <T> T checkNotNullWithMessage(T paramT, String paramString) {
    if (paramT == null) {
      throw new NullPointerException(paramString);
    }
    return paramT;
  }
  
  /**
   * Null and empty both give IllegalArgumentException.
   */
  public static <T extends Collection> T checkNotEmptyCollection(T paramT) {
    if ((paramT == null) || (paramT.isEmpty())) {
      throw new IllegalArgumentException();
    }
    return paramT;
  }
  
  public static void checkMainThread()
  {
    checkCondition(Looper.myLooper() == Looper.getMainLooper(), "should be run in ui main thread");
  }
  
  /**
   * Takes the same throw-or-log path as checkCondition with a false condition, so callers cannot
   * assume it stops execution.
   */
  public static void fail(String paramString) {
    checkCondition(false, paramString);
  }
  
  public static void checkState(boolean paramBoolean) {
    if (!paramBoolean) {
      throw new IllegalStateException();
    }
  }
  
  public static void checkCondition(boolean paramBoolean, String paramString)
  {
    if (!paramBoolean) {
      if (FeatureFlags.assertionsEnabled()) {
        throw new AssertionError(paramString);
      }
      Log.e(paramString);
    }
  }
  
  public static byte[] checkNotEmptyBytes(byte[] paramArrayOfByte) {
    if ((paramArrayOfByte == null) || (paramArrayOfByte.length == 0)) {
      throw new IllegalArgumentException();
    }
    return paramArrayOfByte;
  }
  
  public static <T> T[] checkNotEmptyArray(T[] paramArrayOfT) {
    if ((paramArrayOfT == null) || (paramArrayOfT.length == 0)) {
      throw new IllegalArgumentException();
    }
    return paramArrayOfT;
  }
  
  public static void checkNotMainThread() {
    if (!threadCheckDisabled) {
      checkCondition(Looper.myLooper() != Looper.getMainLooper(), "should not be run in main thread");
    }
  }

  /**
   * For any reference; views go to the overload above.
   */
  public static <T> T checkNotNull(T paramT) {
    if (paramT == null) {
      throw new NullPointerException();
    }
    return paramT;
  }

  public static void checkState(boolean paramBoolean, String paramString) {
    if (!paramBoolean) {
      throw new IllegalStateException(paramString);
    }
  }

  public static void checkUiThread() {
    checkMainThread();
  }

  /**
   * Checks of arguments, as the image pipeline names them.
   */
  public static final class Arguments {
    private Arguments() {
    }

    public static <T> T checkNotNull(T paramT) {
      // T is unbounded here, so this call resolves to the generic checkNotNull, not the View
      // overload.
      return Preconditions.checkNotNull(paramT);
    }
  }
}
