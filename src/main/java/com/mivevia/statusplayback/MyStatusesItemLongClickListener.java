/*
 * Long-press handler for the statuses list: it takes the status at the pressed position from the
 * activity's adapter and passes it, with the pressed view, to the activity.
 */
package com.mivevia.statusplayback;

import android.view.View;
import android.widget.AdapterView;

public final class MyStatusesItemLongClickListener implements AdapterView.OnItemLongClickListener {
   private final MyStatusesActivity activity;

   public MyStatusesItemLongClickListener(MyStatusesActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
      MyStatusesActivity activity = this.activity;
      activity.onStatusLongClick(activity.statusesAdapter.getStatus(position), view);
      // Returning true consumes the long press, so no ordinary click follows it.
      return true;
   }
}
