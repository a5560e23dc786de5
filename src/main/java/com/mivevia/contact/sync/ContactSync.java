/*
 * Reads phone numbers from the address book and turns each into a jid from its digits and the
 * server string. It sends the numbers it still needs to ask about through the sender's
 * XmppProtocolSession, then blocks the calling thread on a latch until a callback fires or 30
 * seconds pass. apply writes each user's answer into ChatDataStore and adds the jid to synced.
 * That lets delta syncs skip it until onSyncFailed clears the set. The SyncResult tells the caller
 * whether the session was missing, nothing needed asking, the reply failed, or records changed.
 */
package com.mivevia.contact.sync;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.mivevia.core.AppContext;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.ProtocolCallback;
import com.mivevia.protocol.ProtocolException;
import com.mivevia.protocol.ProtocolNode;
import com.mivevia.protocol.XmppProtocolSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The contacts' sync: asks the chat server which of the phone's numbers use the app and what
 * their about texts are, and keeps both in the contacts' records (whether each uses the app, and its status). It
 * runs on a worker thread and waits for the server's answer.
 */
public final class ContactSync {
    private static final ContactSync instance = new ContactSync();
    /** The numbers synced so far; a delta sync asks only about the others. */
    private final Set<String> synced = new HashSet<>();
    /**
     * Volatile, because performSync writes it on the worker thread while isToastEnabled may be
     * read from another thread.
     */
    private volatile boolean notifyOnComplete;

    public static ContactSync getInstance() {
        return instance;
    }

    public SyncResult performSync(SyncRequest request) {
        // This is stored before the session check, so even a request that ends early decides
        // isToastEnabled.
        this.notifyOnComplete = request.notifyOnComplete;
        XmppProtocolSession session = MessageSender.getInstance().session;
        if (session == null) {
            return SyncResult.NETWORK_UNAVAILABLE;
        }
        List<String> jids = new ArrayList<>();
        try (Cursor cursor = AppContext.instance.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // All non-digit characters are stripped: "+12 (34) 5-6" becomes "123456". A null
                // number becomes empty and is skipped.
                String digits = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9]", "");
                String jid = digits + com.lanvedor.plus.Utils.getServerStringID();
                // Empty numbers and duplicates are skipped, and numbers already in synced are
                // skipped unless the mode is INTERACTIVE_FULL.
                if (!digits.isEmpty() && !jids.contains(jid) && (request.mode == SyncMode.INTERACTIVE_FULL || !this.synced.contains(jid))) {
                    jids.add(jid);
                }
            }
        }
        if (jids.isEmpty()) {
            // When there is nothing to ask, no request is sent to the server.
            return SyncResult.UP_TO_DATE;
        }
        final CountDownLatch done = new CountDownLatch(1);
        // The callback runs on another thread; this one-slot array lets it hand the reply back,
        // and the latch release makes the write visible to this thread after await.
        final ProtocolNode[] reply = new ProtocolNode[1];
        try {
            session.sendSyncContacts(jids, new ProtocolCallback() {
                @Override
                public void onResponse(ProtocolNode node, String from) {
                    reply[0] = node;
                    done.countDown();
                }

                @Override
                public void onError(int code) {
                    done.countDown();
                }

                @Override
                public void onReadError(Exception e) {
                    done.countDown();
                }
            });
            // A timeout, onError, onReadError or an empty reply each give FAILED. synced is left
            // as it is; clearing it is up to onSyncFailed.
            if (!done.await(30, TimeUnit.SECONDS) || reply[0] == null) {
                return SyncResult.FAILED;
            }
            return apply(reply[0]) ? SyncResult.UPDATED : SyncResult.UP_TO_DATE;
        } catch (java.io.IOException | ProtocolException e) {
            return SyncResult.FAILED;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return SyncResult.FAILED;
        }
    }

    /** Keeps each user's answer; true when a record changed. */
    private boolean apply(ProtocolNode reply) throws ProtocolException {
        boolean changed = false;
        ProtocolNode list = ProtocolNode.requireNode(ProtocolNode.requireNode(reply.getChild("usync")).getChild("list"));
        for (ProtocolNode user : list.getChildren("user")) {
            ChatInfo contact = ChatDataStore.getInstance().getChatInfo(user.getRequiredAttribute("jid"));
            ProtocolNode contactNode = user.getChild("contact");
            // A user counts as using the app only when its contact node's type is "in"; status is
            // kept only for such users and is otherwise cleared to null.
            boolean isUser = contactNode != null && "in".equals(contactNode.getAttribute("type"));
            ProtocolNode statusNode = user.getChild("status");
            String status = isUser && statusNode != null ? statusNode.getString() : null;
            // Every returned user's record is saved and added to synced, but changed turns true
            // only when the user flag or the status differs from the stored values.
            changed |= contact.isWhatsAppUser != isUser || !Objects.equals(contact.status, status);
            contact.isWhatsAppUser = isUser;
            contact.status = status;
            ChatDataStore.getInstance().updateContact(contact);
            this.synced.add(contact.jid);
        }
        return changed;
    }

    /** After a failed sync the next one asks about every number again. */
    public void onSyncFailed() {
        this.synced.clear();
    }

    /** The end of a sync is told when its request asked for it. */
    public boolean isToastEnabled() {
        return this.notifyOnComplete;
    }
}
