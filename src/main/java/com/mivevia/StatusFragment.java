package com.mivevia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.GroupInfo;
import com.mivevia.data.MessageListener;
import com.mivevia.data.MessageNotifier;
import com.mivevia.data.StatusList;
import com.mivevia.data.StatusMessageStore;
import com.mivevia.paths.AppPaths;
import com.mivevia.protocol.Message2;
import com.mivevia.statusplayback.StatusPlaybackActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home's status page: my status (a tap opens MyStatusesActivity), the privacy entry
 * (StatusPrivacyActivity), then the contacts whose statuses are still shown, unseen first, newest
 * first within each. A tap plays the contact's statuses, then those of the rows below; a long
 * press mutes or unmutes them. The list is loaded again when the oldest row expires.
 */
public class StatusFragment extends Fragment {
    final StatusMuteStore statusMuteStore = StatusMuteStore.getInstance();
    final StatusList statusStore = StatusList.getInstance();
    final StatusLoader statusLoader = new StatusLoader();
    /** A status that arrives while the page is on screen shows at once. */
    private final MessageListener statusListener = new MessageListener() {
        @Override
        public void onAdded(Message2 message) {
            if ("status@broadcast".equals(message.key.remoteJid)) {
                statusLoader.reload();
            }
        }
    };
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable refreshRunnable = new StatusRefreshRunnable(this);
    final List<StatusRowHolder> rows = new ArrayList<>();
    View educationBanner;
    ListView list;
    StatusRowHolder myRow;

    /** A row of the page: the author's jid ("" for mine), the name and the newest status's text. */
    public static final class StatusRowHolder {
        public final StatusFragment fragment;
        public final String jid;
        boolean unseen;
        long timestamp;
        String text;

        StatusRowHolder(StatusFragment fragment, String jid) {
            this.fragment = fragment;
            this.jid = jid;
        }
    }

    final class StatusLoader {
        void reload() {
            rows.clear();
            for (String jid : statusStore.getRecipients()) {
                List<Message2> statuses = jid.isEmpty() ? null : StatusMessageStore.getInstance().getStatusMessages(jid);
                if (statuses != null && !statuses.isEmpty()) {
                    StatusRowHolder row = new StatusRowHolder(StatusFragment.this, jid);
                    GroupInfo info = statusStore.getStatus(jid);
                    row.unseen = info != null && info.unseenCount > 0;
                    Message2 newest = statuses.get(statuses.size() - 1);
                    row.timestamp = newest.timestamp;
                    row.text = newest.getData();
                    rows.add(row);
                }
            }
            Collections.sort(rows, (a, b) -> a.unseen != b.unseen ? (a.unseen ? -1 : 1) : Long.compare(b.timestamp, a.timestamp));
            List<Message2> mine = StatusMessageStore.getInstance().getStatusMessages("");
            myRow.text = mine.isEmpty() ? null : mine.get(mine.size() - 1).getData();
            bind(getView().findViewById(R.id.status_my_row), myRow);
            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.status, container, false);
        this.educationBanner = view.findViewById(R.id.status_education);
        boolean education = getContext().getSharedPreferences(AppPaths.sharedPrefsName, android.content.Context.MODE_PRIVATE).getBoolean("show_statuses_education", true);
        this.educationBanner.setVisibility(education ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.status_education_dismiss).setOnClickListener(new StatusEducationDismissListener(this));
        this.myRow = new StatusRowHolder(this, "");
        view.findViewById(R.id.status_my_row).setOnClickListener(new MyStatusesClickListener(this.myRow));
        view.findViewById(R.id.status_privacy_entry).setOnClickListener(new StatusPrivacyClickListener(this));
        this.list = (ListView) view.findViewById(android.R.id.list);
        this.list.setAdapter(new RowsAdapter());
        this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                ArrayList<String> jids = new ArrayList<>();
                for (StatusRowHolder holder : rows) {
                    jids.add(holder.jid);
                }
                startActivity(new Intent(getContext(), StatusPlaybackActivity.class).putExtra("jid", rows.get(position).jid).putStringArrayListExtra("jids", jids));
            }
        });
        this.list.setOnItemLongClickListener(new StatusItemLongClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.statusLoader.reload();
        MessageNotifier.INSTANCE.register(this.statusListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageNotifier.INSTANCE.unregister(this.statusListener);
        this.handler.removeCallbacks(this.refreshRunnable);
    }

    void bind(View view, StatusRowHolder row) {
        view.setTag(row);
        String name = row.jid.isEmpty() ? getString(R.string.my_status)
                : ContactDisplayNames.getInstance().getDisplayName(getContext(), ChatDataStore.getInstance().getChatInfo(row.jid));
        ((TextView) view.findViewById(R.id.status_row_name)).setText(name);
        ((TextView) view.findViewById(R.id.status_row_text)).setText(row.text);
    }

    final class RowsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.status_row, parent, false);
            bind(view, rows.get(position));
            return view;
        }
    }
}
