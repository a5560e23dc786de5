/*
 * Long-press handler for the status list: it reads the StatusRowHolder tag from the pressed row
 * and shows the unmute dialog if StatusMuteStore reports that contact's statuses as muted, or the
 * mute dialog otherwise.
 */
package com.mivevia;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

public final class StatusItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    private final StatusFragment fragment;
    
    public StatusItemLongClickListener(final StatusFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean onItemLongClick(final AdapterView adapterView, final View view, final int position, final long id) {
        final StatusFragment statusFragment = this.fragment;
        final StatusFragment.StatusRowHolder statusRowHolder = (StatusFragment.StatusRowHolder)view.getTag();
        // Rows with no holder or an empty jid, and the one fixed jid compared here, get no dialog.
        if (statusRowHolder != null && !TextUtils.isEmpty(statusRowHolder.jid) && !"0@s.whatsapp.net".equals(statusRowHolder.jid)) {
            if (statusFragment.statusMuteStore.isStatusMuted(statusRowHolder.jid)) {
                ((BaseActivity)statusFragment.getActivity()).showDialogFragment(UnmuteStatusDialogFragment.newInstance(statusRowHolder.jid));
            }
            else {
                ((BaseActivity)statusFragment.getActivity()).showDialogFragment(MuteStatusDialogFragment.newInstance(statusRowHolder.jid));
            }
            // true marks the long press as consumed; the false below leaves it to other handlers.
            return true;
        }
        return false;
    }
}
