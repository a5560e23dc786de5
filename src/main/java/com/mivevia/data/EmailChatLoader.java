/*
 * Exports one chat for email by writing the conversation to a UTF-8 text file and collecting media
 * and vCard files to attach. loadForEmail creates the text file and takes the shared database read
 * lock. It then calls loadAttachments, which scans messages newest first, gathers attachment files
 * until a message-count cap or a 15,000,000-byte budget is hit, and returns the _id of the oldest
 * message that fit. writeMessages then rereads the messages from that _id onward in ascending
 * order and writes one line per message, so the text and the attachments cover the same range.
 * Both queries apply the same deletion-job filter, and the returned list holds the text file
 * first, then the attachments oldest first.
 */
package com.mivevia.data;

import android.arch.persistence.room.a_2;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.support.v4.util.Pair;

import com.mivevia.ActivityLauncher;
import com.mivevia.FileLocator;
import com.mivevia.JidRegistry;
import com.mivevia.LocaleInfo;
import com.mivevia.MessageSummaryFormatter;
import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.core.AppContext;
import com.mivevia.core.Clock;
import com.mivevia.emoji.EmojiFormatter;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.MessageType;
import com.lanvedor.util.DateFormatUtil;
import com.lanvedor.util.FileUtils;
import com.lanvedor.util.Log;
import com.lanvedor.util.Stopwatch;
import com.lanvedor.voipcalling.Voip;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds no per-export state, only collaborators. Every export goes through loadForEmail, which
 * runs both private query passes under one read-lock hold.
 */
public class EmailChatLoader
{
    /**
     * Extra WHERE clause that keeps a message only if it survives the latest deletion job recorded
     * for the chat. It survives when its _id is above that job's deleted_message_id, or it is
     * starred and above deleted_starred_message_id, or the job has categories that do not contain
     * its media_wa_type wrapped in double quotes. Missing cutoffs default to 1, and a null result
     * counts as false. Each of the four subqueries binds the chat jid. Example: with cutoff 500,
     * unstarred message 400 is dropped unless its type is absent from a non-null category list.
     */
    private static final String HIDDEN_MESSAGE_TYPES_SQL = " AND IFNULL((messages._id>IFNULL((SELECT deleted_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) OR (messages._id>IFNULL((SELECT deleted_starred_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) AND messages.starred=1) OR ((SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) IS NOT NULL AND (SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) NOT LIKE '%\"'|| messages.media_wa_type ||'\"%')), 0)";

    /**
     * volatile so the unlocked read in getInstance never sees a partly constructed object.
     */
    private static volatile EmailChatLoader instance;
    /**
     * Read side of the lock taken from DataEvents; while it is held, no thread can hold the
     * matching write lock.
     */
    private final ReentrantReadWriteLock.ReadLock readLock;
    private final AppContext contextProvider;
    private final ActivityLauncher userPrefs;
    private final Clock contactInfo;
    private final ChatDataStore jidStore;
    private final ContactDisplayNames contactNames;
    /**
     * Resolves export file names to files, both the chat .txt and the generated .vcf files.
     */
    private final FileLocator tempFileStore;
    private final MessageSummaryFormatter mediaFormatter;
    private final JidRegistry selfInfo;
    private final LocaleInfo dateFormatter;
    /**
     * Supplies the readable database for both message queries.
     */
    private final DatabaseHelper databaseHelper;
    /**
     * Turns a cursor row into a Message2 or null; both passes select the same column list for it.
     */
    private final MessageStore messageFactory;

    /**
     * Only stores collaborators; the database helper and the read lock are pulled out of
     * DataEvents once, here.
     */
    private EmailChatLoader(AppContext appContext, Clock contactInfo, ActivityLauncher userPrefs, JidRegistry selfInfo, FileLocator tempFileStore, ChatDataStore jidStore,
                       ContactDisplayNames contactNames, LocaleInfo dateFormatter, MessageStore messageFactory, DataEvents dataEvents, MessageSummaryFormatter mediaFormatter)
    {
        this.contextProvider = appContext;
        this.contactInfo = contactInfo;
        this.userPrefs = userPrefs;
        this.selfInfo = selfInfo;
        this.tempFileStore = tempFileStore;
        this.jidStore = jidStore;
        this.contactNames = contactNames;
        this.dateFormatter = dateFormatter;
        this.messageFactory = messageFactory;
        this.mediaFormatter = mediaFormatter;
        this.databaseHelper = dataEvents.databaseHelper;
        this.readLock = dataEvents.lock.readLock();
    }

    /**
     * Decides how far back the export reaches by walking messages newest first. Each kept message
     * costs 128 bytes plus its attachment or raw-data size. The walk stops at the message that
     * makes the count reach maxMessages or the total reach 15,000,000, and that message is
     * excluded. Returns the _id of the oldest message that fit, which writeMessages uses as its
     * lower bound. Files are inserted at index 0, so outAttachedFiles ends up oldest first.
     */
    private long loadAttachments(String jid, ArrayList<File> outAttachedFiles, boolean forceNewExport)
    {
        // forceNewExport receives loadForEmail's emailMedia flag. With media included the cap
        // drops from 40000 to 10000, and the same value also bounds the LIMIT in the query.
        int maxMessages = forceNewExport ? 10000 : 40000;
        // Stays Long.MAX_VALUE when no row yields a message, so the later _id>= query then returns
        // no rows.
        long maxMessageId = Long.MAX_VALUE;
        // Newest messages first, skipping those removed by chat deletion jobs
        String query = "SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count"
                + ", participant_hash"
                + ", starred"
                + ", quoted_row_id"
                + ", mentioned_jids"
                + ", multicast_id"
                + ", edit_version"
                + ", receipt_server_timestamp"
                + ", media_enc_hash"
                + ", payment_transaction_id"
                + ", _id FROM messages WHERE key_remote_jid=? AND media_wa_type!=8"
                + HIDDEN_MESSAGE_TYPES_SQL
                + " ORDER BY _id DESC LIMIT ?";
        // Bind order: the first jid matches key_remote_jid, the next four feed the deletion-job
        // subqueries, and the last value fills LIMIT.
        Cursor messagesCursor = databaseHelper.getReadableDatabase().rawQuery(query,
                new String[]{jid, jid, jid, jid, jid, String.valueOf(maxMessages)});
        if (messagesCursor != null) {
            // An empty cursor is closed here without entering the loop.
            if (messagesCursor.moveToNext()) {

                int messageAttachmentCount = 0;
                long attachedFilesSize = 0L;

                try {
                    try {
                        //deal with files from newest order from the start
                        do {
                            // Rows the factory returns as null are skipped and count toward
                            // neither limit.
                            Message2 message = messageFactory.getMessageFromCursor(messagesCursor, jid);
                            if (message != null) {
                                //===================================
                                //==========calculate size of current message==============
                                //===================================
                                messageAttachmentCount++;
                                Pair<File, Long> mediaAttachmentResult = prepareAttachment(message, outAttachedFiles, forceNewExport);
                                File mediaAttachment = mediaAttachmentResult.first;
                                // 128 bytes of overhead counted per message
                                attachedFilesSize += 128 + mediaAttachmentResult.second;

                                // Example: with 14,990,000 bytes counted so far, a message with a
                                // 20,000-byte file brings the total to 15,010,128, so the loop
                                // stops and leaves that message out of both passes.
                                if (messageAttachmentCount >= maxMessages
                                        || attachedFilesSize >= 15000000L) {
                                    break;
                                } else {
                                    // Column 30 is _id, the last selected column. It is recorded
                                    // only for messages inside the budget.
                                    maxMessageId = messagesCursor.getLong(30);

                                    // A null file means either no attachment or a vCard already in
                                    // the list; the existence check keeps missing media files out.
                                    if (mediaAttachment != null
                                            && mediaAttachment.exists()) {
                                        outAttachedFiles.add(0, mediaAttachment);
                                    }
                                }
                            }
                        } while (messagesCursor.moveToNext());
                    } catch (SQLiteException e) {
                        // A database error ends the scan early, keeping the id and files gathered
                        // so far.
                        Log.e("loadforemail/error "+e);
                    }
                } finally {
                    messagesCursor.close();
                }
            } else {
                messagesCursor.close();
            }
        }
        return maxMessageId;
    }

    /**
     * Returns the file to attach for one message, or null, paired with the bytes it adds to the
     * budget. The byte count is the file length when an existing file is returned; for default
     * types it is the raw-data length. Types 1, 2, 3, 9 and 13 yield their media file only when
     * forceNewExport is set. Types 4 and 14 always get a .vcf written or reused. Other types add
     * no file.
     */
    private Pair<File, Long> prepareAttachment(Message2 message, ArrayList<File> outAttachedFiles,
                                               boolean forceNewExport)
    {
        long totalFilesizeInMessage = 0L;
        File mediaAttachment = null;
        switch (message.mediaWaType) {
        case 1:
        case 2:
        case 3:
        case 9:
        case 13:
            if (forceNewExport && message.getMediaData() != null) {
                mediaAttachment = message.getMediaData().file;
            }
            break;
        case 4:
        case 14:
            // Uses the same sanitizing as writeMessages, so the .vcf name in the text matches the
            // attached file. It removes ?, :, /, *, ", <, >, | and control characters 0x00-0x1F; a
            // null name gives just ".vcf".
            String vcfName = (message.mediaName == null
                    ? ""
                    : message.mediaName.replaceAll("[?:\\/*\"<>|\\x00-\\x1F]", ""))
                    + ".vcf";
            // A file older than 60 seconds is deleted and rebuilt from this message. A younger
            // file is reused, so messages with the same sanitized name share one file in an
            // export.
            File storedContactFile = tempFileStore.getFile(vcfName);
            // Remove if old
            if (storedContactFile.exists() && storedContactFile.lastModified() < (System.currentTimeMillis() - 60 * 1000)) {
                FileUtils.delete(storedContactFile);
            }
            // Create new if required
            if (!storedContactFile.exists()) {
                try {
                    OutputStreamWriter contactFileWriter = new OutputStreamWriter(new FileOutputStream(storedContactFile), "UTF-8");

                    // Type 4 carries one vCard as text in its data; type 14 carries a serialized
                    // list in its raw data.
                    if (message.mediaWaType == 4) {
                        contactFileWriter.write(message.getData());
                    } else {
                        writeContactList(message, contactFileWriter);
                    }

                    contactFileWriter.flush();
                    contactFileWriter.close();
                    // Returns null if this file is already in the list, so each .vcf is attached
                    // once.
                    mediaAttachment = outAttachedFiles.contains(storedContactFile) ? null : storedContactFile;
                } catch (IOException e) {
                    // A rejected class from newVcardListInputStream throws InvalidClassException,
                    // an IOException, so it also lands here. Either way mediaAttachment stays
                    // null.
                    Log.e("loadforemail/vcard-msgs/write-failed", e);
                } catch (ClassNotFoundException e) {
                    Log.e("loadforemail/vcard-msgs/object creation failed", e);
                }
            } else {
                // A fresh existing file is attached unless a newer message in this export already
                // added it.
                if (!outAttachedFiles.contains(storedContactFile)) {
                    mediaAttachment = storedContactFile;
                }
            }
            break;
        default:
            // Types without a file count only their raw-data length toward the budget.
            if (message.hasRawData()) {
                totalFilesizeInMessage += message.getRawData().length;
            }
            break;
        }
        // A null result, such as a repeated vCard, adds no bytes, so a shared file is counted
        // once.
        if (mediaAttachment != null && mediaAttachment.exists())
        {
            totalFilesizeInMessage += mediaAttachment.length();
        }

        return new Pair<>(mediaAttachment, totalFilesizeInMessage);
    }

    /**
     * Writes one line per message with _id at or above messageIdLimit, oldest first. Returns the
     * number of messages handled and the total size of media files named in the text. Each line is
     * the date, " - ", an optional author and ": ", then a body chosen by media type. An
     * IOException whose message contains "No space" is rethrown; other write errors are logged and
     * the next message is tried.
     */
    private Pair<Integer, Long> writeMessages(String jid, long messageIdLimit,
                                           OutputStreamWriter msgWriter, boolean emailMedia)
            throws IOException
    {
        // Messages from the given id onwards, oldest first, skipping those removed by chat deletion jobs
        String query = "SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count"
                + ", participant_hash"
                + ", starred"
                + ", quoted_row_id"
                + ", mentioned_jids"
                + ", multicast_id"
                + ", edit_version"
                + ", receipt_server_timestamp"
                + ", media_enc_hash"
                + ", payment_transaction_id"
                + ", _id FROM messages WHERE key_remote_jid=? AND media_wa_type!=8"
                + HIDDEN_MESSAGE_TYPES_SQL
                + " AND _id>=?"
                + " ORDER BY _id ASC";
        // Same bind order as in loadAttachments, with the _id lower bound in place of the LIMIT.
        // This query has no row cap.
        Cursor msgCursor = databaseHelper.getReadableDatabase().rawQuery(query,
                new String[]{jid, jid, jid, jid, jid, Long.toString(messageIdLimit)});

        int messageCount = 0;
        long totalFileSize = 0L;
        if (msgCursor != null) {
            if (!msgCursor.moveToFirst()) {
                msgCursor.close();
            } else {
                try {
                    // One builder is reused for every row and cleared after each write.
                    StringBuilder line = new StringBuilder();
                    do {
                        Message2 message = messageFactory.getMessageFromCursor(msgCursor, jid);
                        if (message != null) {
                            messageCount++;

                            // A jid containing '-' is treated as a group, where the author comes
                            // from the message's remote resource instead of the chat jid.
                            boolean isGroup = jid.contains("-");
                            Context servicesFactory = contextProvider.context;

                            long currentFileSize = 0;

                            // Time of the message written first
                            line.append(DateFormatUtil.formatDate(servicesFactory.getApplicationContext(), dateFormatter, MessageType.getTimestamp(contactInfo, message)));
                            // The author and ": " are left out only when the type is 0 and the
                            // status is 6; such messages get formatter text as their body.
                            line.append(" - ");

                            // Message author
                            if (message.mediaWaType != 0 || message.status != 6) {
                                // Messages sent by the local user carry the local user's name.
                                if (message.key.fromMe) {
                                    line.append(selfInfo.me.getName());
                                } else if (isGroup) {
                                    if (message.remoteResource != null) {
                                        line.append(contactNames.getDisplayName(servicesFactory, jidStore.getChatInfo(message.remoteResource), message.remoteResource));
                                    } else {
                                        Log.e("msgstore/email_conversation/missing_rmt_src:" + MessageType.getDebugName(message));
                                        // A group message without a remote resource gets a fixed
                                        // string resource as its author, and the case is logged
                                        // with the message's debug name.
                                        line.append(servicesFactory.getString(a_2.DY));
                                    }
                                } else {
                                    line.append(contactNames.getDisplayName(servicesFactory, jidStore.getChatInfo(message.key.remoteJid), message.key.remoteJid));
                                }
                                line.append(": ");
                            }
                            // Message body
                            switch (message.mediaWaType) {
                            // Placed before case 0 so unknown types are logged and then fall
                            // through to be written like type 0.
                            default:
                                if (message.mediaWaType != 0) {
                                    Log.w("loadforemail/type/unknown: " + (int) message.mediaWaType);
                                }
                                // fall through
                            case 0:
                                // Status 6 uses the summary formatter with the current summary
                                // options. Status 1 writes no body, leaving only the date and
                                // author. Any other status writes the data field.
                                if (message.status == 6) {
                                    line.append(mediaFormatter.getText(message, userPrefs.getSummaryOptions()));
                                } else if (message.status != 1) {
                                    line.append(message.getData());
                                }
                                break;

                            //============================
                            //==========media====================
                            //============================
                            case 1:
                            case 2:
                            case 3:
                            case 9:
                            case 13:
                                // With emailMedia set and an existing file, the line names the
                                // file through the fF string and adds any caption, and the inner
                                // break ends the case. Otherwise control reaches the fI string,
                                // including when the file is missing.
                                if (emailMedia) {
                                    if (message.getMediaData() != null) {
                                        File mediaFile = message.getMediaData().file;

                                        if (mediaFile != null && mediaFile.exists()) {
                                            // Counted only here, so the returned size covers just
                                            // media named in the text.
                                            currentFileSize += mediaFile.length();
                                            line.append(servicesFactory.getString(a_2.fF, mediaFile.getName()));
                                            if (message.mediaCaption != null) {
                                                line.append("\n");
                                                line.append(message.mediaCaption);
                                            }

                                            break;
                                        }
                                    }
                                }
                                line.append(servicesFactory.getString(a_2.fI));
                                break;

                            case 4:
                            case 14: // contact array and single contact
                                String vcardName = (message.mediaName == null
                                        ? ""
                                        : message.mediaName.replaceAll("[?:\\/*\"<>|\\x00-\\x1F]", ""))
                                        + ".vcf";
                                // vCards are always named, matching prepareAttachment, which
                                // writes their files whatever emailMedia is.
                                line.append(servicesFactory.getString(a_2.fF, vcardName));
                                break;
                            //============================
                            //============location messages=================
                            //============================
                            case 5:
                                // Include venue name and address if available
                                if (message.mediaName != null) {
                                    line.append(message.mediaName);
                                    line.append("\n");
                                }
                                // Without an address, a map query built from latitude and
                                // longitude goes into the fH string; latitude 1.5 and longitude
                                // 2.5 append "1.5,2.5".
                                if (message.address != null) {
                                    line.append(message.address);
                                } else {
                                    // Location messages without an address use
                                    // their latitude and longitude instead
                                    line.append(servicesFactory.getString(
                                            a_2.fH,
                                            "https://maps.google.com/?q=" + message.latitude + "," + message.longitude
                                    ));
                                }
                                break;
                            case 16:
                                line.append(servicesFactory.getString(a_2.fG));
                                if (message.mediaCaption != null) {
                                    line.append("\n");
                                    line.append(message.mediaCaption);
                                }
                                break;
                            case 10:
                                // Chooses between two strings according to Voip.isVideoCall.
                                line.append(servicesFactory.getString(Voip.isVideoCall(message) ? a_2.EV : a_2.oD));
                                break;
                            case 11:
                                line.append(servicesFactory.getString(a_2.ed));
                                break;
                            case 12:
                                line.append(servicesFactory.getString(a_2.dO));
                                break;
                            case 15:
                                // The string depends on whether the local user sent the message.
                                line.append(servicesFactory.getString(message.key.fromMe ? a_2.xU : a_2.xT));
                                break;
                            }
                            // Only the media case sets currentFileSize, so other types leave the
                            // total unchanged.
                            if (currentFileSize > 0L) {
                                totalFileSize += currentFileSize;
                            }
                            //===================================
                            //==========write to file================
                            //===================================
                            if (line.length() > 0) {
                                try {
                                    // Each message ends with a newline; captions and venue names
                                    // can add inner newlines to the same entry.
                                    msgWriter.write(line + "\n");
                                } catch (IOException e) {
                                    // Running out of storage aborts the whole export by
                                    // rethrowing; finally still closes the cursor. Any other
                                    // failure loses only this line.
                                    if (e.getMessage() != null
                                            && e.getMessage().contains("No space")) {
                                        Log.e("loadforemail/no-space");
                                        throw e;
                                    }
                                    Log.e("loadforemail/txt-msgs/write-failed", e);
                                }
                                // The " - " separator keeps every line non-empty, so this clear
                                // runs for every handled message.
                                line.delete(0, line.length());
                            }
                        }
                    } while (msgCursor.moveToNext());
                } catch (SQLiteException e) {
                    // A database error ends the pass; lines already written stay in the file, and
                    // the counts so far are returned.
                    Log.e("loadforemail/error " + e);
                } finally {
                    msgCursor.close();
                }
            }
        }
        return new Pair<>(messageCount, totalFileSize);
    }

    /**
     * Lazily builds the single instance from the other singletons; the second null check inside
     * the lock stops two racing threads from each constructing one.
     */
    public static EmailChatLoader getInstance() {
        if (instance == null) {
            synchronized (EmailChatLoader.class) {
                // Double checked locking - thread safe singleton
                // Cached instance might have been created by a different thread
                if (instance == null) {
                    instance = new EmailChatLoader(AppContext.instance, Clock.getInstance(), ActivityLauncher.getInstance(), JidRegistry.getInstance(), FileLocator.getInstance(), ChatDataStore.getInstance(),
                            ContactDisplayNames.getInstance(), LocaleInfo.getInstance(), MessageStore.getInstance(), DataEvents.getInstance(), MessageSummaryFormatter.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Builds the text file's name from the fE string formatted with the chat's display name. It
     * strips ?, :, /, *, ", <, > and |, then appends ".txt". createNewFile probes whether that
     * name is usable; on IOException the name is passed through EmojiFormatter.format instead. The
     * file is then deleted, and only the path is returned for loadForEmail to open.
     */
    private File getChatFile(String jid) {
        Context servicesFactory = contextProvider.context;
        String filename = servicesFactory.getString(
                a_2.fE,
                contactNames.getDisplayName(servicesFactory, jidStore.getChatInfo(jid), jid)
        )
                .replaceAll("[?:\\/*\"<>|]", "");
        filename += ".txt";
        File chatFile = tempFileStore.getFile(filename);
        try {
            chatFile.createNewFile();
        } catch (IOException e) {
            chatFile = tempFileStore.getFile(EmojiFormatter.format((CharSequence) filename));
        }
        FileUtils.delete(chatFile);
        return chatFile;
    }

    /**
     * Reads the raw data as a serialized List of vCard strings and writes them back to back,
     * adding no separators.
     */
    private static void writeContactList(Message2 message,
                                         OutputStreamWriter vcardOutputWriter) throws IOException, ClassNotFoundException {
        byte[] serializedVcardList = message.getRawData();

        // Recreate contact list and write all to file
        ByteArrayInputStream bais = new ByteArrayInputStream(serializedVcardList);
        ObjectInputStream msgVcardList = newVcardListInputStream(bais);
        List<String> vcardArr = (List<String>) msgVcardList.readObject();
        List<String> vcardList = new ArrayList<>(vcardArr);

        for (String vcard : vcardList) {
            vcardOutputWriter.write(vcard);
        }
    }

    /**
     * Lets deserialization resolve only ArrayList, LinkedList and String; any other class named in
     * the stream throws InvalidClassException before it is loaded.
     */
    private static ObjectInputStream newVcardListInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!"java.util.ArrayList".equals(name)
                        && !"java.util.LinkedList".equals(name)
                        && !"java.lang.String".equals(name)) {
                    throw new InvalidClassException(name, "Unexpected class in contact list");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Builds the email export for one chat and returns the files to attach, text file first, or
     * null when the text file cannot be opened. A null or empty jid throws
     * IllegalArgumentException. emailMedia decides whether media files are attached and named in
     * the text, and it lowers the message cap to 10000. An out-of-space IOException propagates
     * after the read lock is released.
     */
    public final ArrayList<File> loadForEmail(String jid, boolean emailMedia)
            throws IOException
    {
        if (jid == null || jid.equals("")) {
            throw new IllegalArgumentException();
        }

        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start("msgstore/loadforemail/" + jid);

        File currentChatFile = getChatFile(jid);

        OutputStreamWriter chatWriter;
        try {
            FileOutputStream mFileOutputStream = new FileOutputStream(currentChatFile);
            chatWriter = new OutputStreamWriter(mFileOutputStream, "UTF-8");
        } catch (FileNotFoundException e) {
            Log.e("msgstore/loadforemail cannot create attachment file");
            return null;
        } catch (Exception e) {
            Log.e(e);
            chatWriter = null;
        }

        ArrayList<File> outAttachedFiles = new ArrayList<>();
        int messageCount;
        long totalFileSize;
        // One lock hold covers both passes, so the boundary _id from the first still matches the
        // rows read by the second.
        readLock.lock();
        try {
            long msgAttachLimit = loadAttachments(jid, outAttachedFiles, emailMedia);
            Pair<Integer, Long> ret = writeMessages(jid, msgAttachLimit, chatWriter,  emailMedia);
            messageCount = ret.first;
            totalFileSize = ret.second;
        } finally {
            readLock.unlock();
        }

        // Closing first flushes the buffered text, so the length read below is final.
        try {
            chatWriter.flush();
            chatWriter.close();
        } catch (IOException ioe) {
            Log.e(ioe);
        }
        // totalFileSize is only logged. It sums media named in the text plus this file; vCard
        // files are not included.
        totalFileSize += currentChatFile.length();
        // Index 0 places the chat text ahead of the oldest-first attachments.
        outAttachedFiles.add(0, currentChatFile);

        Log.i("loadforemail/total count:" + messageCount + "/total attach file:"+outAttachedFiles.size()+"/total size:"+totalFileSize);

        stopwatch.stop();
        return outAttachedFiles;
    }
}
