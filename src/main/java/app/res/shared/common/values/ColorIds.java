/*
 * Holds one colour id: bB is the resource b_b.
 */
package app.res.shared.common.values;

/** Colours (R.color). */
public final class ColorIds {
    public static final int bB = com.mivevia.R.color.b_b;
}
