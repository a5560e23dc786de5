/*
 * Turns each preference entry from the chats screen into a list row with a name, a status line and
 * an avatar. Each row strips the key's prefix to get a JID. A JID containing "net" is treated as a
 * person, and any other as a group. The row is then filled from the chat store, contact names and
 * the avatar loader. The per-row values live in shared fields that each getView call overwrites,
 * so they hold only for the row being drawn.
 */
package com.gb.atnfas;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.contact.photos.AvatarLoaderRegistry;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;
import com.mivevia.emoji.EmojiFormatter;

import java.util.List;

public class CustomPrivacyView extends BaseAdapter {
    /**
     * Keeps the caller's list as given; the rows follow its order and size.
     */
    public CustomPrivacyView(Activity activity, List<PrefEntry> items) {
        this.activity = activity;
        this.items = items;
    }

    private List<PrefEntry> items;
    private Activity activity;

    String displayName;
    boolean isGroup;
    String jid;
    String phoneNumber;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the entry, so code needing the entry reads the
        // list by position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are recycled, and a view is inflated only when no old one is passed in; the texts
        // are set again below for every row.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(GB.getID("privacy_listview_row", "layout", activity), null);
        }
        TextView tvname_contact = (TextView) view.findViewById(GB.getID("name_contact", "id", activity));
        TextView tvcontent_privacy = (TextView) view.findViewById(GB.getID("status_privacy", "id", activity));
        ImageView imageView = (ImageView) view.findViewById(GB.getID("list_image", "id", activity));
        if (GB.IsGB.equals("GB")) {
            // Keys with "privacy" come from the privacy list and lose "use_privacy_jid_"; all
            // others lose "jid_use_custom_".
            if (items.get(position).key.contains("privacy")) {
                jid = items.get(position).key.replace("use_privacy_jid_", "");
                if (jid.contains("net")) {
                    // Dropping the fixed domain suffix leaves the phone number used for the
                    // contact name lookup.
                    phoneNumber = jid.replace("@s.whatsapp.net", "");
                    isGroup = false;
                } else {
                    // For a group, phoneNumber is not assigned, so it keeps the value from the
                    // last person row; displayName is only shown for persons.
                    isGroup = true;
                }
            } else {
                jid = items.get(position).key.replace("jid_use_custom_", "");
                if (jid.contains("net")) {
                    phoneNumber = jid.replace("@s.whatsapp.net", "");
                    isGroup = false;
                } else {
                    isGroup = true;
                }
            }

            displayName = GB.getContactName(activity, phoneNumber);

            // A group has no phone number, so its name comes from the chat record and its status
            // line is hidden.
            if (isGroup) {
                // A group needs its chat record for a name. If there is none, the row shows the
                // JID instead.
                if (ChatDataStore.getInstance().getChatInfo(jid) != null) {
                    tvname_contact.setText(ContactDisplayNames.getInstance().getDisplayName(activity.getBaseContext(), ChatDataStore.getInstance().getChatInfo(jid), jid));
                } else {
                    tvname_contact.setText(jid);
                }
                tvcontent_privacy.setVisibility(View.GONE);
            } else {
                tvname_contact.setText(displayName);
                tvcontent_privacy.setVisibility(View.VISIBLE);

                ChatInfo chatInfo = ChatDataStore.getInstance().getChatInfo(jid);
                if (chatInfo != null) {
                    // The status is shown with emoji formatting, sized by the text view's own
                    // paint; a person without a chat record gets an empty status.
                    tvcontent_privacy.setText(EmojiFormatter.format(chatInfo.status, (Context) activity, (Paint) tvcontent_privacy.getPaint()));
                } else {
                    tvcontent_privacy.setText("");
                }
            }
            // A NullPointerException from the avatar lookup or load is caught, so the row is still
            // returned.
            try {
                AvatarLoaderRegistry.getInstance().getLoader(activity).load(GB.getContact(jid), imageView, true);
            } catch (NullPointerException ignored) {

            }
        } else {
            // Without the "GB" flag, the row shows the key minus the privacy prefix, with the
            // stored value as its status text.
            tvname_contact.setText(items.get(position).key.replace("use_privacy_jid_", ""));
            tvcontent_privacy.setText(items.get(position).value);
        }
        return view;
    }
}
