/*
 * Holds drawable ids of family "b" under short names, built by the same rule: cH gives b_c_h and
 * cb gives b_cb.
 */
package android.support.design.widget;

/** Drawables. */
public final class CoordinatorLayout$1 {
    public static final int aW = com.mivevia.R.drawable.b_a_w;
    public static final int az = com.mivevia.R.drawable.b_az;
    public static final int cb = com.mivevia.R.drawable.b_cb;
    public static final int cH = com.mivevia.R.drawable.b_c_h;
    /**
     * cI here is the drawable b_c_i, while AppBarLayout$1.cI is the layout of that name, so the
     * two fields hold different ids.
     */
    public static final int cI = com.mivevia.R.drawable.b_c_i;
    public static final int eD = com.mivevia.R.drawable.b_e_d;
    public static final int eK = com.mivevia.R.drawable.b_e_k;
    public static final int eL = com.mivevia.R.drawable.b_e_l;
    public static final int eN = com.mivevia.R.drawable.b_e_n;
    public static final int eP = com.mivevia.R.drawable.b_e_p;
    public static final int gF = com.mivevia.R.drawable.b_g_f;
    public static final int gK = com.mivevia.R.drawable.b_g_k;
    public static final int gL = com.mivevia.R.drawable.b_g_l;
    public static final int gN = com.mivevia.R.drawable.b_g_n;
}
