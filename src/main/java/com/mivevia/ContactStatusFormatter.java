/*
 * Builds the short status line for a chat. It uses live presence from PresenceStore when there is
 * any, and a last-seen line otherwise. getStatusText is the base; getStatusOrPresenceText falls
 * back to last seen when it gets null, and getPresenceText returns only the last-seen part. A
 * single shared instance, made on first use, holds the collaborators that all three methods read.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.arch.persistence.room.a_2;
import android.content.Context;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.core.AppContext;
import com.mivevia.core.Clock;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;
import com.lanvedor.util.TextScorer;
import com.lanvedor.util.TimeFormatter;

import java.util.Map;

public class ContactStatusFormatter {
	/**
	 * volatile lets the double-checked creation in getInstance hand a fully built object to other
	 * threads.
	 */
	private static volatile ContactStatusFormatter instance;
	public final AppContext appInfo;

	private final Clock durationFormatter;
	private final ActivityLauncher layoutDirection;
	public final TextScorer stringFormatter;
	private final ChatDataStore contactStore;
	private final ContactDisplayNames contactNames;
	public final LocaleInfo dateFormat;
	private final PresenceStore presenceStore;

	private ContactStatusFormatter(AppContext appContext, Clock clock, ActivityLauncher activityLauncher, TextScorer textScorer,
	                               ChatDataStore chatDataStore, ContactDisplayNames contactDisplayNames,
	                               LocaleInfo dateTimeStrings,
	                               PresenceStore presenceStore) {
		this.appInfo = appContext;
		this.durationFormatter = clock;
		this.layoutDirection = activityLauncher;
		this.stringFormatter = textScorer;
		this.contactStore = chatDataStore;
		this.contactNames = contactDisplayNames;
		this.dateFormat = dateTimeStrings;
		this.presenceStore = presenceStore;
	}

	public static ContactStatusFormatter getInstance() {
		if (instance == null) {
			Class<ContactStatusFormatter> cls = ContactStatusFormatter.class;
			// The second null check under the class lock stops two threads that both saw null from
			// each making an instance.
			synchronized (cls) {
				if (instance == null) {
					instance = new ContactStatusFormatter(AppContext.instance, Clock.get(),
							ActivityLauncher.get(), TextScorer.get(), ChatDataStore.get(), ContactDisplayNames.get(),
							LocaleInfo.get(), PresenceStore.get());
				}
			}
		}
		return instance;
	}

	public final String getStatusText(ChatInfo chatInfo) {
		String text = null;
		// Excluded jids get null, so callers fall back to last seen or show nothing.
		if (PluralIds.isExcludedFromPresence(chatInfo.jid)) {
			return text;
		}
		Context context = this.appInfo.context;
		if (chatInfo.isActiveChat()) {
			PresenceStore store = this.presenceStore;
			String str = chatInfo.jid;
			PresenceStore.ChatPresence presence = store.presences.get(str);
			PresenceStore.ActivePresence active = null;
			if (presence != null) {
				// A jid containing "-" is treated as a group, and the line shows the member who
				// updated most recently.
				if (str.contains("-")) {
					if (presence.participants != null) {
						// Pick the participant with the most recent update
						long latest = 0L;
						String bestJid = null;
						int bestState = -1;
						for (Map.Entry<String, PresenceStore.ParticipantState> next : presence.participants.entrySet()) {
							// Strict > keeps the first of tied entries and never picks a timestamp
							// of 0 or less. For example, A at 100 and B at 250 picks B with B's
							// state.
							if (next.getValue().timestamp > latest) {
								bestJid = next.getKey();
								latest = next.getValue().timestamp;
								bestState = next.getValue().state;
							}
						}
						// The chosen member is shown only when PresenceStore.isRecent accepts its
						// timestamp.
						if (PresenceStore.isRecent(latest)) {
							active = new PresenceStore.ActivePresence(bestJid, bestState);
						}
					}
				} else {
					String str3 = str;
					int state = store.getState(str3, null);
					// A state of -1 means there is nothing to show for this jid.
					if (state != -1) {
						active = new PresenceStore.ActivePresence(str3, state);
					}
				}
			}
			// Only states 0 and 1 produce text, each naming the contact by display name; any other
			// state leaves the result null.
			if (active != null) {
				ChatInfo contact = this.contactStore.getContact(active.jid);
				// A right-to-left mark keeps the text order in RTL layouts
				if (active.state == 0) {
					text = (this.layoutDirection.isRtl ?
							"\u200f" : "") + context.getString(a_2.dr,
							this.contactNames.getDisplayName(context, contact));
				} else if (active.state == 1) {
					Object[] objArr = new Object[1];
					objArr[0] = this.contactNames.getDisplayName(context, contact);
					text = (this.layoutDirection.isRtl ? "\u200f" : "") + context.getString(a_2.ds, objArr);
				}
			}
		} else {
			// For other chats, only states 0 and 1 give text, and that text names no one.
			int i = this.presenceStore.getState(chatInfo.jid, null);
			if (i == 0) {
				text = context.getString(a_2.dn);
			} else if (i == 1) {
				text = context.getString(a_2.do__2);
			}
		}
		return text;
	}

	public final String getStatusOrPresenceText(ChatInfo chatInfo) {
		String statusText = getStatusText(chatInfo);
		if (statusText == null) {
			Context context = this.appInfo.context;
			long lastSeen = this.presenceStore.getLastSeen(chatInfo.jid);
			// A last-seen value of 0 gives an empty string rather than null, and 1 gives a fixed
			// string. Any other value is corrected by Clock and formatted as a time after the
			// jid's prefix.
			if (lastSeen == 0) {
				return "";
			}
			if (lastSeen == 1) {
				return context.getString(a_2.dm);
			}
			Object[] objArr = new Object[0];
			statusText = this.stringFormatter.getJidString(this.appInfo.context, chatInfo
					.jid, a_2.dp, objArr) + " " + TimeFormatter.formatLastSeen(context, this.dateFormat, this.durationFormatter.correctedTime(lastSeen));
		}
		return statusText;
	}

	public final String getPresenceText(ChatInfo chatInfo) {
		String statusText = getStatusText(chatInfo);
		if (statusText != null) {
			return null;
		}
		long lastSeen = this.presenceStore.getLastSeen(chatInfo.jid);
		// A last-seen value of 1 gives null here. The store is read a second time instead of
		// reusing lastSeen.
		if (1 == this.presenceStore.getLastSeen(chatInfo.jid)) {
			return null;
		}
		return TimeFormatter.formatLastSeen(this.appInfo.context, this.dateFormat, this.durationFormatter.correctedTime(lastSeen));
	}
}
