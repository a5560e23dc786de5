/*
 * Click listener bound to one row view and position at construction. Clicks forward those stored
 * values to the row action handler instead of the clicked view.
 */
package com.mivevia;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
   private final MessageDetailsActivity.RowActionHandler listener;
   private final View view;
   private final int position;

   public ItemClickListener(MessageDetailsActivity.RowActionHandler listener, View view, int position) {
      this.listener = listener;
      this.view = view;
      this.position = position;
   }

   @Override
   public final void onClick(View v) {
      this.listener.onRowAction(view, position);
   }
}
