/*
 * Lets the user keep a list of status texts, pick or type one, and send it as the account's
 * current status. The list lives in a static field, is read from a private file holding one
 * serialized newline-joined String (or from a resource array when that fails), and is shown
 * through StatusAdapter. Each send shows progress dialog 2 and ends on the main-thread handler,
 * either with confirmation (what 1) or with failure or a 32-second timeout (what 0). A later
 * photo-change event for the user's own id adds the confirmed status to the list and saves it, so
 * onCreate must run first to fill the list, build the adapter and register the listener that
 * onDestroy removes.
 */
package com.mivevia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.shared.res.util.PluralIds;
import com.gb.atnfas.GB;
import com.mivevia.emoji.EmojiFormatter;
import com.lanvedor.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class SetStatus extends BaseActivity2 {

    /**
     * Static, so it outlives each activity instance; the same object backs the adapter, so edits
     * must be followed by a notify call to show up.
     */
    public static ArrayList<String> statusList;

    public StatusAdapter statusAdapter;
    /**
     * Set when a send is accepted and cleared by the listener, so a confirmed status is added to
     * the list and saved at most once per send.
     */
    public boolean pending;
    public View editView;
    public TextEmojiLabel statusLabel;

    /**
     * Dialog id shown while a send is in flight; it matches case 2 in onCreateDialog.
     */
    private static int SEND_CONFIRMATION_DIALOG = 2;

    /**
     * Position being replaced by an edit result; -1 means none, and removal resets it because
     * later positions shift.
     */
    private static int editIndex = -1;

    public final StatusManager statusManager = StatusManager.getInstance();

    /**
     * Runs on the main looper. What 1 carries the accepted status and records it in statusManager;
     * any other what reports failure and turns the edit click back on. Both paths dismiss the send
     * dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == 1) {
            statusManager.add((String) message.obj);
        } else {
            messageDisplayer.showMessage(android.arch.persistence.room.a_2.mD, 0);
            editView.setOnClickListener(new ClickListenerOpenEditor(SetStatus.this));
        }
        PluralIds.dismissDialog(this, SEND_CONFIRMATION_DIALOG); //SEND_CONFIRMATION_DIALOG = 2
        return true;
    });

    /**
     * The success callback cancels the pending timeout (what 0) before posting what 1, so a
     * confirmed send does not also report failure.
     */
    private void sendStatus(final String status) {
        PluralIds.showDialog(this, SEND_CONFIRMATION_DIALOG); //SEND_CONFIRMATION_DIALOG = 2
        boolean send = statusSender.send(status, sentStatus -> {
            fieldStatsLogger.log(new com.lanvedor.fieldstats.events.StatusSetEvent(), 1);
            pending = true;
            handler.removeMessages(0);
            handler.sendMessage(Message.obtain(handler, 1, sentStatus));
        }, new SendErrorCallback(this), new SendFailureCallback(this), null);
        // A false return means nothing was queued, so failure is posted at once instead of waiting
        // for the timeout.
        if (!send) {
            handleSendFailure();
            return;
        }
        // report a failure if no confirmation arrives in time
        handler.sendEmptyMessageDelayed(0, 32000);
    }

    /**
     * Returns a new list holding every string of the resource array, in order; recycle runs in
     * finally even if reading throws.
     */
    private ArrayList<String> loadDefaultStatuses() {
        ArrayList<String> defaultStatusList;
        TypedArray statusArray = getResources().obtainTypedArray(PluralIds.defaultStatusesId);
        try {
            defaultStatusList = new ArrayList<>();
            for (int i = 0; i < statusArray.length(); i++) {
                defaultStatusList.add(statusArray.getString(i));
            }
        } finally {
            statusArray.recycle();
        }
        return defaultStatusList;
    }


    /**
     * Returns true only when the file exists and its String is read; a missing file, an unknown
     * class or an IO error gives false, and onCreate then falls back to the defaults.
     */
    private boolean loadStatuses() {
        ObjectInputStream objectInputStream = null;
        boolean ok = false;

        try {
            if (new File(getFilesDir(), "status").exists()) {
                objectInputStream = new ObjectInputStream(openFileInput("status"));
                String aux = (String) objectInputStream.readObject();
                statusList = new ArrayList<>();
                // Empty pieces are skipped, so "a\n\nb" loads as [a, b].
                for (String list : aux.split("\n")) {
                    if (list.length() > 0) {
                        statusList.add(list);
                    }
                }
                ok = true;

            }
        } catch (ClassNotFoundException e) {
            Log.w("create/status/serialization_error", e);
        } catch (IOException e) {
            Log.e(e);
        } finally {
            PluralIds.closeQuietly(objectInputStream);
        }
        return ok;
    }


    /**
     * Keeps the very list passed to super, so getView sees items the activity adds or removes.
     */
    final class StatusAdapter extends ArrayAdapter<String> {
        private ArrayList<String> statuses;

        public StatusAdapter(Context context, int textViewResourceId, ArrayList<String> statuses) {
            super(context, textViewResourceId, statuses);
            this.statuses = statuses;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            TextEmojiLabel statusLabel;
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = RtlLayoutHelper.inflate(messageDisplayer, layoutInflater, android.arch.persistence.a.a_2.ff);
            }
            String status = statuses.get(position);
            // A null status or a row without the label is left unbound but still returned.
            if (status != null && (statusLabel = (TextEmojiLabel) convertView.findViewById(android.arch.persistence.a.c.c_2.ug)) != null) {
                if (status.equals(statusManager.getCurrentStatus())) {
                    statusLabel.setTextColor(Color.argb(255, 51, 102, 153));
                } else {
                    statusLabel.setTextColor(Color.BLACK);
                }
                statusLabel.setEmojiText(status);
            }
            return convertView;
        }
    }


    /* Listeners*/

    private final ContactChangeNotifier eventBus = ContactChangeNotifier.instance;

    /**
     * Reacts only to the id built from the user's own phone number; the work is posted through
     * messageDisplayer.
     */
    private final ContactChangeNotifier.ContactChangeListener listener = new ContactChangeNotifier.ContactChangeListener() {

        @Override
        public final void onPhotoChanged(String jid) {
            messageDisplayer.post(() -> {
                if (TextUtils.equals(jid, myAccount.getPhoneNumber() + "@s.whatsapp.net")) {
                    final String status = statusManager.getCurrentStatus();
                    // The current status goes to the front only if no entry equals it, so [a, b]
                    // with status b stays [a, b], while status c gives [c, a, b].
                    if (pending) {
                        pending = false;
                        boolean inList = false;
                        Iterator<String> iterator = statusList.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().equals(status)) {
                                inList = true;
                                break;
                            }
                        }
                        if (!inList) {
                            statusList.add(0, status);
                        }
                        saveStatuses();
                    }
                    statusLabel.setText(EmojiFormatter.format(status, getBaseContext(), statusLabel.getPaint()));
                    // Invalidating makes every row rebind, so the highlight moves to the new
                    // current status.
                    statusAdapter.notifyDataSetInvalidated();
                    findViewById(android.arch.persistence.a.c.c_2.qk).setVisibility(View.GONE);
                    findViewById(android.arch.persistence.a.c.c_2.rQ).setVisibility(View.VISIBLE);
                    // Restores the edit click that the edit dialog's callback cleared before
                    // sending.
                    editView.setOnClickListener(new ClickListenerOpenEditor(SetStatus.this));
                }
            });
        }
    };

    /**
     * The index must be a valid position in statusList.
     */
    final void selectStatus(int index) {
        sendStatus(statusList.get(index));
    }

    /**
     * Removing the queued timeout first keeps failure from being reported twice.
     */
    final void handleSendFailure() {
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    /**
     * Overwrites the file (mode 0) with the entries joined by "\n", so [a, b] is written as
     * "a\nb"; an empty list writes an empty String. IO errors are only printed.
     */
    public final void saveStatuses() {
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(openFileOutput("status", 0));
            StringBuilder sb = new StringBuilder();
            Iterator<String> it = statusList.iterator();
            while (it.hasNext()) {
                sb.append(it.next()).append("\n");
            }
            // Drops the trailing separator; loadStatuses ignores empty pieces anyway.
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
            objectOutputStream.writeObject(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            PluralIds.closeQuietly(objectOutputStream);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read without a null check, so an OK result must carry a "status" extra.
        if (resultCode == Activity.RESULT_OK) {
            String status = data.getStringExtra("status");

            // An added status goes to the front and is sent; it reaches the file only when the
            // listener handles the confirmation.
            if (requestCode == addRequestCode) {
                statusList.add(0, status); // in first position
                sendStatus(status);
            } else {
                // Other request codes replace the entry at editIndex in place, and only
                // editRequestCode also sends it.
                if (editIndex >= 0) {
                    statusList.remove(editIndex);
                    statusList.add(editIndex, status);
                }
                if (requestCode == editRequestCode) {
                    sendStatus(status);
                }
            }
        }
    }

    /**
     * Request codes compared in onActivityResult; any code other than these two takes the replace
     * branch without sending.
     */
    static int addRequestCode = 0;
    static int editRequestCode = 2;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case 1: // REMOVE_BUTTON = 1
                statusList.remove(info.position);
                editIndex = -1;
                statusAdapter.notifyDataSetChanged();
                saveStatuses();
                break;
        }
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(android.arch.persistence.a.a_2.fe);
        analyticsLogger.log(14, null);
        editView = findViewById(android.arch.persistence.a.c.c_2.ue);
        editView.setOnClickListener(new ClickListenerOpenEditor(this));
        statusLabel = (TextEmojiLabel) findViewById(android.arch.persistence.a.c.c_2.uj);
        statusLabel.setEmojiText(statusManager.getCurrentStatus());
        if (!loadStatuses()) {
            statusList = loadDefaultStatuses();
        }
        ListView statusListView = (ListView) findViewById(android.arch.persistence.a.c.c_2.jU);
        statusListView.setEmptyView(findViewById(android.arch.persistence.a.c.c_2.jW));
        statusAdapter = new StatusAdapter(this, android.arch.persistence.a.c.c_2.ug, statusList);
        statusListView.setAdapter(statusAdapter);
        statusListView.setOnItemClickListener(new ItemClickListener2(this));
        registerForContextMenu(statusListView);
        eventBus.register(listener);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        // Single entry with id 1, handled as removal in onContextItemSelected.
        contextMenu.add(0, 1, 0, getString(android.arch.persistence.room.a_2.eB));
    }

    @Override
    public Dialog onCreateDialog(int id) {
        final Dialog dialog;
        switch (id) {
            case 0:
                dialog = ProgressDialog.show(this, getString(android.arch.persistence.room.a_2.mC), getString(android.arch.persistence.room.a_2.mB), true, false);
                break;
            case 1:
                dialog = ProgressDialog.show(this, this.getString(android.arch.persistence.room.a_2.mz), this.getString(android.arch.persistence.room.a_2.my), true, false);
                break;
            case 2: // SEND_CONFIRMATION_DIALOG
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(android.arch.persistence.room.a_2.mC));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                dialog = progressDialog;
                break;
            case 3:
                dialog = new android.support.v7.app.AlertDialog.Builder(this).setMessage(android.arch.persistence.room.a_2.eq).setPositiveButton(android.arch.persistence.room.a_2.eo, new DialogOkListener(this)).setNegativeButton(android.arch.persistence.room.a_2.bA, null).create();
                break;
            case 4:
                // Empty or unchanged text is ignored.
                final StatusEditDialog.StatusEditCallback callback = new StatusEditDialog.StatusEditCallback() {
                    public void onStatusEntered(String newStatus) {
                        // Empty or unchanged text is ignored. Otherwise edit clicks are disabled
                        // until the send is confirmed or fails, preventing a second send.
                        if (newStatus.length() > 0 && !newStatus.equals(statusLabel.getText().toString())) {
                            editView.setOnClickListener(null);
                            sendStatus(newStatus);
                        }
                    }
                };
                dialog = new StatusEditDialog(this, 4, android.arch.persistence.room.a_2.A, statusManager.getCurrentStatus(), callback, GB.SetLargeStatus(), 0, android.arch.persistence.room.a_2.pV);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item 0 opens confirmation dialog 3, or a toast when the list is empty.
        menu.add(0, 0, 0, android.arch.persistence.room.a_2.eo);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; the static list stays in memory.
        eventBus.unregister(listener);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only ids not matched here are passed to the superclass, and its answer is returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case 0:
                if (statusList.size() == 0) {
                    showToast(android.arch.persistence.room.a_2.pZ);
                } else {
                    PluralIds.showDialog(this, 3);
                }
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

}
