/*
 * Reconciles the client's list of chats against local chat state, answers with change records,
 * then pushes message batches. Each client entry is compared with local data to choose an action
 * through buildResponse or a bare record, gets current metadata when any record exists, and may
 * queue a (chat jid, anchor key) pair for messages to follow. Local chats the client did not list
 * get full records of their own. The records and the ack are sent before any queued pair is
 * processed, so message pushes come after the chat records.
 */
package com.mivevia;

import android.util.Pair;

import com.mivevia.data.MessageQueryStore;
import com.mivevia.protocol.ChatSyncRecord;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.MessageType;
import com.lanvedor.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ResumeSyncTask implements Runnable
{
    private final WebMessageHandler manager;
    private final ChatSyncRecord request;
    private final String jid;
    private final int tag;
    private final String replyId;

    public ResumeSyncTask(WebMessageHandler manager, ChatSyncRecord request, String jid, int tag, String replyId)
    {
        this.manager = manager;
        this.request = request;
        this.jid = jid;
        this.tag = tag;
        this.replyId = replyId;
    }

    @Override
    public void run()
    {
        WebMessageHandler mgr = manager;
        ChatSyncRecord request = this.request;
        String jid = this.jid;
        int tag = this.tag;
        String replyId = this.replyId;

        List records = new ArrayList();
        List queryPairs = new ArrayList();
        // Starts as every local chat jid; each chat the client lists is removed in the loop, so
        // what remains afterwards is the local chats the client does not know about.
        HashSet resolvedJids = new HashSet(mgr.contactBlocker.getChatJids());

        for(Iterator iter = request.entries.iterator();
            iter.hasNext(); )
        {
            ChatSyncRecord.Entry entry = (ChatSyncRecord.Entry) iter.next();
            Message2.MessageKey lastKey = entry.lastKey;
            boolean isPinned = entry.archived;
            String chatJid = entry.jid;
            long lastTime = entry.muteUntil;
            int mediaCount = entry.unreadCount;
            boolean isValid = entry.readOnly;
            boolean hasMessages = entry.pendingDelete;
            long modTag = entry.modifiedTime;

            ChatSyncRecord result = null;
            // A listed chat that is not known locally gets a bare record with action 2 and no
            // message pair.
            boolean chatResolved = resolvedJids.contains(chatJid);
            if(chatResolved)
            {
                Message2 lastMsg = mgr.messageLookup.getLastMessage(chatJid);
                // A differing mod tag sends the chat down the action-1 path, whatever the client's
                // last key is.
                boolean hasNewer = mgr.chatInfoStore.getModTag(chatJid) != entry.modTag;

                if(!hasNewer)
                {
                    if(lastMsg != null)
                    {
                        // The client has no last key, so it gets action 0 and a (jid, null) pair,
                        // which later pushes the newest message plus up to 20 before it.
                        if(lastKey == null)
                        {
                            result = mgr.buildResponse(chatJid, 0);
                            queryPairs.add(Pair.create(chatJid, null));
                            result.hasMessages = true;
                        }
                        else if(!lastMsg.key.equals(lastKey))
                        {
                            int loadCount;
                            // If the client's last key still exists locally, messages after it can
                            // be pushed. Otherwise the chat gets action 3 and an anchor loadCount
                            // messages back from getMessageAtOffset.
                            if(mgr.messageStore.getMessage(lastKey) != null)
                            {
                                result = mgr.buildResponse(chatJid, 0);
                                queryPairs.add(Pair.create(chatJid, lastKey));
                                result.hasMessages = true;
                                Log.i("qr_query/resume/conversations/" + chatJid);
                            }
                            else
                            {
                                result = mgr.buildResponse(chatJid, 3);
                                // loadCount comes from pickPollInterval on the response's pageSize
                                // and the client's messageCount; if no message exists at that
                                // offset, no pair is queued and hasMessages stays unset.
                                loadCount = WebMessageHandler.pickPollInterval(result.pageSize, entry.messageCount);
                                Message2 anchor = mgr.messageLookup.getMessageAtOffset(chatJid, loadCount);
                                if(anchor != null)
                                {
                                    queryPairs.add(Pair.create(chatJid, anchor.key));
                                    result.hasMessages = true;
                                }
                                Log.i("qr_query/resume/ahead/" + chatJid + " count:" + loadCount);
                            }
                        }
                    }
                    else if(lastKey != null)
                    {
                        // There are no local messages but the client has a last key, so the chat
                        // gets action 1 with no pair. When the last keys match, or both are
                        // absent, result stays null here and only the metadata check below can
                        // create a record.
                        result = mgr.buildResponse(chatJid, 1);
                        Log.i("qr_query/resume/clear/" + chatJid);
                    }
                }
                else
                {
                    // The mod tag changed, so the chat gets action 1 and, when an anchor exists at
                    // loadCount, messages from that anchor onwards.
                    result = mgr.buildResponse(chatJid, 1);
                    int loadCount = WebMessageHandler.pickPollInterval(result.pageSize, entry.messageCount);
                    Message2 anchor = mgr.messageLookup.getMessageAtOffset(chatJid, loadCount);
                    if(anchor != null)
                    {
                        queryPairs.add(Pair.create(chatJid, anchor.key));
                        result.hasMessages = true;
                    }
                    Log.i("qr_query/resume/clear/modtag/" + chatJid + " count:" + loadCount);
                }
            }
            else
            {
                result = new ChatSyncRecord();
                result.jid = chatJid;
                result.action = 2;
                Log.i("qr_query/resume/delete/" + chatJid);
            }

            // Removed on every path, including the delete case where it is a no-op, so the second
            // loop sees only unlisted local chats.
            resolvedJids.remove(chatJid);

            boolean muted = mgr.chatInfoStore.isArchived(chatJid);
            long muteUntil = mgr.muteManager.getMuteSetting(chatJid).getEndTime();
            // Compared at whole-second precision; the exact value is sent
            long roundedMuteUntil = (muteUntil / 1000L) * 1000L;
            boolean isTransient = false;
            // Only jids containing a hyphen are checked for participation; any other jid is never
            // flagged here.
            if(chatJid.contains("-"))
            {
                isTransient = !mgr.contactSync.isParticipant(chatJid);
            }
            int bucket = mgr.chatInfoStore.getUnreadCount(chatJid);
            // A pending id of -1 means nothing is pending for this chat.
            boolean hasChanges = mgr.chatDeleter.getPendingId(chatJid) != -1;
            long currentModTag = mgr.muteManager.getModifiedTime(chatJid);

            // A record is created for metadata alone when any of six values differs from the
            // client's entry. For example, a local muteUntil of 12345 rounds to 12000, matches a
            // client value of 12000, and so that field alone adds no record.
            if(result == null && (muted != isPinned || roundedMuteUntil != lastTime || isTransient != isValid || bucket != mediaCount || hasChanges != hasMessages || currentModTag != modTag))
            {
                result = new ChatSyncRecord();
                result.jid = chatJid;
            }

            // Every record, however it was created, carries the current local metadata, and
            // muteUntil is sent unrounded.
            if(result != null)
            {
                result.fromMe = muted;
                result.muteUntil = muteUntil;
                result.readOnly = isTransient;
                result.count = bucket;
                result.pendingDelete = hasChanges;
                result.modifiedTime = currentModTag;
                records.add(result);
            }
        }

        // Each local chat the client did not list gets action 0 with archive, mute, readOnly and
        // modified-time fields, plus a (jid, null) pair so its recent messages are pushed. Count
        // and pendingDelete are not set here.
        for(Iterator iter = resolvedJids.iterator(); iter.hasNext(); )
        {
            String chatJid = (String) iter.next();
            ChatSyncRecord result = mgr.buildResponse(chatJid, 0);
            result.fromMe = mgr.chatInfoStore.isArchived(chatJid);
            result.muteUntil = mgr.muteManager.getMuteSetting(chatJid).getEndTime();
            result.readOnly = chatJid.contains("-") && !mgr.contactSync.isParticipant(chatJid);
            result.modifiedTime = mgr.muteManager.getModifiedTime(chatJid);
            records.add(result);
            queryPairs.add(Pair.create(chatJid, null));
            if(mgr.messageLookup.getLastMessage(chatJid) != null)
            {
                result.hasMessages = true;
            }
        }

        // The records and the ack go out before any message push below.
        String senderKey = mgr.messageSender.getSenderKey();
        mgr.messageSender.sendRecords(jid, records, tag, false, senderKey);
        mgr.ackSender.sendAck(jid, replyId, "web");

        Iterator pairIter = queryPairs.iterator();
        while(pairIter.hasNext())
        {
            Pair queryPair = (Pair) pairIter.next();
            List freshMessages = null;
            Message2.MessageKey overrideKey = null;
            // This is the default push priority; it is raised to 7 only on the unread-window path.
            int priority = 2;

            if(queryPair.second != null)
            {
                MessageQueryStore queryStore = mgr.messageQueryStore;
                String first = (String) queryPair.first;
                Message2.MessageKey second = (Message2.MessageKey) queryPair.second;
                long rowId;
                if(second == null)
                {
                    rowId = queryStore.messageTable.getStartRowId(first);
                }
                else
                {
                    rowId = MessageType.rowIdOf(queryStore.keyIndex.find(second));
                }
                int delta;
                // A rowId of -1 is logged as no id and counted as zero newer, so the short path
                // below is taken.
                if(rowId == -1L)
                {
                    Log.i("msgstore/getnewercount/ no id for " + second);
                    delta = 0;
                }
                else
                {
                    delta = queryStore.messageTable.countNewer(first, rowId);
                    Log.i("msgstore/getnewercount/" + first + "/" + second + "/" + delta);
                }
                int totalUnread = mgr.chatInfoStore.getUnreadCount((String) queryPair.first);
                // With fewer than 200 messages newer than the anchor, everything after it is
                // pushed. For example, a delta of 150 takes this branch and a delta of 250 takes
                // the else branch.
                if(delta < 200)
                {
                    freshMessages = mgr.messageQueryStore.getMessagesAfter((String) queryPair.first, (Message2.MessageKey) queryPair.second, null, null);
                    // If nothing is newer, the anchor message itself is pushed so the batch is not
                    // empty, provided it still exists.
                    if(freshMessages != null && freshMessages.size() == 0)
                    {
                        Message2 fallback = mgr.messageStore.getMessage((Message2.MessageKey) queryPair.second);
                        if(fallback != null)
                        {
                            freshMessages.add(fallback);
                        }
                    }
                }
                else
                {
                    // With unread messages, the unread window becomes the batch and its key is
                    // passed as overrideKey. With none unread, freshMessages stays null and only
                    // the single latest message below is pushed.
                    if(totalUnread > 0)
                    {
                        priority = 7;
                        Pair msgPairs = mgr.messageProcessor.getUnreadWindow((String) queryPair.first);
                        overrideKey = (Message2.MessageKey) msgPairs.first;
                        freshMessages = (List) msgPairs.second;
                    }
                    Message2 latestMsg = mgr.messageLookup.getLastMessage((String) queryPair.first);
                    List singleMsg = new ArrayList(1);
                    singleMsg.add(latestMsg);
                    // On this path the latest message is also pushed on its own, with priority 6
                    // and the first flag true.
                    mgr.messageProcessor.pushMessages(6, singleMsg, true, false, null, null, null);
                }
            }
            else
            {
                // For a pair without a key, up to 20 messages before the latest are fetched and
                // the latest is appended after them; a chat with no messages pushes nothing.
                Message2 latestMsg = mgr.messageLookup.getLastMessage((String) queryPair.first);
                if(latestMsg != null)
                {
                    freshMessages = mgr.messageQueryStore.getMessagesBefore(latestMsg.key, 20, null);
                    if(freshMessages != null)
                    {
                        freshMessages.add(latestMsg);
                    }
                }
            }

            if(freshMessages != null)
            {
                // Each pair gives at most one batched push here, in addition to the single push
                // made on the 200-or-more path.
                mgr.messageProcessor.pushMessages(priority, freshMessages, false, false, null, null, overrideKey);
            }
        }
    }
}
