/*
 * Holds layout ids of family "b", plus two dimension ids, under short names. They follow the same
 * rule as a_2 with prefix "b_", so aA gives b_a_a and az gives b_az.
 */
package android.support.design.widget;

/** Layouts, and two dimensions. */
public final class AppBarLayout$1 {
    public static final int aA = com.mivevia.R.layout.b_a_a;
    public static final int aB = com.mivevia.R.layout.b_a_b;
    public static final int aL = com.mivevia.R.layout.b_a_l;
    public static final int aT = com.mivevia.R.layout.b_a_t;
    public static final int az = com.mivevia.R.layout.b_az;
    public static final int cE = com.mivevia.R.layout.b_c_e;
    public static final int cI = com.mivevia.R.layout.b_c_i;
    public static final int cY = com.mivevia.R.layout.b_c_y;
    public static final int cZ = com.mivevia.R.layout.b_c_z;
    public static final int da = com.mivevia.R.layout.b_da;
    public static final int dr = com.mivevia.R.layout.b_dr;
    public static final int ds = com.mivevia.R.layout.b_ds;
    public static final int dw = com.mivevia.R.layout.b_dw;
    public static final int en = com.mivevia.R.layout.b_en;
    public static final int gb = com.mivevia.R.layout.b_gb;
    /**
     * W and X are dimension ids, not layouts, so they are read with getDimension or
     * getDimensionPixelSize instead of being inflated. W gives b__w.
     */
    public static final int W = com.mivevia.R.dimen.b__w;
    public static final int X = com.mivevia.R.dimen.b__x;
}
