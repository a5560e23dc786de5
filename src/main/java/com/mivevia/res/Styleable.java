/*
 * Re-exports the generated attribute array and the index of mcclChildId within it, so code can
 * refer to them through this class.
 */
package com.mivevia.res;

/** Styleable attributes (R.styleable). */
public final class Styleable {
    public static final int[] MainChildCoordinatorLayout = com.mivevia.R.styleable.MainChildCoordinatorLayout;
    public static final int MainChildCoordinatorLayout_mcclChildId = com.mivevia.R.styleable.MainChildCoordinatorLayout_mcclChildId;
}
