/*
 * Handles taps on the status playback popup menu for the fragment held in PopupState. One item
 * passes the fragment's jid to GB.za. Two other items set the handled flag and open the unmute or
 * mute dialog for that jid through the hosting BaseActivity2. PopupDismissListener reads the
 * handled flag when the menu closes.
 */
package com.mivevia.statusplayback;

import android.arch.persistence.a.c;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.gb.atnfas.GB;
import com.mivevia.BaseActivity2;
import com.mivevia.MuteStatusDialogFragment;
import com.mivevia.R;
import com.mivevia.UnmuteStatusDialogFragment;

final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
   private final StatusPlaybackFragment.PopupState owner;

   MenuItemClickListener(StatusPlaybackFragment.PopupState owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      boolean result = true;
      StatusPlaybackFragment.PopupState owner = this.owner;
      FragmentActivity activity = owner.fragment.getActivity();
      // With no activity the fragment is detached, so nothing runs and false reports the click as
      // not consumed. Every other item, matched or not, returns true.
      if (activity == null) {
         result = false;
      } else {
         if (item.getItemId() == R.id.menuitem_status) {
            StatusPlaybackFragment fragment = owner.fragment;
            String jid = fragment.jid;
            GB.za(fragment.getActivity(), jid);
         }

         int itemId = item.getItemId();
         // Setting handled stops the dismiss listener from resuming playback while the dialog is
         // open.
         if (itemId == c.c_2.lO) {
            owner.handled = true;
            ((BaseActivity2) activity).showDialogFragment(UnmuteStatusDialogFragment.newInstance(owner.fragment.jid));
         } else if (itemId == c.c_2.lL) {
            owner.handled = true;
            ((BaseActivity2) owner.fragment.getActivity()).showDialogFragment(MuteStatusDialogFragment.newInstance(owner.fragment.jid));
         }
      }

      return result;
   }
}
