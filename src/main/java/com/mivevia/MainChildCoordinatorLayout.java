/*
 * Extends CoordinatorLayout so that one child, chosen by a resource id read from layout attributes
 * at construction, always passes the point-in-bounds check. Every other view falls back to the
 * standard test, and the stored id is the only state the override reads.
 */
package com.mivevia;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * CoordinatorLayout whose child with the id given by the mcclChildId attribute
 * always passes the check in {@link #a(View, int, int)}.
 */
public class MainChildCoordinatorLayout extends CoordinatorLayout {
    
    // Child view id that should be affected
    private int childId;

    /**
     * Without an attribute set, readAttributes does nothing and childId stays at its default of 0.
     */
    public MainChildCoordinatorLayout(Context context) {
        super(context);
        this.readAttributes(context, null);
    }

    public MainChildCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(context, attrs);
    }

    public MainChildCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if(attrs != null) {
            TypedArray attrsArray = context.obtainStyledAttributes(attrs, com.mivevia.res.Styleable.MainChildCoordinatorLayout);
            // An absent mcclChildId attribute also yields 0; the typed array is recycled right
            // after this single read.
            this.childId = attrsArray.getResourceId(com.mivevia.res.Styleable.MainChildCoordinatorLayout_mcclChildId, 0);
            attrsArray.recycle();
        }
    }

    @Override
    public final boolean isPointInChildBounds(View view, int childVisibility, int activityState) {
        // A matching id returns true without calling the superclass. A null or non-matching view
        // gets the superclass result with the same arguments.
        return (((view != null) && (view.getId() == this.childId)) || super.isPointInChildBounds(view, childVisibility, activityState));
    }
}
