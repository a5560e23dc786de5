package com.mivevia;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.data.ContactStore;
import com.mivevia.data.DatabaseHelper;
import com.mivevia.jobqueue.JobManager;
import com.mivevia.jobqueue.job.SendStatusPrivacyListJob;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks the contacts that the status privacy list holds: those who don't see my statuses (extra
 * "is_black_list") or the only ones who do. The contacts are those of the individual chats.
 */
public class StatusRecipientsActivity extends BaseActivity2 {
    public final ContactStore statusPrivacyStore = ContactStore.getInstance();
    public final JobManager jobManager = JobManager.getInstance();
    public final Set<String> selectedJids = new HashSet<>();
    public final Set<String> changedJids = new HashSet<>();
    private final List<String> contacts = new ArrayList<>();
    public String searchQuery;
    public SearchController searchController;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable updateRunnable = this::filter;
    public ArrayAdapter<String> adapter;
    private int mode;

    /** The contact a row shows. */
    public static final class RecipientRowTag {
        public final String jid;

        RecipientRowTag(String jid) {
            this.jid = jid;
        }
    }

    /** The search field above the list. */
    public final class SearchController implements TextWatcher {
        final EditText field;

        SearchController(EditText field) {
            this.field = field;
            field.addTextChangedListener(this);
        }

        public void clearSearch() {
            this.field.setText("");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            searchQuery = s.toString();
            filter();
        }
    }

    /** Asks whether to leave without saving the changed selection. */
    public static final class RecipientsHost extends android.support.v4.app.DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new android.support.v7.app.AlertDialog.Builder(getActivity()).setMessage(R.string.status_recipients_discard).setPositiveButton(R.string.status_recipients_discard, new StatusRecipientsFinishListener(this)).setNegativeButton(android.arch.persistence.room.a_2.bA, null).create();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_recipients);
        this.mode = getIntent().getBooleanExtra("is_black_list", false) ? 1 : 2;
        this.selectedJids.addAll(this.statusPrivacyStore.getStatusPrivacyList(this.mode));
        ContactDisplayNames names = ContactDisplayNames.getInstance();
        try (Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery("SELECT key_remote_jid FROM chat_list WHERE key_remote_jid LIKE ?", new String[]{"%" + com.lanvedor.plus.Utils.getServerStringID()})) {
            while (cursor.moveToNext()) {
                this.contacts.add(cursor.getString(0));
            }
        }
        this.adapter = new ArrayAdapter<String>(this, R.layout.status_recipient_row, new ArrayList<>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.status_recipient_row, parent, false);
                String jid = getItem(position);
                row.setTag(new RecipientRowTag(jid));
                ((TextView) row.findViewById(R.id.status_recipient_name)).setText(names.getDisplayName(StatusRecipientsActivity.this, null, jid));
                ((CheckBox) row.findViewById(R.id.status_recipient_check)).setChecked(selectedJids.contains(jid));
                return row;
            }
        };
        ListView list = findViewById(R.id.status_recipients_list);
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(new StatusRecipientsItemClickListener(this));
        this.searchController = new SearchController(findViewById(R.id.status_recipients_search));
        filter();
        onSelectionChanged();
    }

    /** Shows the contacts whose name or number holds the search query. */
    void filter() {
        ContactDisplayNames names = ContactDisplayNames.getInstance();
        this.adapter.clear();
        for (String jid : this.contacts) {
            if (TextUtils.isEmpty(this.searchQuery) || jid.contains(this.searchQuery) || names.getDisplayName(this, null, jid).toLowerCase().contains(this.searchQuery.toLowerCase())) {
                this.adapter.add(jid);
            }
        }
    }

    public void onSelectionChanged() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(Integer.toString(this.selectedJids.size()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.status_recipients_done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 1) {
            return super.onOptionsItemSelected(item);
        }
        List<String> jids = new ArrayList<>(this.selectedJids);
        this.statusPrivacyStore.setStatusPrivacy(this.mode, jids);
        this.jobManager.addJob(new SendStatusPrivacyListJob(this.mode, jids, null));
        setResult(RESULT_OK);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (this.changedJids.isEmpty()) {
            super.onBackPressed();
        } else {
            showDialogFragment(new RecipientsHost());
        }
    }
}
