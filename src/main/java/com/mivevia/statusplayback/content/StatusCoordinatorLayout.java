/*
 * CoordinatorLayout whose hit test treats every point as inside the child with id c.c_2.aL, so
 * CoordinatorLayout's touch checks always succeed for that child. Other children use the normal
 * bounds test.
 */
package com.mivevia.statusplayback.content;

import android.arch.persistence.a.c;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class StatusCoordinatorLayout extends CoordinatorLayout {
   public StatusCoordinatorLayout(Context context) {
      super(context);
   }

   public StatusCoordinatorLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public StatusCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   public final boolean isPointInChildBounds(View view, int x, int y) {
      // A null view skips the id check and goes to the superclass.
      return view != null && view.getId() == c.c_2.aL || super.isPointInChildBounds(view, x, y);
   }
}
