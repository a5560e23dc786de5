/*
 * Holds the picker's multi-selection across taps. toggleSelection keeps selected contacts in
 * insertion order, starts a ContactSelectionActionMode on the first one, ends it when the set
 * empties, and asks ContactPicker to redraw its rows. onAttach reads the host Intent once to set
 * the share, forward and pick flags that choose the mode's menu. When the mode ends, its jids move
 * into lastSelection and selectionRunnable clears them 200 ms later, so isSelected keeps those
 * rows marked briefly. sendToSelected returns the jids in selection order.
 */
package com.mivevia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;

import com.mivevia.data.ChatInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The contact picker's selection: a long press selects contacts and an action mode
 * (ContactSelectionActionMode) offers what to do with them, a broadcast list or a new group while
 * browsing, one send action for a caller that shares, forwards or picks.
 */
public class ContactPickerFragment extends android.support.v4.app.Fragment {
    /**
     * Keyed by jid; the LinkedHashMap keeps selection order, which sendToSelected passes on.
     */
    final Map<String, ChatInfo> selectedContacts = new LinkedHashMap<>();
    /** The jids that were selected when the action mode ended, drawn unchecked once it has gone. */
    final Set<String> lastSelection = new HashSet<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper, then redraws the rows without the old selection.
     */
    final Runnable selectionRunnable = () -> {
        this.lastSelection.clear();
        updateSelection();
    };
    ActionMode actionMode;
    boolean shareMode;
    boolean forwardMode;
    boolean pickMode;
    ArrayList<Uri> sharedUris;
    Context mediaContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context is kept for media type lookups, so the lookups don't hold on to
        // the activity.
        this.mediaContext = context.getApplicationContext();
        Activity activity = (Activity) context;
        Intent intent = activity.getIntent();
        // Either send action counts as sharing; any other action, or none, doesn't.
        this.shareMode = Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction());
        this.forwardMode = intent.getBooleanExtra("forward", false);
        // Set once here, so it reflects how the activity was started at attach time.
        this.pickMode = activity.getCallingActivity() != null;
        // Null when the Intent carries no stream list.
        this.sharedUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    final Context f() {
        return getContext();
    }

    final Activity g() {
        return getActivity();
    }

    final Bundle getPickerExtras() {
        Bundle extras = getActivity().getIntent().getExtras();
        // An empty Bundle in place of null lets callers read defaults without a null check.
        return extras == null ? new Bundle() : extras;
    }

    /** Selects the contact or drops it; the first selected starts the action mode, the last dropped ends it. */
    void toggleSelection(ChatInfo contact) {
        // remove returns null when the jid wasn't in the map, so the same call adds it or drops
        // it.
        if (this.selectedContacts.remove(contact.jid) == null) {
            this.selectedContacts.put(contact.jid, contact);
        }
        if (this.selectedContacts.isEmpty()) {
            // finishSelection ends the mode, and the mode's destroy callback does the clearing, so
            // nothing more is done here.
            finishSelection(this);
            return;
        }
        if (this.actionMode == null) {
            this.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ContactSelectionActionMode(this));
        }
        // The title is the number of selected contacts.
        this.actionMode.setTitle(String.valueOf(this.selectedContacts.size()));
        updateSelection();
    }

    boolean isSelected(String jid) {
        return this.selectedContacts.containsKey(jid) || this.lastSelection.contains(jid);
    }

    /** The picker's rows show which contacts are selected. */
    void updateSelection() {
        ((ContactPicker) getActivity()).refreshRows();
    }

    /**
     * Does nothing when no action mode is showing.
     */
    static void finishSelection(ContactPickerFragment fragment) {
        if (fragment.actionMode != null) {
            fragment.actionMode.finish();
        }
    }

    /** Returns the selected contacts' jids ("jids") to the caller, with the caption when there is one. */
    static void sendToSelected(ContactPickerFragment fragment, String caption) {
        Activity activity = fragment.getActivity();
        // The caption extra is put even when it is null.
        activity.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("jids", new ArrayList<>(fragment.selectedContacts.keySet()))
                .putExtra("caption", caption));
        activity.finish();
    }
}
