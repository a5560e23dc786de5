/*
 * Builds and answers the action mode that ContactPickerFragment starts on its first selection.
 * onCreateActionMode reads the fragment's share, forward and pick flags to offer either two
 * browsing actions or one send action. onActionItemClicked either starts ListMembersSelector or a
 * new group with the selected jids and ends the mode, or, for send, shows dialog 1 or returns the
 * jids straight away. onDestroyActionMode moves the selection into lastSelection and schedules its
 * clearing, so every way out of the mode goes through the same cleanup.
 */
package com.mivevia;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.CoordinatorLayout$1;
import android.support.design.widget.FloatingActionButton$1;
import android.support.design.widget.e;
import android.view.Menu;
import android.view.MenuItem;

import app.base.core.util.AppUtils;

import com.gb.atnfas.GB;
import com.lanvedor.util.MediaFileUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class ContactSelectionActionMode implements android.support.v7.view.ActionMode.Callback {
    final ContactPickerFragment fragment;

    ContactSelectionActionMode(final ContactPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDestroyActionMode(final android.support.v7.view.ActionMode actionMode) {
        // Keeps a copy of the keys before the selection is cleared, for the delayed runnable.
        this.fragment.lastSelection.clear();
        this.fragment.lastSelection.addAll(this.fragment.selectedContacts.keySet());
        // Removes any pending run first, so a single run is queued 200 ms later.
        this.fragment.handler.removeCallbacks(this.fragment.selectionRunnable);
        this.fragment.handler.postDelayed(this.fragment.selectionRunnable, 200L);
        // Cleared after the copy above and before updateSelection, so the redrawn rows read only
        // lastSelection.
        this.fragment.selectedContacts.clear();
        this.fragment.updateSelection();
        // Nulled last, so toggleSelection starts a fresh mode on the next pick.
        this.fragment.actionMode = null;
    }

    @Override
    public boolean onCreateActionMode(final android.support.v7.view.ActionMode actionMode, final Menu menu) {
        // Sharing, forwarding and picking get one action. Plain browsing gets two.
        if (!this.fragment.shareMode && !this.fragment.forwardMode && !this.fragment.pickMode) {
            // setShowAsAction(2) is MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps each action on the
            // bar.
            menu.add(0, e.mJ, 0, FloatingActionButton$1.qZ).setShowAsAction(2);
            menu.add(0, e.mN, 0, FloatingActionButton$1.pm).setShowAsAction(2);
        }
        else {
            menu.add(0, e.mZ, 0, FloatingActionButton$1.AP).setIcon(CoordinatorLayout$1.eD).setShowAsAction(2);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(final android.support.v7.view.ActionMode actionMode, final Menu menu) {
        // The menu built on creation is never changed afterwards.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final android.support.v7.view.ActionMode actionMode, final MenuItem menuItem) {
        if (menuItem.getItemId() == e.mJ) {
            GB.membersPickerMode = false;
            // Passes the selected jids, in selection order, under "selected".
            this.fragment.startActivity(new Intent(this.fragment.f(), ListMembersSelector.class).putExtra("selected", new ArrayList(this.fragment.selectedContacts.keySet())));
            // The mode ends only after the start call, so its cleanup clears a selection the
            // Intent has already copied.
            ContactPickerFragment.finishSelection(this.fragment);
        }
        else if (menuItem.getItemId() == e.mN) {
            NewGroup.startWithContacts(this.fragment.g(), 4, this.fragment.selectedContacts.keySet());
            ContactPickerFragment.finishSelection(this.fragment);
        }
        else if (menuItem.getItemId() == e.mZ) {
            boolean skipPreview = false;
            // Either the extra or the check of the shared items below can turn on skipPreview.
            if (this.fragment.getPickerExtras().getBoolean("skip_preview", false)) {
                skipPreview = true;
            }
            // Any shared item of another media type than 1 also skips the preview
            checkUris: {
                // A null or empty list, or a list where every item is type 1, leaves skipPreview
                // unchanged.
                if (this.fragment.sharedUris == null) {
                    break checkUris;
                }
                final Iterator<Uri> iterator = this.fragment.sharedUris.iterator();
                Uri uri;
                do {
                    if (!iterator.hasNext()) {
                        break checkUris;
                    }
                    uri = iterator.next();
                } while (MediaFileUtils.getMediaType(this.fragment.mediaContext, uri) == 1);
                skipPreview = true;
            }
            // With skipPreview, dialog 1 is shown on the activity through AppUtils; otherwise
            // sendToSelected returns the jids with a null caption and finishes.
            if (skipPreview) {
                AppUtils.showDialog(this.fragment.g(), 1);
            }
            else {
                ContactPickerFragment.sendToSelected(this.fragment, null);
            }
        }
        // Returns false for every item, handled or not, so none is reported as consumed.
        return false;
    }
}
