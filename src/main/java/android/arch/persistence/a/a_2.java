/*
 * Holds layout resource ids under short names, so callers can inflate layouts through this class
 * instead of R. Every field is a layout and takes its value straight from the generated R class.
 * The name rule below gives each resource's name from its field name.
 */
package android.arch.persistence.a;

/*
 * Resource holders: this app's own R under other names. Each field is the generated R id of a resource
 * named after its family and field: name = family letter ("a" or "b") + "_" + field, where every uppercase
 * letter X of the field is written "_x" (a_2.dB -> layout a_d_b, FloatingActionButton$1.FU -> string b__f_u).
 * Lowercase letters, digits and "_" are kept, so the names are lowercase and no two fields of one type meet.
 * Fields that the code looks up inside a support SearchView point at that widget's own ids.
 */
public final class a_2 {
    /**
     * Lowercase fields such as ag keep their letters, giving a_ag.
     */
    public static final int ag = com.mivevia.R.layout.a_ag;
    public static final int al = com.mivevia.R.layout.a_al;
    public static final int an = com.mivevia.R.layout.a_an;
    public static final int ao = com.mivevia.R.layout.a_ao;
    public static final int ap = com.mivevia.R.layout.a_ap;
    /**
     * bW gives a_b_w: after the family prefix "a_" and the kept "b", the uppercase W becomes "_w".
     */
    public static final int bW = com.mivevia.R.layout.a_b_w;
    public static final int bX = com.mivevia.R.layout.a_b_x;
    public static final int cB = com.mivevia.R.layout.a_c_b;
    public static final int cD = com.mivevia.R.layout.a_c_d;
    public static final int cX = com.mivevia.R.layout.a_c_x;
    public static final int dB = com.mivevia.R.layout.a_d_b;
    public static final int dC = com.mivevia.R.layout.a_d_c;
    public static final int df = com.mivevia.R.layout.a_df;
    public static final int dg = com.mivevia.R.layout.a_dg;
    public static final int dp = com.mivevia.R.layout.a_dp;
    public static final int dX = com.mivevia.R.layout.a_d_x;
    public static final int eA = com.mivevia.R.layout.a_e_a;
    public static final int eB = com.mivevia.R.layout.a_e_b;
    public static final int eC = com.mivevia.R.layout.a_e_c;
    public static final int eM = com.mivevia.R.layout.a_e_m;
    public static final int fE = com.mivevia.R.layout.a_f_e;
    public static final int fe = com.mivevia.R.layout.a_fe;
    public static final int ff = com.mivevia.R.layout.a_ff;
    public static final int fM = com.mivevia.R.layout.a_f_m;
    public static final int fq = com.mivevia.R.layout.a_fq;
    public static final int fr = com.mivevia.R.layout.a_fr;
    public static final int fu = com.mivevia.R.layout.a_fu;
    public static final int fv = com.mivevia.R.layout.a_fv;
    /**
     * fW (a_f_w) and fw (a_fw) differ only by case, and the rule keeps them apart as two layouts.
     */
    public static final int fW = com.mivevia.R.layout.a_f_w;
    public static final int fw = com.mivevia.R.layout.a_fw;
    /**
     * U is a single uppercase letter, so its "_u" follows the "a_" prefix and the name gets a
     * double underscore: a__u.
     */
    public static final int U = com.mivevia.R.layout.a__u;
}
