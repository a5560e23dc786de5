/*
 * List item click listener that opens a Conversation screen for the adapter item at the clicked
 * position of LiveLocationPrivacyActivity.
 */
package com.mivevia;

import android.view.View;
import android.widget.AdapterView;

public final class LiveLocationItemClickListener implements AdapterView.OnItemClickListener {
   private final LiveLocationPrivacyActivity activity;

   public LiveLocationItemClickListener(LiveLocationPrivacyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      LiveLocationPrivacyActivity privacyActivity = this.activity;
      // list positions are offset by one from the adapter's
      --position;
      // Position 0 becomes -1 after the shift and is ignored, as is any index at or past the
      // adapter's count. For example, clicking position 3 opens adapter item 2.
      if(position >= 0 && position < privacyActivity.adapter.getCount()) {
         privacyActivity.startActivity(Conversation.intentForJid(privacyActivity, privacyActivity.adapter.getItemAt(position)));
      }

   }
}
