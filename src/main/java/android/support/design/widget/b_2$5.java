/*
 * Holds dimension ids of family "b" (cC gives b_c_c, Y gives b__y) and a generic null check.
 */
package android.support.design.widget;

/** Dimensions, and the null check the callers use. */
public final class b_2$5 {
    public static final int bi = com.mivevia.R.dimen.b_bi;
    public static final int bj = com.mivevia.R.dimen.b_bj;
    public static final int bv = com.mivevia.R.dimen.b_bv;
    public static final int bw = com.mivevia.R.dimen.b_bw;
    public static final int cC = com.mivevia.R.dimen.b_c_c;
    public static final int cP = com.mivevia.R.dimen.b_c_p;
    public static final int Y = com.mivevia.R.dimen.b__y;

    /** Returns the object, throwing a NullPointerException when it is null. */
    public static <T> T a(T object) {
        // The argument comes back unchanged, so callers can wrap an expression inline. The thrown
        // exception carries no message.
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }
}
