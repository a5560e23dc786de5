/*
 * Persists chat messages in a SQLite database and keeps the cached chat, status and message state
 * in step with each row it writes or removes. Adding flows from addMessage through dispatchAdd,
 * which hands the message to the main-thread insert handler, and then into
 * addMessageInternalPublic and addMessageInternal. There a single transaction inserts the row with
 * its quote, search text, links, vcards and receipts, then updates chat_list or status_list and
 * the frequents counts. Removal goes through deleteMessage for one row, or through
 * deleteConversation and clearConversation, which start a background service with
 * DeleteQueryBuilder parameters; deleteMessagesInBatches and deleteMessagesFallback carry out such
 * parameters. Most methods that touch the database hold the shared read lock from DataEvents, and
 * results reach listeners as numbered Message objects sent to the MessageNotifier handlers.
 */
package com.mivevia.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.common.util.core.Utils;

import com.mivevia.ActivityLauncher;
import com.mivevia.AppSettings;
import com.mivevia.BroadcastChecker;
import com.mivevia.ConnectionState;
import com.mivevia.ContactSettings;
import com.mivevia.Conversation;
import com.mivevia.ConversationEventDispatcher;
import com.mivevia.FileLocator;
import com.mivevia.GroupParticipants;
import com.mivevia.JidRegistry;
import com.mivevia.MentionSerializer;
import com.mivevia.MessageObserver;
import com.mivevia.MessageTypeMapper;
import com.mivevia.NotificationHelper;
import com.mivevia.StatsLogger;
import com.mivevia.core.AppContext;
import com.mivevia.core.AppEnvironment;
import com.mivevia.core.Clock;
import com.mivevia.messaging.GroupSender;
import com.mivevia.messaging.MessageSender;
import com.mivevia.payments.PaymentMessageFormatter;
import com.mivevia.perf.PerfTrace;
import com.mivevia.perf.PerfTracker;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.MediaReceiptInfo;
import com.mivevia.protocol.MessageFactory;
import com.mivevia.protocol.MessageStatus;
import com.mivevia.protocol.MessageUtils;
import com.mivevia.protocol.ReceiptInfo;
import com.lanvedor.MediaData;
import com.lanvedor.fieldstats.events.ReceiptServerDelayEvent;
import com.lanvedor.fieldstats.events.StatusFromUnknownEvent;
import com.lanvedor.util.Checks;
import com.lanvedor.util.DirectoryUtils;
import com.lanvedor.util.FileUtils;
import com.lanvedor.util.LinkFinder;
import com.lanvedor.util.Log;
import com.lanvedor.util.Stopwatch;
import com.lanvedor.util.TextScorer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds no message rows itself: every instance field is a collaborator or a shared cache taken
 * from another singleton, so the mutable state it changes (chat and status caches, message cache,
 * pending receipts) belongs to those collaborators.
 */
public class MessageStore {
   /**
    * Written once inside the synchronized block of getInstance; volatile makes the fully built
    * store visible to threads that read it without the lock in the first null test.
    */
   private static volatile MessageStore instance;
   private final AppContext context;
   private final Clock clock;
   private final ActivityLauncher activityLauncher;
   private final JidRegistry jidRegistry;
   public final ChatCache chatCache;
   public final FileLocator fileLocator;
   private final RowIdStore rowIdStore;
   private final TextScorer textScorer;
   private final SpamManager spamManager;
   private final StatusList statusList;
   final ContactStore contactStore;
   private final PaymentMethodStore paymentStore;
   private final MessageObserver messageObserver;
   private final ChatDataStore contactManager;
   public final MessageNotifier messageNotifier;
   private final MessageTypeMapper messageTypeMapper;
   private final AppEnvironment appEnvironment;
   final MessageSender messageSender;
   private final MessageBinder messageBinder;
   private final MessageFactory messageFactory;
   private final FtsIndexer ftsIndexer;
   private final MediaIndexer mediaIndexer;
   final ModTagGenerator modTagGenerator;
   private final BlockList blockList;
   private final StatsLogger statsLogger;
   private final LinkFeature linkFeature;
   final InsertHandler insertHandler;
   private final BroadcastChecker broadcastChecker;
   private final Preferences preferences;
   private final Statements statements;
   private final ContactTracker contactTracker;
   public final CachedMessageStore messageLoader;
   private final StorageErrors storageErrors;
   private final MessageRepository2 conversationHelper;
   private final MediaReceiptStore mediaReceiptStore;
   private final VerifiedNameManager verifiedNameManager;
   private final DeleteQueryBuilder deleteQueryBuilder;
   public final FrequentsCache frequentsCache;
   private final ClauseBuilder clauseBuilder;
   final ConversationEventDispatcher conversationEventDispatcher;
   final PaymentMessageFormatter paymentMessageFormatter;
   /**
    * Set at field initialisation, before the constructor body runs, straight from
    * PaymentDataStore's singleton rather than through the constructor.
    */
   final PaymentDataStore transactions = PaymentDataStore.getInstance();
   private final PlaintextMessages plaintextMessages;
   private final ReceiptStore receiptStore;
   private final PendingMessageQueue pendingMessages;
   private final SessionState statusStore;
   final ThumbnailLoader thumbnailLoader;
   final ContactSettings connectivityHelper;
   private final GroupSender groupSender;
   private final DatabaseRepairer databaseRepairer;
   /**
    * Handler of the data thread; postReceivedByServer, refreshMessageAsync, updateMessageAsync and
    * deleteMessages post their work here, so those database writes leave the caller's thread.
    */
   public final Handler handler;
   /**
    * The conversation helper's cache, filled by addMessageInternal and updateMessage after a
    * successful write; updateMessage guards its put with the cache's own monitor.
    */
   private final MessageCache messageCache;
   /**
    * Outgoing messages not yet at status 4, keyed by message key: addMessageInternalPublic adds
    * them, postReceivedByServer removes one when the server acknowledges it, and deleteAllMessages
    * clears the map.
    */
   public final Map<Message2.MessageKey, Message2> pendingReceipts;
   public final DatabaseHelper databaseHelper;
   /**
    * Read half of the DataEvents lock. Because it is the read half, these paths can run alongside
    * one another while still being excluded by whatever code holds the write half.
    */
   public final ReentrantReadWriteLock.ReadLock readLock;

   private MessageStore(
           AppContext context,
           Clock clock,
           ActivityLauncher activityLauncher,
           JidRegistry jidRegistry,
           ChatCache chatCache,
           FileLocator fileLocator,
           RowIdStore rowIdStore,
           TextScorer textScorer,
           SpamManager spamManager,
           StatusList statusList,
           ContactStore contactStore,
           PaymentMethodStore paymentStore,
           MessageObserver messageObserver,
           ChatDataStore contactManager,
           MessageNotifier messageNotifier,
           MessageTypeMapper messageTypeMapper,
           AppEnvironment appEnvironment,
           MessageSender messageSender,
           MessageBinder messageBinder,
           MessageFactory messageFactory,
           FtsIndexer ftsIndexer,
           MediaIndexer mediaIndexer,
           ModTagGenerator modTagGenerator,
           BlockList blockList,
           StatsLogger statsLogger,
           LinkFeature linkFeature,
           InsertHandler insertHandler,
           BroadcastChecker broadcastChecker,
           Preferences preferences,
           Statements statements,
           ContactTracker contactTracker,
           DataThread dataThread,
           CachedMessageStore messageLoader,
           StorageErrors storageErrors,
           MessageRepository2 conversationHelper,
           DataEvents databaseManager,
           MediaReceiptStore mediaReceiptStore,
           VerifiedNameManager verifiedNameManager,
           DeleteQueryBuilder deleteQueryBuilder,
           FrequentsCache frequentsCache,
           ClauseBuilder clauseBuilder,
           ConversationEventDispatcher conversationEventDispatcher,
           PaymentMessageFormatter paymentMessageFormatter,
           PlaintextMessages plaintextMessages,
           ReceiptStore receiptStore,
           PendingMessageQueue pendingMessages,
           SessionState statusStore,
           ThumbnailLoader thumbnailLoader,
           ContactSettings connectivityHelper,
           GroupSender groupSender,
           DatabaseRepairer databaseRepairer) {
      this.context = context;
      this.clock = clock;
      this.activityLauncher = activityLauncher;
      this.jidRegistry = jidRegistry;
      this.chatCache = chatCache;
      this.fileLocator = fileLocator;
      this.rowIdStore = rowIdStore;
      this.textScorer = textScorer;
      this.spamManager = spamManager;
      this.statusList = statusList;
      this.contactStore = contactStore;
      this.paymentStore = paymentStore;
      this.messageObserver = messageObserver;
      this.contactManager = contactManager;
      this.messageNotifier = messageNotifier;
      this.messageTypeMapper = messageTypeMapper;
      this.appEnvironment = appEnvironment;
      this.messageSender = messageSender;
      this.messageBinder = messageBinder;
      this.messageFactory = messageFactory;
      this.ftsIndexer = ftsIndexer;
      this.mediaIndexer = mediaIndexer;
      this.modTagGenerator = modTagGenerator;
      this.blockList = blockList;
      this.statsLogger = statsLogger;
      this.linkFeature = linkFeature;
      this.insertHandler = insertHandler;
      this.broadcastChecker = broadcastChecker;
      this.preferences = preferences;
      this.statements = statements;
      this.contactTracker = contactTracker;
      this.messageLoader = messageLoader;
      this.storageErrors = storageErrors;
      this.conversationHelper = conversationHelper;
      this.mediaReceiptStore = mediaReceiptStore;
      this.verifiedNameManager = verifiedNameManager;
      this.deleteQueryBuilder = deleteQueryBuilder;
      this.frequentsCache = frequentsCache;
      this.clauseBuilder = clauseBuilder;
      this.conversationEventDispatcher = conversationEventDispatcher;
      this.paymentMessageFormatter = paymentMessageFormatter;
      this.plaintextMessages = plaintextMessages;
      this.receiptStore = receiptStore;
      this.pendingMessages = pendingMessages;
      this.statusStore = statusStore;
      this.thumbnailLoader = thumbnailLoader;
      this.connectivityHelper = connectivityHelper;
      this.groupSender = groupSender;
      this.databaseRepairer = databaseRepairer;
      // The last five fields are derived from collaborators instead of being passed in: the
      // handler from the data thread, the message cache and live message map from the conversation
      // helper, and the database helper and read lock from DataEvents.
      this.handler = dataThread.getHandler();
      this.messageCache = conversationHelper.cache;
      this.pendingReceipts = conversationHelper.liveMessages;
      this.databaseHelper = databaseManager.databaseHelper;
      this.readLock = databaseManager.lock.readLock();
   }

   /**
    * Used by deleteMessagesInBatches on each batch before its rows are deleted: every media row is
    * read into a Message2 and handed to deleteMediaFiles, and the byte length of each existing
    * file is summed first, so a batch holding a 2,000-byte image and a 500-byte voice note returns
    * 2,500.
    */
   private long processDeleteMediaBatch(Cursor c, String jid, boolean deleteFiles) {
      Stopwatch timer = new Stopwatch("msgstore/deletemedia/batch/files");
      long totalSize = 0L;

      try {
         if (c.moveToFirst()) {
            do {
               // Column 8 is read as the media type byte, matching media_wa_type's position in the
               // full column list that the message queries in this class select.
               if (MessageUtils.isMediaType((byte) c.getInt(8))) {
                  Message2 message = Checks.notNull(this.messageLoader.readMessage(c, jid, true));
                  if (message.getMediaData() != null && message.getMediaData().file != null) {
                     totalSize += message.getMediaData().file.length();
                  }

                  this.deleteMediaFiles(message, deleteFiles);
               }
            } while (c.moveToNext());
         }
      } catch (SQLiteDiskIOException e) {
         // Disk I/O errors are reported to StorageErrors with code 1 and rethrown; the batch loop
         // calls this before opening its transaction, so the exception ends the loop with that
         // batch's rows still in place.
         this.storageErrors.report(1);
         throw e;
      }

      Log.i("msgstore/deletemedia/batch/files " + jid + " deleteFiles:" + deleteFiles + " timeSpent:" + timer.stop());
      return totalSize;
   }

   /**
    * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
    * second test inside the class lock stops two threads that both saw null from building two
    * stores.
    */
   public static MessageStore getInstance() {
      if (instance == null) {
         synchronized (MessageStore.class) {
            if (instance == null) {
               instance =
                  new MessageStore(
                     AppContext.INSTANCE,
                     Clock.getInstance(),
                     ActivityLauncher.getInstance(),
                     JidRegistry.getInstance(),
                     ChatCache.INSTANCE,
                     FileLocator.getInstance(),
                     RowIdStore.getInstance(),
                     TextScorer.getInstance(),
                     SpamManager.getInstance(),
                     StatusList.getInstance(),
                     ContactStore.getInstance(),
                     PaymentMethodStore.getInstance(),
                     MessageObserver.getInstance(),
                     ChatDataStore.getInstance(),
                     MessageNotifier.getInstance(),
                     MessageTypeMapper.getInstance(),
                     AppEnvironment.getInstance(),
                     MessageSender.getInstance(),
                     MessageBinder.getInstance(),
                     MessageFactory.getInstance(),
                     FtsIndexer.getInstance(),
                     MediaIndexer.getInstance(),
                     ModTagGenerator.getInstance(),
                     BlockList.getInstance(),
                     StatsLogger.getInstance(),
                     LinkFeature.getInstance(),
                     InsertHandler.INSTANCE,
                     BroadcastChecker.getInstance(),
                     Preferences.getInstance(),
                     Statements.getInstance(),
                     ContactTracker.getInstance(),
                     DataThread.INSTANCE,
                     CachedMessageStore.getInstance(),
                     StorageErrors.INSTANCE,
                     MessageRepository2.getInstance(),
                     DataEvents.getInstance(),
                     MediaReceiptStore.getInstance(),
                     VerifiedNameManager.getInstance(),
                     DeleteQueryBuilder.getInstance(),
                     FrequentsCache.getInstance(),
                     ClauseBuilder.INSTANCE,
                     ConversationEventDispatcher.INSTANCE,
                     PaymentMessageFormatter.getInstance(),
                     PlaintextMessages.getInstance(),
                     ReceiptStore.getInstance(),
                     PendingMessageQueue.INSTANCE,
                     SessionState.getInstance(),
                     ThumbnailLoader.getInstance(),
                     ContactSettings.getInstance(),
                     GroupSender.getInstance(),
                     DatabaseRepairer.getInstance()
                  );
            }
         }
      }

      return instance;
   }

   // Reads the key_id column of every row.
   private static Collection<String> readJids(Cursor c) {
      ArrayList<String> jids = new ArrayList<>();
      c.moveToFirst();

      do {
         jids.add(c.getString(1));
      } while (c.moveToNext());

      return jids;
   }

   /**
    * Called inside the add transaction once the message row exists (rowId set), to upsert its
    * chat_list row and mirror the same values into the cached ChatInfo. Along the way it updates
    * per-sender text scores, the my_messages state and the call-not-spam preference, and for
    * outgoing messages the frequents counts.
    */
   private void updateChatForMessage(SQLiteDatabase writable, Message2 message) {
      String jid = message.key.remoteJid;
      ChatInfo chatInfo = this.chatCache.chats.get(jid);
      // Nothing is done for media type 8, nor for a message without a cached chat when
      // MessageUtils says it must not start one; such messages leave chat_list untouched.
      if ((chatInfo != null || !MessageUtils.skipsNewChat(message)) && message.mediaWaType != 8) {
         // isCreate decides whether this message becomes the chat's displayed message
         // (message_table_id) and whether a missing chat_list row or ChatInfo may be created for
         // it.
         boolean isCreate = MessageUtils.updatesChatMessage(message, chatInfo != null);
         ContentValues cv = new ContentValues(2);
         if (isCreate) {
            cv.put("message_table_id", Long.valueOf(message.rowId));
         }

         boolean isUnreadCountable = false;
         boolean isMissedCall = false;
         boolean markedRead;
         // Media type 10 is counted as a missed call and never marked read here, so it bypasses
         // the open-chat read check below.
         if (message.mediaWaType == 10) {
            markedRead = false;
            isMissedCall = true;
         } else {
            // With nothing unseen and the conversation currently open, the new message counts as
            // read at once; incoming ones also get status 13 before the chat values are built.
            if (this.chatCache.getUnseenCount(message.key.remoteJid) <= 0
                    && Conversation.getTracker().isOpen(message.key.remoteJid)) {
               if (!message.key.fromMe) {
                  message.status = 13;
               }

               message.markedRead = true;
            }

            markedRead = message.markedRead;
            if (markedRead) {
               cv.put("last_read_message_table_id", Long.valueOf(message.rowId));
            } else if (!message.key.fromMe || NotificationHelper.countsAsUnread(message) || MessageUtils.isUnreadEvent(message)) {
               isUnreadCountable = true;
            }
         }

         // For a new chat, or one whose receipt marker is still 0, the marker is set just below
         // this row, e.g. rowId 500 gives 499, so only this and later messages can still need read
         // receipts.
         if (chatInfo == null || chatInfo.lastReadReceiptSentMessageTableId == 0L) {
            cv.put("last_read_receipt_sent_message_table_id", Long.valueOf(message.rowId - 1L));
         }

         // Only status 6 messages change the chat subject: media size 9 or 11 stores the text as
         // subject plus the message time as creation, media size 1 stores the subject alone, and
         // any other size stores neither.
         if (message.status == 6) {
            if (message.mediaSize != 9L && message.mediaSize != 11L) {
               if (message.mediaSize == 1L) {
                  cv.put("subject", message.getData());
               }
            } else {
               cv.put("subject", message.getData());
               cv.put("creation", Long.valueOf(message.timestamp));
            }
         }

         if (chatInfo != null && chatInfo.archived && MessageUtils.unarchivesChat(message)) {
            chatInfo.archived = false;
            cv.put("archived", Boolean.valueOf(false));
         }

         // MessageUtils decides whether this message moves the chat in sort order; the flag is
         // reused below so the cached sortTimestamp gets the same value the row does.
         boolean updateSortTimestamp = MessageUtils.updatesSortTimestamp(this.jidRegistry, message, chatInfo != null);
         if (updateSortTimestamp) {
            cv.put("sort_timestamp", Long.valueOf(message.timestamp));
         }

         // Scoring runs only for incoming plain messages (media type 0) while the scorer is
         // enabled; in a chat whose jid contains "-" the score is credited to the sender in
         // remoteResource, otherwise to the chat itself, and only if that jid has a cached
         // ChatInfo.
         if (!message.key.fromMe && this.textScorer.isEnabled() && message.mediaWaType == 0) {
            String otherJid;
            if (message.key.remoteJid.contains("-")) {
               otherJid = message.remoteResource;
            } else {
               otherJid = message.key.remoteJid;
            }

            ChatInfo otherChat = this.chatCache.chats.get(otherJid);
            if (otherChat != null) {
               TextScorer scorer = this.textScorer;
               String text = message.getData();
               double score;
               // Empty text scores 0.0, which leaves gen untouched and writes nothing.
               if (TextUtils.isEmpty(text)) {
                  score = 0.0;
               } else {
                  score = scorer.getModel().score(text);
               }

               boolean changed;
               if (score != 0.0) {
                  // a score of the opposite sign first dampens the running value
                  if ((otherChat.gen > 0.0) != (score > 0.0)) {
                     // Example: gen 2.0 and score -0.5 differ in sign, so gen becomes 1.8 and then
                     // 1.3; a score of 0.3 on a gen of 0.0 also takes this branch, because 0.0
                     // counts as not positive, and ends at 0.3.
                     otherChat.gen *= 0.9;
                  }

                  otherChat.gen += score;
                  changed = true;
               } else {
                  changed = false;
               }

               if (changed) {
                  // When the scored chat is the one being updated, gen rides along in the same
                  // chat_list update; otherwise that other chat's row gets an update of its own.
                  if (otherChat == chatInfo) {
                     cv.put("gen", Double.valueOf(otherChat.gen));
                  } else {
                     ContentValues genValues = new ContentValues();
                     genValues.put("gen", Double.valueOf(otherChat.gen));
                     writable.update("chat_list", genValues, "key_remote_jid=?", new String[]{otherJid});
                  }
               }
            }
         }

         // myMessages starts at 1 for the user's own messages and -1 otherwise; below, both -1 and
         // 0 are treated as not yet marked mine.
         boolean isMine = MessageUtils.isMyMessage(this.jidRegistry, message);
         int myMessages = isMine ? 1 : -1;
         boolean fromVerifiedBusiness = false;
         if (!isMine) {
            SpamManager spam = this.spamManager;
            if (message != null && jid != null) {
               // The verified-business test runs only for incoming messages with flag 8 in an
               // individual chat (no "-" and not a broadcast jid) and passes when the sender's
               // verified name has level 3.
               if (!jid.contains("-") && !Utils.isBroadcast(jid) && message.hasFlag(8)) {
                  VerifiedName verifiedName = spam.verifiedNameManager.getVerifiedName(jid);
                  fromVerifiedBusiness = verifiedName != null && verifiedName.level == 3;
               }
            }
         }

         // A verified-business message marks the chat as mine the way an own message would; when
         // the cached chat was at -1 or 0 it is set to 1 and messageSender gets code 9 for that
         // jid.
         if (fromVerifiedBusiness) {
            cv.put("my_messages", Integer.valueOf(1));
            myMessages = 1;
            if (chatInfo != null && (chatInfo.myMessages == -1 || chatInfo.myMessages == 0)) {
               chatInfo.myMessages = 1;
               this.messageSender.send(9, jid, 0L, 0);
            }
         } else if (chatInfo == null) {
            if (this.spamManager.isCallNotSpam(jid)) {
               SpamManager spam = this.spamManager;
               if (TextUtils.isEmpty(jid)) {
                  Log.e("spamManager/removeCallNotSpamProp/invalid jid: " + jid);
               } else {
                  List<String> notSpamJids = spam.getCallNotSpamJids();
                  if (notSpamJids != null && notSpamJids.contains(jid)) {
                     List<String> remaining = new ArrayList<>(notSpamJids);
                     remaining.remove(jid);
                     String joined = TextUtils.join(",", remaining);
                     spam.settings.putString("call_not_spam_jids", joined);
                     Log.i("spamManager/removeCallNotSpamProp/true: " + joined);
                  } else {
                     Log.i("spamManager/removeCallNotSpamProp/false/not spam jids: " + notSpamJids);
                  }
               }

               myMessages = 1;
            }

            cv.put("my_messages", Integer.valueOf(myMessages));
         } else if ((chatInfo.myMessages == -1 || chatInfo.myMessages == 0) && isMine) {
            chatInfo.myMessages = 1;
            cv.put("my_messages", Integer.valueOf(1));
            this.messageSender.send(9, jid, 0L, 0);
         }

         int plaintextDisabled = 0;
         // Every chat first created here starts with plaintext_disabled set to 1, both in the row
         // values and, below, on the new ChatInfo.
         if (chatInfo == null) {
            plaintextDisabled = 1;
            cv.put("plaintext_disabled", Integer.valueOf(1));
         }

         cv.put("last_message_table_id", Long.valueOf(message.rowId));
         // A ChatInfo is created only when isCreate holds; without it a chat that has neither a
         // cache entry nor a row stays absent, since the insert below has the same condition.
         if (chatInfo == null && isCreate) {
            Log.i("msgstore/chat/add " + jid + " plaintextdisabled:" + plaintextDisabled);
            chatInfo = new ChatInfo(jid);
            this.chatCache.chats.put(jid, chatInfo);
            chatInfo.myMessages = myMessages;
            chatInfo.plaintextDisabled = plaintextDisabled;
         }

         if (chatInfo != null) {
            if (updateSortTimestamp) {
               chatInfo.sortTimestamp = message.timestamp;
            }

            if (isCreate) {
               chatInfo.lastMessage = message;
               chatInfo.messageTableId = message.rowId;
            }

            if (markedRead) {
               chatInfo.lastReadMessageTableId = message.rowId;
            }

            // Mirrors the row value set above for chats whose receipt marker is 0, so cache and
            // row agree on rowId - 1.
            if (chatInfo.lastReadReceiptSentMessageTableId == 0L) {
               chatInfo.lastReadReceiptSentMessageTableId = message.rowId - 1L;
            }

            // updateUnseen applies the unread and missed-call increments to the cached counters
            // and puts the resulting counts into cv, so the update below writes them together with
            // everything else.
            chatInfo.updateUnseen(isUnreadCountable, isMissedCall, cv);
            chatInfo.lastMessageTableId = message.rowId;
            // a message of type 28 is pinned as the chat's banner until the chat screen hides it
            if (message.mediaWaType == 28) {
               chatInfo.bannerRowId = message.rowId;
               cv.put("banner_row_id", Long.valueOf(message.rowId));
            }
         }

         // Update-then-insert upsert: key_remote_jid is added only for the insert, because the
         // update already filters on it; an insert returning -1 is logged and the transaction
         // carries on.
         if (writable.update("chat_list", cv, "key_remote_jid=?", new String[]{jid}) == 0 && isCreate) {
            cv.put("key_remote_jid", jid);
            if (writable.insert("chat_list", null, cv) == -1L) {
               Log.e("msgstore/addmsg/chatlist/insert/failed gid=" + jid);
            }
         }

         // Frequents track outgoing messages other than status 6, counted per jid and media type
         // in the cache and then written; a cached count of 4 for (jid, type 0) becomes 5 in both
         // places, and a missing entry starts at 1.
         if (message.key.fromMe && message.status != 6) {
            ConcurrentHashMap<FrequentsCache.Key, Integer> frequentMsgs = this.frequentsCache.getCounts();
            FrequentsCache.Key lookup = new FrequentsCache.Key(jid, message.mediaWaType);
            Integer current = frequentMsgs.get(lookup);
            Integer count;
            if (current == null) {
               count = 1;
            } else {
               count = current.intValue() + 1;
            }

            frequentMsgs.put(lookup, count);
            ContentValues frequentValues = new ContentValues(1);
            frequentValues.put("message_count", count);
            // The type is passed as its decimal string to match the where clause; when no row
            // matched, jid and type are added to the values and a new frequents row is inserted.
            if (writable.update("frequents", frequentValues, "jid=? AND type=?", new String[]{jid, Byte.toString(message.mediaWaType)}) == 0) {
               frequentValues.put("jid", jid);
               frequentValues.put("type", Byte.valueOf(message.mediaWaType));
               if (writable.insert("frequents", null, frequentValues) == -1L) {
                  Log.e("msgstore/addmsg/frequents/insert/failed jid=" + jid + " type=" + (int) message.mediaWaType);
               }
            }
         }
      }
   }

   /**
    * Builds a notice message for the jid through PlaintextMessages, posts it to the activity
    * launcher, then inserts it like any other message; returns whether that insert succeeded, and
    * false for the one fixed jid that never gets a notice.
    */
   private boolean addPlaintextDisabledMessage(String jid, int flags, Long multicastId) {
      if ("0@s.whatsapp.net".equals(jid)) {
         return false;
      } else {
         PlaintextMessages plaintext = this.plaintextMessages;
         Message2 plaintextMessage = plaintext.messageBuilder.build(jid, plaintext.clock.currentTime(), 19);
         plaintextMessage.setFlags(flags);
         plaintextMessage.multicastId = multicastId;
         // The task is posted before the row is inserted, so code run by the launcher may see the
         // message before it has a row id.
         this.activityLauncher.post(new AddPlaintextMessageTask(this, plaintextMessage));
         Log.i("added plaintext disabled message; jid=" + jid);
         return this.addMessageInternalPublic(plaintextMessage, -1);
      }
   }

   /**
    * Overwrites a stored placeholder with a newly received message while keeping the placeholder's
    * rowId and timestamp, so the row stays in the same place in the chat; returns false when
    * updateMessage fails.
    */
   private boolean replaceWithMessage(Message2 newMessage, Message2 placeholder) {
      boolean result = true;
      boolean seen = false;
      long rowId = placeholder.rowId;
      long timestamp = placeholder.timestamp;
      placeholder.copyFrom(newMessage, false);
      placeholder.rowId = rowId;
      placeholder.timestamp = timestamp;
      // The update is written with operation 5 and announced with the same code, and the chat list
      // is refreshed through a task on the UI handler.
      if (this.updateMessage(placeholder, 5)) {
         this.messageNotifier.notifyMessageChanged(placeholder, 5);
         String jid = placeholder.key.remoteJid;
         this.messageNotifier.uiHandler.post(new ChatUpdatedTask(this, jid));
         if (this.broadcastChecker.isMonitored(jid)) {
            ChatInfo chatInfo = this.chatCache.chats.get(jid);
            // Reads as (cached chat already read up to this row) or (status 13): either sends a
            // seen event for a monitored jid instead of a received one, and unmonitored jids
            // always get onMessageReceived once the update succeeds.
            if (chatInfo != null && chatInfo.lastReadMessageTableId >= placeholder.rowId || placeholder.status == 13) {
               this.messageObserver.onMessageSeen(placeholder);
               seen = true;
            }
         }

         if (!seen) {
            this.messageObserver.onMessageReceived(placeholder);
         }
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Loads one page of a chat's visible messages newest first, with a row id to page from. A row
    * is visible if its _id is above the latest deleted_message_id job for the jid, or it is
    * starred and above deleted_starred_message_id, or the job has categories not containing the
    * row's quoted media type; a NULL outcome counts as hidden. With no job both marks default to
    * 1, so every row above 1 shows; with a job at 500, row 480 stays hidden unless it is starred
    * and above the starred mark.
    */
   private MessageCursor queryMessages(String jid, long fromId, int maxMessages) {
      // Individual means neither a broadcast jid nor a group jid containing "-"; it selects which
      // extra filter ClauseBuilder appends to the query.
      boolean individual = !Utils.isBroadcast(jid) && !jid.contains("-");
      Cursor c;
      // A fromId of 1 asks for the newest maxMessages rows, and the returned row id becomes the
      // _id (column 30) of the oldest row in that page, e.g. a limit of 50 over rows 101..400
      // gives 351. Any other fromId returns every visible row at or above it.
      if (fromId == 1L) {
         StringBuilder builder = new StringBuilder();
         builder.append("SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, _id FROM messages WHERE key_remote_jid=? AND IFNULL((messages._id>IFNULL((SELECT deleted_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) OR (messages._id>IFNULL((SELECT deleted_starred_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) AND messages.starred=1) OR ((SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) IS NOT NULL AND (SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) NOT LIKE '%\"'|| messages.media_wa_type ||'\"%')), 0)");
         ClauseBuilder.appendFilter(builder, individual);
         String sql = builder.append("ORDER BY _id DESC").append(" LIMIT ?").toString();
         Stopwatch timer = new Stopwatch("msgstore/messages/indexed " + jid);
         // Five copies of the jid fill the five placeholders of the visibility clause; the sixth
         // argument is the LIMIT here and the lower _id bound in the other branch.
         String[] selectionArgs = new String[]{jid, jid, jid, jid, jid, String.valueOf(maxMessages)};
         this.readLock.lock();

         try {
            c = this.databaseHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
            // Android's SQLite cursor runs its query on first access, so moving it here does that
            // work while the lock is held; the cursor is left on its first row for the caller.
            if (c.moveToLast()) {
               fromId = c.getLong(30);
            }

            c.moveToFirst();
         } finally {
            this.readLock.unlock();
         }

         timer.stop();
      } else {
         StringBuilder builder = new StringBuilder();
         builder.append("SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, _id FROM messages WHERE key_remote_jid=? AND IFNULL((messages._id>IFNULL((SELECT deleted_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) OR (messages._id>IFNULL((SELECT deleted_starred_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) AND messages.starred=1) OR ((SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) IS NOT NULL AND (SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) NOT LIKE '%\"'|| messages.media_wa_type ||'\"%')), 0)");
         ClauseBuilder.appendFilter(builder, individual);
         String sql = builder.append("AND _id>=? ").append("ORDER BY _id DESC").toString();
         Stopwatch timer = new Stopwatch("msgstore/messages " + jid);
         String[] selectionArgs = new String[]{jid, jid, jid, jid, jid, String.valueOf(fromId)};
         this.readLock.lock();

         try {
            c = this.databaseHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
         } finally {
            this.readLock.unlock();
         }

         timer.stop();
      }

      return new MessageCursor(fromId, c);
   }

   /**
    * Writes one message row inside the caller's transaction, together with its quoted copy, search
    * text, receipts, payment id, vcard index and link rows; on return message.rowId holds the new
    * _id.
    */
   private void insertMessageRow(Message2 message) throws IOException {
      // The quote is inserted first because the message row stores its quotedRowId; clearing the
      // quote's own quote keeps only one level of nesting, and a message without a quote keeps 0.
      message.quotedRowId = 0L;
      if (message.quotedMessage != null) {
         message.quotedMessage.quotedMessage = null;
         this.messageBinder.bindInsert(message.quotedMessage, this.statements.insertQuotedMessage);
         message.quotedRowId = this.statements.insertQuotedMessage.executeInsert();
      }

      this.messageBinder.bindInsert(message, this.statements.insertMessage);
      // executeInsert returns -1 when no row was written; addMessageInternal checks for that value
      // after this method returns.
      message.rowId = this.statements.insertMessage.executeInsert();
      // Statuses are never indexed for search; the indexed text joins message text and quoted text
      // with one space, e.g. "see you" and "lunch?" give "see you lunch?", and either side alone
      // is used as it is.
      if (this.ftsIndexer.isReady() && !"status@broadcast".equals(message.key.remoteJid)) {
         String ftsContent = this.ftsIndexer.getIndexText(message);
         if (message.quotedMessage != null) {
            String quotedText = this.ftsIndexer.getIndexText(message.quotedMessage);
            if (!TextUtils.isEmpty(quotedText)) {
               if (!TextUtils.isEmpty(ftsContent)) {
                  ftsContent = ftsContent + " ";
               }

               ftsContent = ftsContent + quotedText;
            }
         }

         if (!TextUtils.isEmpty(ftsContent)) {
            String normalized = FtsIndexer.normalize(ftsContent);
            ContentValues cv = new ContentValues(2);
            cv.put("docid", Long.valueOf(message.rowId));
            cv.put("content", normalized);

            try {
               // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE, so an existing docid is
               // replaced; if the table still raises a constraint error, the row for this docid is
               // updated instead.
               this.databaseHelper.getWritableDatabase().insertWithOnConflict("messages_fts", null, cv, 5);
            } catch (SQLiteConstraintException e) {
               this.databaseHelper
                  .getWritableDatabase()
                  .update("messages_fts", cv, "docid=?", new String[]{String.valueOf(message.rowId)});
            }
         }
      }

      ReceiptInfo remoteReceipt = message.getReceiptInfo();
      if (remoteReceipt != null) {
         boolean changed;
         // The changed flag is read under the receipt object's own monitor; once saved, the object
         // is marked saved so a later write does not store the same receipts again.
         synchronized (remoteReceipt) {
            changed = remoteReceipt.changed;
         }

         if (changed && remoteReceipt.getReceipts() != null) {
            this.receiptStore.saveReceipts(remoteReceipt.getReceipts(), message.key);
            remoteReceipt.markSaved();
         }
      }

      MediaReceiptInfo mediaReceipt = message.getMediaReceiptInfo();
      if (mediaReceipt != null) {
         boolean changed;
         synchronized (mediaReceipt) {
            changed = mediaReceipt.changed;
         }

         if (changed) {
            this.mediaReceiptStore.saveReceipts(mediaReceipt.getReceipts(), message.key);
            mediaReceipt.markSaved();
         }
      }

      // A payment message still waiting for its transaction id gets it from the thumbnail loader
      // here, and the pending marker is then cleared.
      if (message.paymentInfo != null && message.paymentInfo.needsTransactionId) {
         this.updateMessagePaymentTransactionId(message, this.thumbnailLoader.getTransactionId(message, true));
         message.paymentInfo.clearPending();
      }

      if (this.contactTracker.isEnabled() && AppSettings.vcardIndexing && message.key.remoteJid != null) {
         // In chats whose jid contains "-" the vcard is indexed under the sender (remoteResource),
         // otherwise under the chat jid; both jids and the row id are passed along.
         String jid = message.key.remoteJid.contains("-") ? message.remoteResource : message.key.remoteJid;
         switch (message.mediaWaType) {
            case 4:
               String vCard = message.getData();
               this.contactTracker.indexVcard(vCard, message.rowId, jid, message.key.remoteJid);
               break;
            case 14:
               // Media type 14 carries a serialized list of vcard strings in its raw data;
               // resolveClass admits only String, String[] and java.util collections, so any other
               // class in the stream ends in InvalidClassException, which is logged and leaves the
               // list unindexed.
               try {
                  ByteArrayInputStream bais = new ByteArrayInputStream(message.getRawData());
                  ObjectInputStream in = new ObjectInputStream(bais) {
                     @Override
                     protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        Class<?> cls = super.resolveClass(desc);
                        if (cls == String.class
                                || cls == String[].class
                                || (Collection.class.isAssignableFrom(cls) && cls.getName().startsWith("java.util."))) {
                           return cls;
                        }

                        throw new InvalidClassException(desc.getName(), "unexpected class in contact array");
                     }
                  };
                  ArrayList<String> vCardList = new ArrayList<>((List) in.readObject());

                  for (String vCard1 : vCardList) {
                     this.contactTracker.indexVcard(vCard1, message.rowId, jid, message.key.remoteJid);
                  }
               } catch (IOException | ClassNotFoundException e) {
                  Log.e("messagestore/insertmessage error getting contacts from message", e);
               }
               break;
            default:
               break;
         }
      }

      // Links are searched in the text of type 0 messages and the captions of types 1, 3 and 13;
      // each link found gets one messages_links row holding row id, chat jid and its position as a
      // string, so two links give indexes "0" and "1".
      if (this.linkFeature.isEnabled() && !"status@broadcast".equals(message.key.remoteJid)) {
         String text;
         switch (message.mediaWaType) {
            case 0:
               text = message.getData();
               break;
            case 1:
            case 3:
            case 13:
               text = message.mediaCaption;
               break;
            default:
               text = null;
               break;
         }

         ArrayList<String> links = LinkFinder.findLinks(text);
         if (links != null) {
            for (int i = 0; i < links.size(); ++i) {
               ContentValues cv = new ContentValues(3);
               cv.put("message_row_id", Long.valueOf(message.rowId));
               cv.put("key_remote_jid", message.key.remoteJid);
               cv.put("link_index", Integer.toString(i));
               this.databaseHelper.getWritableDatabase().insert("messages_links", null, cv);
            }
         }
      }
   }

   /**
    * Returns the _id of the first row matching the plaintext disabled notice pattern (outgoing,
    * type 0, status 6, media size 19), or -1 when there is none; deleteMessagesInBatches uses it
    * to spare that row.
    */
   private int findPlaintextDisabledMessageId(String jid) {
      this.readLock.lock();

      try {
         new ContentValues(1).put("starred", Integer.valueOf(1));
         try (Cursor cursor = this.databaseHelper.getWritableDatabase()
                 .query("messages", new String[]{"_id"},
                 "key_remote_jid=? AND key_from_me=1 AND media_wa_type=0 AND status=6 AND media_size=19",
                 new String[]{jid}, null, null, null)) {
            if (cursor.moveToFirst()) {
               return cursor.getInt(0);
            }
         }
      } finally {
         this.readLock.unlock();
      }

      return -1;
   }

   /**
    * Stars every row matching the notice pattern so that clearing a chat while keeping starred
    * messages also keeps the notice; true when at least one row changed.
    */
   private boolean starPlaintextDisabled(String jid) {
      this.readLock.lock();

      try {
         ContentValues v = new ContentValues(1);
         v.put("starred", Integer.valueOf(1));
         return this.databaseHelper.getWritableDatabase()
                 .update("messages", v,
                 "key_remote_jid=? AND key_from_me=1 AND media_wa_type=0 AND status=6 AND media_size=19",
                 new String[]{jid}) > 0;
      } finally {
         this.readLock.unlock();
      }
   }

   /**
    * Inserts one message and updates its chat or status entry in one transaction, reporting
    * success, whether a chat was created or unarchived, and whether the key was a duplicate.
    * retries is how many more attempts a disk I/O error or an end-of-transaction failure may use;
    * addMessageInternalPublic starts at 1, so at most one retry follows the first attempt.
    */
   private AddResult addMessageInternal(Message2 m, int retries) {
      boolean chatAdded = false;
      boolean chatUnarchived = false;
      boolean isDuplicate = false;
      String jid = m.key.remoteJid;
      boolean wasSuccess = false;
      // Expired statuses and statuses from authors without a known contact are dropped before any
      // write, yet reported as success, so callers neither retry them nor treat them as
      // duplicates.
      if ("status@broadcast".equals(jid)) {
         if (this.statusList.isExpired(m)) {
            Log.i("msgstore/statusexpired/" + m.key + " timestamp:" + m.timestamp);
            return new AddResult(true, false, false, false);
         }

         if (!m.key.fromMe && !"0@s.whatsapp.net".equals(m.remoteResource)) {
            ChatInfo otherContact = this.contactManager.getContact(m.remoteResource);
            if (otherContact == null || otherContact.jid == null) {
               boolean cached = otherContact != null && otherContact.statusCacheExpiry >= this.clock.currentTime();
               Log.i(new StringBuilder("msgstore/status-from-unknown/ id:").append(m.key.id).append(" from:")
                       .append(m.remoteResource).append(" timestamp:").append(m.timestamp).append(" cached:").append(cached)
                       .append(" contact-is-null:").append(otherContact == null).toString());
               StatsLogger logger = this.statsLogger;
               StatusFromUnknownEvent event = new StatusFromUnknownEvent();
               event.cached = cached;
               logger.fieldStats.log(event, 1);
               return new AddResult(true, false, false, false);
            }

            // The contact's status cache is extended only when it would expire within a day after
            // the status time: an expiry earlier than timestamp + 86,400,000 ms becomes now +
            // 604,800,000 ms, seven days ahead.
            if (otherContact.statusCacheExpiry < m.timestamp + 86400000L) {
               otherContact.statusCacheExpiry = this.clock.currentTime() + 604800000L;
               this.contactManager.updateContacts(Collections.singletonList(otherContact));
            }
         }
      }

      SQLiteDatabase writable = null;
      // A jid containing "-" is a group here; an incoming group message without remoteResource is
      // logged but still stored.
      boolean isGroup = jid.contains("-");
      boolean isBroadcastList = Utils.isBroadcastList(m.key.remoteJid) && !"status@broadcast".equals(m.key.remoteJid);
      if (isGroup && m.remoteResource == null && !m.key.fromMe) {
         Log.e("msgstore/addmsg/error/group/remote_resource is null! " + MessageUtils.describe(m));
      }

      // For groups the participant count is reduced by one before it becomes recipientCount, for
      // broadcast lists it is kept: 5 participants give 4 in a group and 5 in a list.
      if (isGroup || isBroadcastList) {
         GroupParticipants participants = this.connectivityHelper.getParticipants(m.key.remoteJid);
         m.participantHash = participants.participantHash;
         m.recipientCount = participants.size() - (isGroup ? 1 : 0);
      }

      this.readLock.lock();
      boolean retry = false;

      try {
         try {
            writable = this.databaseHelper.getWritableDatabase();
            this.statements.prepare();
            // Time spent waiting to begin the transaction is measured and logged when it passes 60
            // seconds.
            long start = System.currentTimeMillis();
            writable.beginTransaction();
            long delay = System.currentTimeMillis() - start;
            if (delay > 60000L) {
               Log.w("msgstore/addmsg/background/transaction-delayed " + delay / 1000L);
            }

            boolean isMedia = MessageUtils.isMediaType(m.mediaWaType);
            // An outgoing media file in a managed folder gains one reference per broadcast
            // recipient, e.g. "a,b,c" adds 3, or one reference when it is a shared file;
            // deleteMediaFiles later removes them one at a time.
            if (m.key.fromMe && isMedia) {
               MediaData data = m.getMediaData();
               if (this.fileLocator.isManagedFile(data.file)) {
                  int references = 0;
                  if (Utils.isBroadcast(m.key.remoteJid) && !"status@broadcast".equals(m.key.remoteJid)) {
                     references = m.remoteResource.split(",").length;
                  } else if (data.sharedFile) {
                     references = 1;
                  }

                  if (references > 0) {
                     this.mediaIndexer.addReferences(data.file.getAbsolutePath(), references);
                  }
               }
            }

            // Outgoing broadcast messages at status 0 or 2 are marked multicast; outside statuses,
            // each recipient gets a copy keyed by its own jid and the same id, pointing back to
            // the list through remoteResource, and a recipient's chat is updated only when it is
            // already cached, so no chats are created for recipients.
            if (Utils.isBroadcast(m.key.remoteJid) && m.key.fromMe && (m.status == 0 || m.status == 2)) {
               m.multicast = true;
               if (!"status@broadcast".equals(m.key.remoteJid)) {
                  // each broadcast recipient gets its own copy of the message
                  for (String recipient : m.remoteResource.split(",")) {
                     Message2 child = MessageFactory.copyForRecipient(new Message2.MessageKey(recipient, true, m.key.id), m);
                     child.participantHash = null;
                     child.remoteResource = m.key.remoteJid;
                     this.insertMessageRow(child);
                     if (this.chatCache.chats.containsKey(recipient)) {
                        this.updateChatForMessage(writable, child);
                     }
                  }
               }
            }

            // StatusStore prepares for an outgoing status before its row is inserted; the parent
            // row goes in after any recipient copies.
            if ("status@broadcast".equals(m.key.remoteJid) && m.key.fromMe) {
               this.statusStore.beforeStatusInsert(writable, m);
            }

            this.insertMessageRow(m);
            // A row id of -1 leaves the transaction unmarked, so endTransaction rolls back the
            // recipient copies as well and the result reports failure.
            if (m.rowId == -1L) {
               Log.e("msgstore/addmsg failed to insert!");
            } else {
               if ("status@broadcast".equals(m.key.remoteJid)) {
                  // Statuses of type 11 leave the status list alone. A new author's read markers
                  // start just below this row; a known author's cached entry is changed under its
                  // monitor and copied, so the row values come from one consistent snapshot.
                  if (m.mediaWaType != 11) {
                     StatusList statuses = this.statusList;
                     boolean statusAdded = false;
                     String author = m.remoteResource;
                     GroupInfo current = statuses.getStatus(author);
                     ContentValues values = new ContentValues(4);
                     GroupInfo updated;
                     if (current == null) {
                        statusAdded = true;
                        updated = new GroupInfo(statuses.clock, m);
                        values.put("last_read_message_table_id", Long.valueOf(m.rowId - 1L));
                        values.put("last_read_receipt_sent_message_table_id", Long.valueOf(m.rowId - 1L));
                        statuses.getStatusMap().put(author, updated);
                     } else {
                        synchronized (current) {
                           current.lastMessage = m;
                           current.messageTableId = m.rowId;
                           current.timestamp = m.timestamp;
                           current.totalCount++;
                           // An own status resets unseen to 0; for incoming ones, unseen 0 to 1
                           // sets both the first unread row and the autodownload limit to this
                           // row, 1 to 2 moves only the limit, and later ones change neither.
                           if (m.key.fromMe) {
                              current.unseenCount = 0;
                           } else {
                              current.unseenCount++;
                              if (current.unseenCount == 1) {
                                 current.firstUnreadMessageTableId = current.messageTableId;
                              }

                              if (current.unseenCount <= 2) {
                                 current.autodownloadLimitMessageTableId = current.messageTableId;
                              }
                           }

                           updated = current.copy();
                        }
                     }

                     values.put("message_table_id", Long.valueOf(m.rowId));
                     values.put("timestamp", Long.valueOf(updated.timestamp));
                     values.put("unseen_count", Integer.valueOf(updated.unseenCount));
                     values.put("total_count", Integer.valueOf(updated.totalCount));
                     values.put("first_unread_message_table_id", Long.valueOf(updated.firstUnreadMessageTableId));
                     values.put("autodownload_limit_message_table_id", Long.valueOf(updated.autodownloadLimitMessageTableId));
                     SQLiteDatabase statusDatabase = statuses.databaseHelper.getWritableDatabase();
                     // Update-then-insert for status_list; when the map holds a single author
                     // after this insert, the status time is saved as earliest_status_time.
                     if (statusDatabase.update("status_list", values, "key_remote_jid=?", new String[]{author}) == 0) {
                        values.put("key_remote_jid", author);
                        long insert = statusDatabase.insert("status_list", null, values);
                        if (statuses.getStatusMap().size() == 1) {
                           statuses.settings.putLong("earliest_status_time", m.timestamp);
                        }

                        if (insert == -1L) {
                           Log.e("statusmsgstore/addmsg/statuslist/insert/failed gid=" + author);
                        }
                     }

                     chatAdded = statusAdded;
                  }
               } else {
                  ChatInfo chatInfo = this.chatCache.chats.get(jid);
                  if (chatInfo != null && chatInfo.archived) {
                     chatUnarchived = MessageUtils.unarchivesChat(m);
                  }

                  this.updateChatForMessage(writable, m);
                  // chatAdded compares the cache before and after updateChatForMessage, so it is
                  // true only when that call created the ChatInfo.
                  chatAdded = chatInfo == null && this.chatCache.chats.get(jid) != null;
                  this.statusStore.afterMessageInsert(writable, m);
               }

               // Reached only after a successful insert; the message is cached by key once the
               // transaction is marked successful.
               writable.setTransactionSuccessful();
               this.messageCache.put(m.key, m);
               wasSuccess = true;
            }
         } catch (IOException e) {
            Log.e(e);
         } catch (SQLiteConstraintException e) {
            Log.i("msgstore/addmsg duplicate " + m.key.id + " " + e);
            isDuplicate = true;
         } catch (SQLiteDiskIOException e) {
            // A disk I/O error on the last allowed attempt is reported and thrown; otherwise the
            // retry flag leads to a reopened database once the transaction has ended.
            if (retries == 0) {
               Log.e(e);
               this.storageErrors.report(1);
               throw e;
            }

            Log.w("msgstore/addmsg/will retry " + e);
            retry = true;
         } catch (SQLiteDatabaseCorruptException e) {
            Log.e(e);
            this.databaseRepairer.onDatabaseCorrupted();
         } catch (RuntimeException | Error e) {
            Log.e(e);
            throw e;
         } finally {
            // endTransaction rolls back unless setTransactionSuccessful ran, so any failure above
            // discards the partial insert, recipient copies included.
            if (writable != null && writable.inTransaction()) {
               try {
                  writable.endTransaction();
               } catch (SQLiteDatabaseCorruptException e) {
                  Log.e(e);
                  this.databaseRepairer.onDatabaseCorrupted();
               } catch (SQLiteException e) {
                  Log.e("msgstore/end transaction " + retries, e);
                  // A constraint error, or a message naming "SQL logic error or missing database",
                  // takes the index path below only while a retry is left and the index is ready,
                  // and is thrown otherwise; any other SQLite error is thrown unless a disk I/O
                  // retry is pending with attempts left.
                  if (!(e instanceof SQLiteConstraintException)
                          && (e.getMessage() == null || !e.getMessage().contains("SQL logic error or missing database"))) {
                     if (!retry || retries == 0) {
                        throw e;
                     }
                  } else {
                     if (retries == 0 || !this.ftsIndexer.isReady()) {
                        throw e;
                     }

                     // retry without the full text index, then rebuild it
                     this.preferences.putInt("fts_ready", 0);

                     try {
                        // The repeat gets retries 0, so it cannot recurse again; if it throws,
                        // fts_ready is set back to 1 before the error propagates.
                        AddResult result = this.addMessageInternal(m, 0);
                        this.ftsIndexer.rebuild();
                        return result;
                     } catch (Exception e2) {
                        this.preferences.putInt("fts_ready", 1);
                        throw e2;
                     }
                  }
               }
            }
         }

         // Closing the helper and resetting the prepared statements makes the next attempt reopen
         // the database and recompile them; a count of 1 becomes 0 for that attempt.
         if (retry && retries > 0) {
            this.databaseHelper.close();
            this.statements.reset();
            return this.addMessageInternal(m, retries - 1);
         }
      } finally {
         this.readLock.unlock();
      }

      // A message with pendingInfo is queued here whatever the outcome of the insert, unless a
      // retry above already returned.
      if (m.pendingInfo != null) {
         PendingMessageQueue queue = this.pendingMessages;
         List<Message2> pending = queue.messages;
         synchronized (pending) {
            queue.messages.add(m);
         }
      }

      return new AddResult(wasSuccess, chatAdded, chatUnarchived, isDuplicate);
   }

   /**
    * Deletes one message row with its media references and receipts in a transaction, then repairs
    * its status entry or chat row; returns the mod tag written to the chat, which is 0 when
    * updateModTag is false or no cached chat owns the row. regenerateStatus chooses between
    * adjusting the status counters and rebuilding the status entry from the remaining rows.
    */
   public final int deleteMessage(Message2 message, boolean deleteFiles, boolean updateModTag, boolean regenerateStatus) {
      int modTag = 0;
      this.readLock.lock();

      try {
         SQLiteDatabase database = null;
         // Evicting and flagging the message first keeps the live cache from handing it out while
         // its row is being removed.
         this.conversationHelper.evict(message.key);
         message.deleted = true;

         try {
            database = this.databaseHelper.getWritableDatabase();
            this.statements.prepare();
            database.beginTransaction();
            if (MessageUtils.isMediaType(message.mediaWaType)) {
               this.deleteMediaFiles(message, deleteFiles);
            }

            // Receipts and chat or status repairs follow only when a row was actually deleted;
            // otherwise a warning is logged and the transaction commits with no change.
            if (database.delete("messages", "_id=?", new String[]{Long.toString(message.rowId)}) > 0) {
               this.receiptStore.deleteReceipts(message);
               if ("status@broadcast".equals(message.key.remoteJid)) {
                  // Deleting types 15 and 11 leaves status_list alone, the same two types
                  // regenerateStatusEntry skips when rebuilding.
                  if (message.mediaWaType != 15 && message.mediaWaType != 11) {
                     String author = message.remoteResource;
                     if (author == null) {
                        Log.e("msgstore/deletemsg/ remote resource is null " + message.key);
                     }

                     GroupInfo current = this.statusList.getStatus(author);
                     if (current != null) {
                        GroupInfo updated;
                        if (!regenerateStatus) {
                           // Before the counters change, the contact's lastStatusUnseen flag
                           // records whether the author's only status was unseen, and the contact
                           // is written only when that flag flips.
                           if (!TextUtils.isEmpty(message.remoteResource)) {
                              ChatInfo contact = this.contactManager.getChatInfo(message.remoteResource);
                              boolean lastStatusUnseen;
                              synchronized (current) {
                                 lastStatusUnseen = current.totalCount == 1 && current.unseenCount == 1;
                              }

                              if (lastStatusUnseen) {
                                 if (!contact.lastStatusUnseen) {
                                    contact.lastStatusUnseen = true;
                                    this.contactManager.updateContact(contact);
                                 }
                              } else if (contact.lastStatusUnseen) {
                                 contact.lastStatusUnseen = false;
                                 this.contactManager.updateContact(contact);
                              }
                           }

                           synchronized (current) {
                              // Example: total 3, unseen 2, last read 100; deleting row 120 gives
                              // total 2 and unseen 1, deleting row 90 gives total 2 and unseen 2.
                              // An entry whose total drops to 0 becomes null and is removed below.
                              current.totalCount--;
                              if (message.rowId > current.lastReadMessageTableId) {
                                 current.unseenCount--;
                              }

                              if (current.totalCount <= 0) {
                                 updated = null;
                              } else {
                                 updated = current.copy();
                              }
                           }
                        } else {
                           synchronized (current) {
                              // withoutMessage returns the entry minus this message; a
                              // messageTableId of -1 there leads to a full rebuild from the
                              // author's remaining rows, and every column of the result is written
                              // back.
                              updated = current.withoutMessage(message);
                              if (updated != null && updated.messageTableId == -1L) {
                                 updated = this.regenerateStatusEntry(updated);
                              }

                              if (updated != null) {
                                 ContentValues values = new ContentValues(7);
                                 values.put("message_table_id", Long.valueOf(updated.messageTableId));
                                 values.put("last_read_message_table_id", Long.valueOf(updated.lastReadMessageTableId));
                                 values.put("last_read_receipt_sent_message_table_id ", Long.valueOf(updated.lastReadReceiptSentMessageTableId));
                                 values.put("first_unread_message_table_id", Long.valueOf(updated.firstUnreadMessageTableId));
                                 values.put("autodownload_limit_message_table_id", Long.valueOf(updated.autodownloadLimitMessageTableId));
                                 values.put("timestamp", Long.valueOf(updated.timestamp));
                                 values.put("unseen_count", Integer.valueOf(updated.unseenCount));
                                 values.put("total_count", Integer.valueOf(updated.totalCount));
                                 if (database.update("status_list", values, "key_remote_jid=?", new String[]{author}) == 0) {
                                    Log.e("msgstore/deletemsg/statuslist/regenerate/failed jid=" + author);
                                 }

                                 this.statusList.getStatusMap().put(author, updated);
                              }
                           }
                        }

                        // A null entry removes the author from both the cache and status_list; the
                        // counter path writes back just its two counts.
                        if (updated == null) {
                           this.statusList.getStatusMap().remove(author);
                           database.delete("status_list", "key_remote_jid=?", new String[]{author});
                        } else if (!regenerateStatus) {
                           ContentValues values = new ContentValues(2);
                           values.put("unseen_count", Integer.valueOf(updated.unseenCount));
                           values.put("total_count", Integer.valueOf(updated.totalCount));
                           if (database.update("status_list", values, "key_remote_jid=?", new String[]{author}) == 0) {
                              Log.e("msgstore/deletemsg/statuslist/update/failed jid=" + author);
                           }
                        }
                     } else {
                        Log.e("msgstore/deletemsg/statuslist/no status for " + author);
                     }
                  }
               } else {
                  String jid = message.key.remoteJid;
                  ChatInfo chatInfo = this.chatCache.chats.get(jid);
                  // Only cached chats get chat_list changes; the row of an uncached chat is
                  // deleted without touching chat_list.
                  if (chatInfo != null) {
                     if (updateModTag) {
                        modTag = ModTagGenerator.next();
                     }

                     // When the deleted row was the chat's displayed message, the chat falls back
                     // to its newest remaining row; a last row id of 1 means none remains, so the
                     // chat has no last message and keeps its sort time.
                     if (chatInfo.messageTableId == message.rowId) {
                        long lastRowId = this.rowIdStore.getLastMessageRowId(jid);
                        ContentValues values = new ContentValues(2);
                        values.put("message_table_id", Long.valueOf(lastRowId));
                        if (updateModTag) {
                           values.put("mod_tag", Integer.valueOf(modTag));
                        }

                        Message2 lastMessage = null;
                        if (lastRowId != 1L) {
                           lastMessage = this.getMessageById(lastRowId);
                           if (lastMessage != null) {
                              chatInfo.sortTimestamp = lastMessage.timestamp;
                              values.put("sort_timestamp", Long.valueOf(lastMessage.timestamp));
                           }
                        }

                        // Same update-then-insert upsert as when adding; when the deleted row was
                        // not the displayed one only mod_tag is written, and it is 0 if
                        // updateModTag was false.
                        if (database.update("chat_list", values, "key_remote_jid=?", new String[]{jid}) == 0) {
                           values.put("key_remote_jid", jid);
                           if (database.insert("chat_list", null, values) == -1L) {
                              Log.e("msgstore/deletemsg/chatlist/insert/failed gid=" + jid);
                           }
                        }

                        chatInfo.messageTableId = lastRowId;
                        chatInfo.lastMessage = lastMessage;
                     } else {
                        ContentValues values = new ContentValues(2);
                        values.put("mod_tag", Integer.valueOf(modTag));
                        if (database.update("chat_list", values, "key_remote_jid=?", new String[]{jid}) == 0) {
                           values.put("key_remote_jid", jid);
                           if (database.insert("chat_list", null, values) == -1L) {
                              Log.e("msgstore/deletemsg/chatlist/insert/failed gid=" + jid);
                           }
                        }
                     }

                     // A tracked row id pointing at the deleted message is reset to 1, the value
                     // used here for no row.
                     if (chatInfo.trackedMessageRowId == message.rowId) {
                        chatInfo.trackedMessageRowId = 1L;
                     }

                     chatInfo.modTag = modTag;
                  }
               }
            } else {
               Log.w("msgstore/deletemsg/nothing-deleted " + message.key);
            }

            database.setTransactionSuccessful();
         } catch (SQLiteDoneException e) {
            Log.e(e);
         } catch (SQLiteDatabaseCorruptException e) {
            Log.e(e);
            this.databaseRepairer.onDatabaseCorrupted();
         } catch (RuntimeException | Error e) {
            Log.e(e);
            throw e;
         } finally {
            if (database != null && database.inTransaction()) {
               database.endTransaction();
            }
         }
      } finally {
         this.readLock.unlock();
      }

      return modTag;
   }

   /**
    * Counts the rows a chat shows, using the same deleted_chat_jobs visibility clause as the
    * message queries and leaving out media type 8; returns 0 when the cursor has no row.
    */
   final long getMessageCount(String jid) {
      String[] selectionArgs = {jid, jid, jid, jid, jid};
      this.readLock.lock();

      try {
         try (Cursor cursor = this.databaseHelper.getReadableDatabase()
                 .rawQuery("SELECT COUNT(*) FROM messages WHERE key_remote_jid=? AND media_wa_type!=8 AND IFNULL((messages._id>IFNULL((SELECT deleted_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) OR (messages._id>IFNULL((SELECT deleted_starred_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) AND messages.starred=1) OR ((SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) IS NOT NULL AND (SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) NOT LIKE '%\"'|| messages.media_wa_type ||'\"%')), 0)",
                 selectionArgs)) {
            if (cursor.moveToFirst()) {
               return cursor.getLong(0);
            }
         }
      } finally {
         this.readLock.unlock();
      }

      return 0L;
   }

   /**
    * Reads up to 3,000 visible rows at or above fromId in ascending order with only the id,
    * starred, type and thumbnail columns; the returned row id is the highest _id read, or fromId
    * when none, e.g. rows 200..3199 give 3199.
    */
   public final MessageCursor queryMessagesFromRow(String jid, long fromId) {
      boolean individual = !Utils.isBroadcast(jid) && !jid.contains("-");
      StringBuilder builder = new StringBuilder();
      builder.append("SELECT _id, starred, media_wa_type, thumb_image FROM messages WHERE key_remote_jid=? AND IFNULL((messages._id>IFNULL((SELECT deleted_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) OR (messages._id>IFNULL((SELECT deleted_starred_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) AND messages.starred=1) OR ((SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) IS NOT NULL AND (SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) NOT LIKE '%\"'|| messages.media_wa_type ||'\"%')), 0)");
      ClauseBuilder.appendFilter(builder, individual);
      String sql = builder.append("AND _id>=? ORDER BY _id ASC LIMIT ?").toString();
      Stopwatch timer = new Stopwatch("msgstore/messages " + jid);
      String[] selectionArgs = new String[]{jid, jid, jid, jid, jid, String.valueOf(fromId), "3000"};
      long nextId = fromId;
      this.readLock.lock();

      Cursor c;
      try {
         c = this.databaseHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
         if (c.moveToLast()) {
            nextId = c.getLong(c.getColumnIndex("_id"));
         }

         c.moveToFirst();
      } finally {
         this.readLock.unlock();
      }

      timer.stop();
      return new MessageCursor(nextId, c);
   }

   /**
    * Asks RowIdStore for the row to start from and loads the page through loadMessages; a start of
    * 1 makes queryMessages take its newest-page path.
    */
   public final MessageCursor queryMessagesUpTo(String jid, long mostRecentMessageId, int targetMessages) {
      return this.loadMessages(jid, this.rowIdStore.getOldestRowId(jid, mostRecentMessageId, targetMessages), targetMessages);
   }

   /**
    * Rebuilds a status entry by scanning every remaining row of the author in ascending order, so
    * counts and markers are recalculated rather than adjusted; returns null when no counted row
    * remains. It takes no lock itself; deleteMessage, its caller here, holds the read lock.
    */
   final GroupInfo regenerateStatusEntry(GroupInfo info) {
      Checks.assertNotMainThread();
      Cursor c = this.databaseHelper.getWritableDatabase()
              .rawQuery("SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, _id FROM messages WHERE key_remote_jid=? AND remote_resource=? ORDER BY _id ASC",
              new String[]{"status@broadcast", info.jid});
      GroupInfo status = new GroupInfo(this.clock, info);
      status.firstUnreadMessageTableId = 1L;
      status.autodownloadLimitMessageTableId = 1L;
      status.totalCount = 0;
      status.unseenCount = 0;

      // Example with the old entry's last read at 105 and rows 100, 105, 110, 120: total 4, last
      // read 105, unseen 2, first unread 110, autodownload limit 120, last message 120. With an
      // empty jid only the total, latest row and timestamp are rebuilt.
      while (c.moveToNext()) {
         Message2 m = this.getMessageFromCursor(c, "status@broadcast");
         if (m != null && m.mediaWaType != 15 && m.mediaWaType != 11) {
            status.messageTableId = m.rowId;
            status.lastMessage = m;
            status.timestamp = m.timestamp;
            ++status.totalCount;
            if (!TextUtils.isEmpty(status.jid)) {
               if (m.rowId <= info.lastReadMessageTableId) {
                  status.lastReadMessageTableId = m.rowId;
               } else {
                  ++status.unseenCount;
                  if (status.unseenCount == 1) {
                     status.firstUnreadMessageTableId = m.rowId;
                  }

                  if (status.unseenCount <= 2) {
                     status.autodownloadLimitMessageTableId = m.rowId;
                  }
               }

               if (m.rowId <= info.lastReadReceiptSentMessageTableId) {
                  status.lastReadReceiptSentMessageTableId = m.rowId;
               }
            }
         }
      }

      c.close();
      return status.totalCount == 0 ? null : status;
   }

   /**
    * Resets a cached chat to its newest remaining row and writes its markers and unseen counts to
    * chat_list; returns null and writes nothing when the jid has no cached chat.
    */
   final ChatInfo updateChatList(SQLiteDatabase database, String jid) {
      ChatInfo ci = this.chatCache.chats.get(jid);
      if (ci == null) {
         ci = null;
      } else {
         long maxRowId = this.rowIdStore.getLastMessageRowId(jid);
         // Each reset gets a fresh mod tag, written together with the markers.
         int modTag = ModTagGenerator.next();
         ci.reset();
         ci.modTag = modTag;
         // A last row id of 1 means the chat is empty, so the reset values are written; otherwise
         // every read marker moves to the newest row, e.g. 870, leaving nothing unseen, and an
         // invisible newest message still moves the markers but is not shown as the last message.
         if (maxRowId != 1L) {
            ci.lastMessage = this.getMessageById(maxRowId);
            if (ci.lastMessage != null) {
               if (!MessageUtils.isInvisible(ci.lastMessage)) {
                  ci.messageTableId = maxRowId;
               } else {
                  ci.lastMessage = null;
               }

               ci.lastReadMessageTableId = maxRowId;
               ci.lastReadReceiptSentMessageTableId = maxRowId;
               ci.lastMessageTableId = maxRowId;
            }
         }

         ContentValues cv = new ContentValues(8);
         cv.put("mod_tag", Integer.valueOf(ci.modTag));
         cv.put("message_table_id", Long.valueOf(ci.messageTableId));
         cv.put("last_message_table_id", Long.valueOf(ci.lastMessageTableId));
         cv.put("last_read_message_table_id", Long.valueOf(ci.lastReadMessageTableId));
         cv.put("last_read_receipt_sent_message_table_id", Long.valueOf(ci.lastReadReceiptSentMessageTableId));
         cv.put("unseen_message_count", Integer.valueOf(ci.unseenMessageCount));
         cv.put("unseen_missed_calls_count", Integer.valueOf(ci.unseenMissedCallsCount));
         cv.put("unseen_row_count", Integer.valueOf(ci.unseenRowCount));
         Log.i("msgstore/updateChatListTable/updated:"
                 + database.update("chat_list", cv, "key_remote_jid=?", new String[]{jid}));
      }

      return ci;
   }

   /**
    * Callers in this class check the result for null before using it as the chat's last message.
    */
   public final Message2 getMessageById(long rowId) {
      return this.messageLoader.getMessage(rowId);
   }

   /**
    * Reads the cursor's current row, passing false for the flag that the media deletion paths pass
    * as true.
    */
   public final Message2 getMessageFromCursor(Cursor cursor, String jid) {
      return this.messageLoader.readMessage(cursor, jid, false);
   }

   public final Message2 getMessageByKey(Message2.MessageKey key) {
      return this.messageLoader.getMessageByKey(key);
   }

   // the names other callers give getMessageByKey and getMessageFromCursor
   public final Message2 getMessage(Message2.MessageKey key) {
      return this.getMessageByKey(key);
   }

   public final Message2 readMessage(Cursor cursor, String jid) {
      return this.getMessageFromCursor(cursor, jid);
   }

   /**
    * Keys with no stored message are skipped, so the result can be shorter than keys; the order
    * follows the keys.
    */
   public final Collection<Message2> getMessagesByKeys(Collection<Message2.MessageKey> keys) {
      ArrayList<Message2> messages = new ArrayList<>();
      for (Message2.MessageKey key : keys) {
         Message2 message = this.getMessageByKey(key);
         if (message != null) {
            messages.add(message);
         }
      }

      return messages;
   }

   /**
    * The key leaves pendingReceipts at once on the caller's thread, while the status write and the
    * afterUpdate callback run later on the data thread.
    */
   public final void postReceivedByServer(Message2.MessageKey key, int recipientCount, long timestamp, Runnable afterUpdate) {
      this.pendingReceipts.remove(key);
      this.handler.post(new ConditionalCallbackTask(this, key, recipientCount, timestamp, afterUpdate));
   }

   /**
    * Returns at once; the message is handled later on the data thread by the posted task, as in
    * updateMessageAsync below.
    */
   public final void refreshMessageAsync(Message2 message) {
      this.handler.post(new MessageUpdateTask(this, message));
   }

   public final void updateMessageAsync(Message2 message, int operation) {
      this.handler.post(new MessageDispatchTask(this, message, operation));
   }

   /**
    * Writes the id only when it is non-empty, differs from the stored one, and the stored one is
    * empty or "UNSET", so a real id is never replaced; the row is found by chat jid, direction
    * ("1" or "0") and key id, and the Message2 object itself is not changed.
    */
   public final void updateMessagePaymentTransactionId(Message2 m, String paymentTransactionId) {
      if (!TextUtils.isEmpty(paymentTransactionId)
         && !paymentTransactionId.equals(m.paymentTransactionId)
         && (TextUtils.isEmpty(m.paymentTransactionId) || m.paymentTransactionId.equals("UNSET"))) {
         ContentValues cv = new ContentValues();
         cv.put("payment_transaction_id", paymentTransactionId);
         int c = this.databaseHelper.getWritableDatabase()
                 .update("messages", cv, "key_remote_jid=? AND key_from_me=? AND key_id=?",
                 new String[]{m.key.remoteJid, m.key.fromMe ? "1" : "0", m.key.id});
         Log.i("msgStore/updateMessagePaymentTransactionId/PAY updating trans id: " + paymentTransactionId + " for message: " + m.key);
         if (c < 0) {
            Log.w("msgStore/updateMessagePaymentTransactionId/PAY could not write trans id into fmsg: " + c + " " + m.key);
         }
      }
   }

   /**
    * Drops this message's reference to its media file and removes the file only when no reference
    * remains and deletion is allowed; files the locator does not report as managed are never
    * touched, and an IOException from that check is logged and treated the same way.
    */
   final void deleteMediaFiles(Message2 message, boolean deleteFiles) {
      boolean isFileInLocalDir = false;
      MediaData md = message.getMediaData();
      if (md != null) {
         try {
            if (md.file != null && this.fileLocator.isManagedFile(md.file)) {
               isFileInLocalDir = true;
            }
         } catch (IOException e) {
            Log.e("msgstore/on-delete-media-message", e);
         }
      }

      if (isFileInLocalDir) {
         // Media type 2 with origin 1 is deleted even when deleteFiles is false.
         boolean deleteFile = message.mediaWaType == 2 && message.origin == 1 ? true : deleteFiles;
         int references = this.mediaIndexer.removeReference(md.file.getAbsolutePath());
         // At 0 references the file is deleted and its MediaStore entry removed by path under the
         // images, audio or video content URI matching the type; other types have no MediaStore
         // entry removed.
         if (references == 0 && deleteFile) {
            FileUtils.delete(md.file);
            Uri uri;
            switch (message.mediaWaType) {
               case 1:
                  uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                  break;
               case 2:
                  uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                  break;
               case 3:
               case 13:
                  uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                  break;
               default:
                  uri = null;
                  break;
            }

            if (uri != null) {
               ContentResolver cr = this.appEnvironment.contentResolver;
               if (cr == null) {
                  Log.w("msgstore/on-delete-media-message cr=null");
               } else {
                  try {
                     cr.delete(uri, "_data=?", new String[]{md.file.getAbsolutePath()});
                  } catch (UnsupportedOperationException | IllegalArgumentException | SecurityException e) {
                     Log.e("msgstore/on-delete-media-message", e);
                  }
               }
            }
         } else if (references == 1) {
            SQLiteStatement statement = this.statements.deleteMediaRef;
            statement.bindString(1, md.file.getAbsolutePath());
            statement.execute();
         } else {
            SQLiteStatement statement = this.statements.updateMediaRefCount;
            statement.bindLong(1, -1L);
            statement.bindString(2, md.file.getAbsolutePath());
            statement.execute();
         }
      }
   }

   /**
    * Adds a status 6 notice when a business's verification level changes, for individual non-list
    * jids with a verified name; media size records the transition: new 0 gives 26, new 3 gives 24,
    * 3 to 1 or 2 gives 25, 1 to 2 gives 35, 2 to 1 gives 36, 0 to 2 gives 34, 0 to 1 gives 22.
    * Nothing is added when the levels match or no case applies.
    */
   public final void addVerifiedLevelMessage(String jid, int oldLevel, int newLevel) {
      Message2 verifiedLevelMessage = null;
      VerifiedNameManager manager = this.verifiedNameManager;
      if (jid != null && !jid.contains("-") && !Utils.isBroadcastList(jid) && oldLevel != newLevel) {
         VerifiedName verifiedName = manager.getVerifiedName(jid);
         if (verifiedName == null) {
            Log.i("verifiedNameManager/createVerifiedLevel missing verified name for " + jid);
         } else {
            Message2 levelMessage = new Message2(manager.keyGenerator.newKey(jid));
            levelMessage.status = 6;
            levelMessage.mediaWaType = 0;
            levelMessage.timestamp = manager.clock.currentTime();
            levelMessage.mediaName = verifiedName.name;
            if (newLevel == 0) {
               levelMessage.mediaSize = 26L;
            } else if (newLevel == 3) {
               levelMessage.mediaSize = 24L;
            } else if (oldLevel == 3 && (newLevel == 1 || newLevel == 2)) {
               levelMessage.mediaSize = 25L;
            } else if (oldLevel == 1 && newLevel == 2) {
               levelMessage.mediaSize = 35L;
            } else if (oldLevel == 2 && newLevel == 1) {
               levelMessage.mediaSize = 36L;
            } else if (oldLevel == 0 && newLevel == 2) {
               levelMessage.mediaSize = 34L;
            } else if (oldLevel == 0 && newLevel == 1) {
               levelMessage.mediaSize = 22L;
               // For 0 to 1 the notice carries the contact's display name instead of the verified
               // name.
               ChatInfo contact = manager.contactStore.getChatInfo(jid);
               levelMessage.mediaName = manager.nameFormatter.getDisplayName(manager.appContext.context, contact, jid);
            } else {
               Log.e("verifiedNameManger/createVerifiedLevel unreachable case");
               levelMessage = null;
            }

            verifiedLevelMessage = levelMessage;
         }
      }

      if (verifiedLevelMessage != null) {
         this.addMessage(verifiedLevelMessage);
      }
   }

   /**
    * Announces the deletion with what 1, builds the delete parameters and, when DeleteQueryBuilder
    * returns some, announces what 2 and hands the work to ConversationDeleteService with
    * "action_delete"; no message rows are removed in this method.
    */
   public final void deleteConversation(String jid, String categories, boolean includeStarred, boolean wipeMedia) {
      Log.i("msgstore/deletemsgs/service/jid " + jid);
      Message.obtain(this.messageNotifier.deleteHandler, 1, jid).sendToTarget();
      DeleteQueryBuilder.Params params = this.deleteQueryBuilder.createParams(jid, includeStarred, categories, wipeMedia);
      if (params != null) {
         Message.obtain(this.messageNotifier.deleteHandler, 2, jid).sendToTarget();
         ConversationDeleteService.start(this.context.context, "action_delete", params);
      }
   }

   /**
    * Deletes the whole chat: its messages, then its chat_list row and cached ChatInfo, and the
    * listeners hear that the chat went (what 2).
    */
   public final void deleteConversation(String jid, boolean wipeMedia) {
      // No categories and starred messages included, so the parameters cover the whole chat; the
      // chat row and cache entry go at once while the message rows wait for the service.
      this.deleteConversation(jid, null, true, wipeMedia);
      this.databaseHelper.getWritableDatabase().delete("chat_list", "key_remote_jid=?", new String[]{jid});
      this.chatCache.chats.remove(jid);
      Message.obtain(this.messageNotifier.deleteHandler, 2, jid).sendToTarget();
   }

   /**
    * Empties a chat but keeps it: the chat row is reset through updateChatList and the delete
    * service starts with "action_clear"; when no parameters are built, nothing follows the what 1
    * message.
    */
   public final void clearConversation(String jid, boolean excludeStarred, boolean deleteMediaFiles) {
      Log.i("msgstore/clearmsgs/service/jid " + jid + " excludeStarred:" + excludeStarred);
      Message.obtain(this.messageNotifier.deleteHandler, 1, jid).sendToTarget();
      this.readLock.lock();

      try {
         DeleteQueryBuilder.Params params = this.deleteQueryBuilder.createParams(jid, !excludeStarred, null, deleteMediaFiles);
         if (params != null) {
            boolean wasPlaintextDisabled = this.chatCache.getPlaintextDisabled(jid) == 1;
            // when starred messages are kept, the plaintext disabled notice is kept by starring it
            boolean addPlaintextMessage = excludeStarred
                    ? !this.starPlaintextDisabled(jid) && wasPlaintextDisabled
                    : wasPlaintextDisabled;
            // The chat row is reset before the notice is added, so the notice becomes the new last
            // message. Keeping starred messages, a starred notice row means no new notice, while a
            // plaintext-disabled chat without one gets a fresh notice; without keeping starred, a
            // chat at 1 always gets a new notice.
            this.updateChatList(this.databaseHelper.getWritableDatabase(), jid);
            if (addPlaintextMessage) {
               Log.i("msgstore/clearmsgs/service/ adding plaintext disabled message");
               this.addPlaintextDisabledMessage(jid);
            }

            Message.obtain(this.messageNotifier.deleteHandler, 2, jid).sendToTarget();
            ConversationDeleteService.start(this.context.context, "action_clear", params);
         }
      } finally {
         this.readLock.unlock();
      }
   }

   /**
    * Evicts each message from the live cache on the caller's thread, then deletes them on the data
    * thread through DeleteMessagesTask.
    */
   public final void deleteMessages(Collection<Message2> messages, boolean broadcastsOnly, boolean wipeMedia) {
      Log.i("msgstore/deletemessages " + messages.size());
      for (Message2 m : messages) {
         this.conversationHelper.evict(m.key);
      }

      this.handler.post(new DeleteMessagesTask(this, messages, broadcastsOnly, wipeMedia));
   }

   /**
    * Wipes the messages and their side tables in one transaction, keeping row 1 and media type 8
    * rows; chat_list counters are zeroed, individual chats (jids without "-") are removed, group
    * rows stay, and groups with plaintext_disabled 1 get their notice back.
    */
   public final void deleteAllMessages(boolean deleteMedia) {
      SQLiteDatabase database = null;
      Log.i("msgstore/deleteallmsgs");
      Stopwatch timer = new Stopwatch("msgstore/deleteallmsgs");
      // Cleared before the lock is taken, so acknowledgements arriving later find no pending
      // entry.
      this.pendingReceipts.clear();
      this.readLock.lock();

      try {
         try {
            database = this.databaseHelper.getWritableDatabase();
            database.beginTransaction();
            database.execSQL("DELETE FROM messages WHERE _id!=1 AND media_wa_type != 8");
            database.execSQL("UPDATE chat_list SET message_table_id=1, mod_tag=0, unseen_message_count=0, unseen_missed_calls_count=0, unseen_row_count=0");
            database.execSQL("DELETE FROM chat_list WHERE key_remote_jid NOT LIKE'%-%'");
            database.delete("receipts", null, null);
            database.delete("media_refs", null, null);
            database.delete("media_streaming_sidecar", null, null);
            database.delete("message_thumbnails", null, null);
            database.delete("messages_fts", null, null);
            database.delete("messages_vcards", null, null);
            database.delete("messages_vcards_jids", null, null);
            database.delete("messages_links", null, null);
            database.delete("messages_quotes", null, null);
            database.delete("frequents", null, null);
            database.delete("status_list", null, null);
            this.frequentsCache.clear();
            // Each cached chat is reset to empty; the group notices go in through the normal
            // insert path inside this same transaction.
            for (Map.Entry<String, ChatInfo> entry : this.chatCache.chats.entrySet()) {
               String jid = entry.getKey();
               ChatInfo chat = entry.getValue();
               chat.reset();
               if (jid.contains("-") && chat.plaintextDisabled == 1) {
                  this.addPlaintextDisabledMessage(jid);
               }
            }

            database.setTransactionSuccessful();
         } finally {
            if (database != null && database.inTransaction()) {
               database.endTransaction();
            }
         }
      } finally {
         this.readLock.unlock();
      }

      // After the transaction the temp folder is emptied, initialising the file locator first when
      // needed, media is wiped only when asked, and listeners get what 9.
      Log.i("msgstore/deleteallmsgs time spent:" + timer.stop());
      FileLocator locator = this.fileLocator;
      if (!locator.initialized) {
         locator.initialize();
      }

      DirectoryUtils.clear(locator.tempDir);
      if (deleteMedia) {
         this.deleteAllMedia();
      }

      Message.obtain(this.messageNotifier.deleteHandler, 9).sendToTarget();
   }

   /**
    * Deletes a chat's hidden rows in two steps under separate lock holds: first the files of media
    * rows (types 2, 1, 3, 20, 13, 9), then, in one transaction, the rows, receipts and frequents;
    * returns true once done. The NOT clause picks the rows a delete job hides: with marks 500 and
    * 400, row 450 goes, row 600 stays, and a starred row 450 stays.
    */
   final boolean deleteMessagesFallback(DeleteQueryBuilder.Params params) {
      Checks.assertNotMainThread();
      Stopwatch timer = new Stopwatch("msgstore/deletemsgs/fallback");
      Stopwatch mediaDeleteTimer = new Stopwatch("msgstore/deletemedia");
      this.readLock.lock();

      try {
         String categories;
         // An empty categories value is bound as the string "null", which the clause's IS NOT test
         // compares against to skip the category check.
         if (!TextUtils.isEmpty(params.categories)) {
            categories = params.categories;
         } else {
            categories = "null";
         }

         Cursor cursor = this.databaseHelper
            .getReadableDatabase()
            .rawQuery(
               "SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, _id FROM messages WHERE  media_wa_type in ('2' , '1' , '3' , '20' , '13' , '9') AND key_remote_jid=? AND NOT IFNULL((messages._id>? OR (messages._id>? AND messages.starred=1) OR (? IS NOT \"null\" AND ? NOT LIKE '%\"'|| messages.media_wa_type ||'\"%')), 0)",
               new String[]{params.jid, String.valueOf(params.deletedMessageId), String.valueOf(params.deletedStarredMessageId), categories, categories}
            );
         if (cursor != null) {
            try {
               while (cursor.moveToNext()) {
                  this.deleteMediaFiles(Checks.notNull(this.messageLoader.readMessage(cursor, params.jid, true)), params.deleteFiles);
               }
            } catch (SQLiteDiskIOException e) {
               this.storageErrors.report(1);
               throw e;
            } finally {
               cursor.close();
            }
         }
      } finally {
         this.readLock.unlock();
      }

      Log.i("msgstore/deletemedia " + params.jid + " deleteFiles:" + params.deleteFiles + " timeSpent:" + mediaDeleteTimer.stop());
      SQLiteDatabase database = null;
      this.readLock.lock();

      try {
         this.conversationHelper.evictJid(params.jid);

         try {
            String categories;
            if (!TextUtils.isEmpty(params.categories)) {
               categories = params.categories;
            } else {
               categories = "null";
            }

            database = this.databaseHelper.getWritableDatabase();
            database.beginTransaction();
            Log.i("msgstore/deletemsgs/count:" + database.delete("messages",
                    "key_remote_jid=? AND media_wa_type!=8 AND NOT IFNULL((messages._id>? OR (messages._id>? AND messages.starred=1) OR (? IS NOT \"null\" AND ? NOT LIKE '%\"'|| messages.media_wa_type ||'\"%')), 0)",
                    new String[]{params.jid, String.valueOf(params.deletedMessageId), String.valueOf(params.deletedStarredMessageId), categories, categories}));
            this.receiptStore.deleteReceipts(params.jid);
            this.frequentsCache.removeJid(params.jid);
            database.setTransactionSuccessful();
         } finally {
            if (database != null && database.inTransaction()) {
               database.endTransaction();
            }
         }
      } finally {
         this.readLock.unlock();
      }

      Log.i("msgstore/deletemsgs/fallback " + params.jid + " timeSpent:" + timer.stop());
      return true;
   }

   /**
    * Deletes a chat's hidden rows batch by batch until the query reports nothing left or the
    * progressable reports ready, returning true only when it stopped because nothing remained.
    * Each batch handles media files and collects key ids, then deletes rows up to the batch bound
    * together with their receipts in one transaction, after which progress is reported.
    */
   final boolean deleteMessagesInBatches(DeleteQueryBuilder.Params params, Progressable progressable) {
      DeleteQueryBuilder.Params batchParams = params;
      // A non-positive block size is replaced by 100 so that each batch still removes rows.
      if (params.blockSize <= 0) {
         Log.e("msgstore/deletemsgs/batches block size is not positive:" + params.blockSize + " for jid:" + params.jid);
         batchParams = new DeleteQueryBuilder.Params(params.jobId, params.jid, 100, params.deletedMessageId,
                 params.deletedStarredMessageId, params.categories, params.deleteFiles);
      }

      Checks.assertNotMainThread();
      PerfTrace trace = PerfTracker.start("DeleteConversation");
      trace.begin();
      Stopwatch timer = new Stopwatch("msgstore/deletemsgs/batches");
      progressable.start();
      // The initial count is taken before any deletion and used only in the final log and trace.
      int initialMessageCount = this.deleteQueryBuilder.countMessages(batchParams.jid);
      int deletedMessageCount = 0;
      boolean haveMessagesToDelete = true;
      this.readLock.lock();

      try {
         // The notice row is looked up once; when the parameters ask to keep it, it is left out of
         // each delete and a final batch holding only that row ends the loop.
         int plaintextMessageId = this.findPlaintextDisabledMessageId(batchParams.jid);
         this.conversationHelper.evictJid(batchParams.jid);
         String categories;
         if (!TextUtils.isEmpty(batchParams.categories)) {
            categories = batchParams.categories;
         } else {
            categories = "null";
         }

         SQLiteDatabase writable = this.databaseHelper.getWritableDatabase();
         MessageCursor batch = null;

         while (!progressable.isReady()) {
            int deleted;
            try {
               batch = this.deleteQueryBuilder.nextBatch(batchParams);
               // only the first row, or only the kept plaintext disabled notice, is left
               if (batch.rowId == 1L
                       || (batchParams.keepPlaintextDisabledMessage && batch.rowId == plaintextMessageId && batch.cursor.getCount() == 1)) {
                  haveMessagesToDelete = false;
                  break;
               }

               // Media files are handled before the transaction opens, so a disk error there
               // leaves this batch's rows in place.
               this.processDeleteMediaBatch(batch.cursor, batchParams.jid, batchParams.deleteFiles);
               Collection<String> keyIds = readJids(batch.cursor);
               writable.beginTransaction();
               // The notice's _id becomes a seventh argument only while the batch bound reaches
               // it: bound 800 with notice 650 uses seven arguments, bound 600 uses six.
               boolean skipPlaintextMessage = batchParams.keepPlaintextDisabledMessage && batch.rowId <= plaintextMessageId;
               String[] args = new String[skipPlaintextMessage ? 7 : 6];
               args[0] = batchParams.jid;
               args[1] = String.valueOf(batchParams.deletedMessageId);
               args[2] = String.valueOf(batchParams.deletedStarredMessageId);
               args[3] = categories;
               args[4] = categories;
               args[5] = String.valueOf(batch.rowId);
               if (skipPlaintextMessage) {
                  args[6] = String.valueOf(plaintextMessageId);
               }

               deleted = writable.delete("messages", ClauseBuilder.batchDeleteClause(skipPlaintextMessage), args);
               // A batch that deletes nothing stops the loop with rows still left, so the method
               // returns false.
               if (deleted == 0) {
                  Log.w("msgstore/deletemsgs/batches stopped at ref:" + batch.rowId);
                  break;
               }

               this.receiptStore.deleteReceipts(batchParams.jid, keyIds);
               writable.setTransactionSuccessful();
            } finally {
               // The finally block closes each batch cursor and ends the transaction on every way
               // out of the try, the breaks included.
               if (batch != null && batch.cursor != null) {
                  batch.cursor.close();
               }

               if (writable.inTransaction()) {
                  writable.endTransaction();
               }
            }

            // Example: 250 rows in blocks of 100 report 100, 200 and 250, then a bound of 1 ends
            // the loop and true is returned.
            deletedMessageCount += deleted;
            progressable.setProgress(deletedMessageCount);
         }

         // The chat's frequents are dropped only when the loop was not stopped by the
         // progressable.
         if (!progressable.isReady()) {
            this.frequentsCache.removeJid(batchParams.jid);
         }

         this.conversationHelper.evictJid(batchParams.jid);
      } finally {
         this.readLock.unlock();
      }

      progressable.finish();
      Log.i("msgstore/deletemsgs/batches " + batchParams.jid + " haveMessagesToDelete:" + haveMessagesToDelete + " timeSpent:" + timer.stop()
              + " currentMessages:" + deletedMessageCount + " totalMessages:" + initialMessageCount);
      trace.set(1, deletedMessageCount);
      trace.set(2, initialMessageCount);
      trace.end();
      return !haveMessagesToDelete;
   }

   /**
    * Moves an outgoing message to status 4 with the server timestamp and recipient count, logs the
    * delay and writes the change; returns false for incoming keys, missing messages, or messages
    * already at status 4 or later by MessageStatus order, so a status never goes backwards.
    */
   final boolean markReceivedByServer(Message2.MessageKey key, int recipientCount, long timestamp) {
      boolean updated = false;
      if (!key.fromMe) {
         Log.e("msgstore/receivedbyserver/error " + key.remoteJid + " " + key.id);
      } else {
         Message2 message = this.getMessageByKey(key);
         if (message == null) {
            Log.w("msgstore/receivedbyserver/nosuchmessage: " + key);
         } else if (MessageStatus.compare(message.status, 4) >= 0) {
            Log.w("msgstore/receivedbyserver/statusdowngrade: " + key + " current:" + message.status + " new:4");
         } else {
            message.status = 4;
            message.receiptServerTimestamp = timestamp;
            message.recipientCount = recipientCount;
            boolean updateStatusList;
            // For a status message that is the latest in the entry stored under the empty jid,
            // that entry's time becomes the server time and its status_list row is updated as
            // well.
            if ("status@broadcast".equals(message.key.remoteJid)) {
               GroupInfo myStatus = this.statusList.getStatus("");
               if (myStatus == null || myStatus.messageTableId != message.rowId) {
                  updateStatusList = false;
               } else {
                  myStatus.timestamp = timestamp;
                  updateStatusList = true;
               }
            } else {
               updateStatusList = false;
            }

            // Delay is the current server time minus the message's own timestamp, e.g. 1,000,500
            // minus 1,000,000 gives 500 ms.
            long delay = MessageUtils.currentServerTime(this.clock) - message.timestamp;
            Log.i("msgstore/receivedbyserver/receipt/server/delay " + delay + " id=" + key.id);
            MessageTypeMapper mapper = this.messageTypeMapper;
            if (message != null) {
               ReceiptServerDelayEvent event = new ReceiptServerDelayEvent();
               event.delay = delay;
               event.messageType = MessageTypeMapper.getMessageType(message);
               event.mediaType = MessageTypeMapper.getChatType(message);
               if (event.mediaType.intValue() == 1) {
                  Boolean mediaFlag = MessageTypeMapper.isNotFromMe(mapper.jidRegistry, message);
                  if (mediaFlag != null) {
                     event.mediaFlag = mediaFlag;
                  }
               }

               event.captionEmpty = TextUtils.isEmpty(message.mediaCaption);
               mapper.fieldStats.log(event);
            }

            // Listeners are told of the new status before the row is written.
            this.messageNotifier.notifyMessageChanged(message, -1);
            this.readLock.lock();

            try {
               this.statements.prepare();
               SQLiteStatement statement;
               // For broadcasts the statement binds the message timestamp where the direct-chat
               // statement binds the jid, and the cached copies below are matched by that same
               // timestamp together with multicast, direction and id.
               if (Utils.isBroadcast(message.key.remoteJid)) {
                  statement = this.statements.updateReceivedByServerBroadcast;
                  statement.bindLong(1, message.status);
                  statement.bindLong(2, timestamp);
                  statement.bindLong(3, message.recipientCount);
                  statement.bindLong(4, message.timestamp);
                  statement.bindLong(5, message.key.fromMe ? 1L : 0L);
                  statement.bindString(6, message.key.id);
               } else {
                  statement = this.statements.updateReceivedByServer;
                  statement.bindLong(1, message.status);
                  statement.bindLong(2, timestamp);
                  statement.bindLong(3, message.recipientCount);
                  statement.bindString(4, message.key.remoteJid);
                  statement.bindLong(5, message.key.fromMe ? 1L : 0L);
                  statement.bindString(6, message.key.id);
               }

               statement.execute();
               if (updateStatusList) {
                  ContentValues values = new ContentValues(1);
                  values.put("timestamp", Long.valueOf(timestamp));
                  this.databaseHelper.getWritableDatabase().update("status_list", values, "key_remote_jid=?", new String[]{""});
               }

               if (Utils.isBroadcast(message.key.remoteJid)) {
                  // copy the new status to the cached per-recipient copies of this broadcast
                  this.conversationHelper.forEachMessage(cached -> {
                     if (cached.multicast && cached.timestamp == message.timestamp && cached.key.fromMe && cached.key.id.equals(message.key.id)) {
                        cached.status = message.status;
                     }
                  });
               }
            } finally {
               this.readLock.unlock();
            }

            // A payment message with temporary info has its tmp_transactions row removed once the
            // server holds the message; a row that cannot be deleted is logged.
            if (message.paymentInfo != null && message.paymentInfo.tmpInfo != null) {
               PaymentMethodStore payments = this.paymentStore;
               String tmpId = message.paymentInfo.tmpInfo.getTmpId();
               if (!TextUtils.isEmpty(tmpId)) {
                  if (payments.databaseHelper.getWritableDatabase().delete("tmp_transactions", "tmp_id=?", new String[]{tmpId}) == 1) {
                     Log.i("PAY: PaymentStore removePaymentTransactionTmpInfo deleted: " + tmpId);
                  } else {
                     Log.w("PAY: PaymentStore removePaymentTransactionTmpInfo could not delete: " + tmpId);
                  }
               }
            }

            updated = true;
         }
      }

      return updated;
   }

   public final MessageCursor loadMessages(String jid, long fromId, int maxMessages) {
      return this.queryMessages(jid, fromId, maxMessages);
   }

   /**
    * Returns the chat jid of a row, or null when no row has that _id.
    */
   public final String getJidForRowId(long rowId) {
      String jid = null;
      this.readLock.lock();
      SQLiteDatabase readableDatabase = this.databaseHelper.getReadableDatabase();

      try {
         try (Cursor cursor = readableDatabase.rawQuery("SELECT key_remote_jid FROM messages WHERE _id=?",
                 new String[]{Long.toString(rowId)})) {
            int columnIndex = cursor.getColumnIndex("key_remote_jid");
            if (cursor.moveToNext()) {
               jid = cursor.getString(columnIndex);
            }
         }
      } finally {
         this.readLock.unlock();
      }

      return jid;
   }

   /**
    * Lists each distinct chat jid that has messages, leaving out -1 and the status jid.
    */
   public final Collection<String> getAllJids() {
      ArrayList<String> jids = new ArrayList<>();
      this.readLock.lock();

      try {
         Cursor c = Checks.notNull(this.databaseHelper.getReadableDatabase())
                 .rawQuery("SELECT DISTINCT key_remote_jid FROM messages WHERE key_remote_jid!=-1 AND key_remote_jid != 'status@broadcast'",
                 null);
         if (c != null) {
            try {
               while (c.moveToNext()) {
                  jids.add(c.getString(0));
               }
            } finally {
               c.close();
            }
         }
      } finally {
         this.readLock.unlock();
      }

      return jids;
   }

   /**
    * True when no message is stored for the key or CachedMessageStore reports it pushable.
    */
   public final boolean isMessageGone(Message2.MessageKey key) {
      Message2 message = this.getMessageByKey(key);
      return message == null || this.messageLoader.isPushable(message);
   }

   /**
    * Soft hyphens (U+00AD) are stripped from the caption, and from plain text outside statuses,
    * when Utils asks. For a visible message from an unblocked jid without a chat, the notice is
    * added first so it lands before the message, groups only when the user is a participant; a
    * chat with no rows yet (last row id 1) registers the deferred task instead. Statuses skip
    * dispatchAdd, and the result is true when the message or the notice was inserted.
    */
   public final boolean addMessage(Message2 m) {
      if (Utils.shouldStripSoftHyphen() && m.mediaCaption != null && m.mediaCaption.contains("\u00ad")) {
         m.mediaCaption = m.mediaCaption.replace("\u00ad", "");
      }

      boolean plaintextAdded;
      if (!"status@broadcast".equals(m.key.remoteJid)) {
         if (Utils.shouldStripSoftHyphen() && m.hasData() && m.dataType == 0
                 && Checks.notNull(m.getData()).contains("\u00ad")) {
            m.setData(m.getData().replace("\u00ad", ""));
         }

         if (!MessageUtils.isInvisible(m) && !this.blockList.isBlocked(m.key.remoteJid)) {
            if (!this.chatCache.hasChat(m.key.remoteJid)) {
               if (!m.key.remoteJid.contains("-") || this.connectivityHelper.isParticipant(m.key.remoteJid)) {
                  plaintextAdded = this.addPlaintextDisabledMessage(m.key.remoteJid, m.flags, m.multicastId);
               } else {
                  plaintextAdded = false;
               }
            } else {
               if (this.rowIdStore.getLastMessageRowId(m.key.remoteJid) == 1L) {
                  this.plaintextMessages.runAfterFirstMessage(m.key.remoteJid, new DeferredAddTask(this, m));
               }

               plaintextAdded = false;
            }
         } else {
            plaintextAdded = false;
         }

         this.dispatchAdd(m, -1);
      } else {
         plaintextAdded = false;
      }

      return this.addMessageInternalPublic(m, -1) || plaintextAdded;
   }

   /**
    * Rewrites an existing row in one transaction with its receipts and payment id and caches the
    * message; returns false only on IOException. For an outgoing multicast parent, operations 4
    * and 1 first insert per-recipient copies, logging and skipping duplicates, while any other
    * operation uses the multicast statement instead of the general one.
    */
   public final boolean updateMessage(Message2 m, int operation) {
      SQLiteDatabase database = null;
      boolean updateSuccessful = true;
      this.readLock.lock();

      try {
         try {
            database = this.databaseHelper.getWritableDatabase();
            this.statements.prepare();
            database.beginTransaction();
            boolean isMulticast = m.key.fromMe && m.multicast && Utils.isBroadcastList(m.key.remoteJid) && !"status@broadcast".equals(m.key.remoteJid);
            boolean copyToRecipients = operation == 4 || operation == 1;
            if (isMulticast && copyToRecipients) {
               for (String recipient : m.remoteResource.split(",")) {
                  try {
                     Message2 child = MessageFactory.copyForRecipient(new Message2.MessageKey(recipient, true, m.key.id), m);
                     child.participantHash = null;
                     child.remoteResource = m.key.remoteJid;
                     this.insertMessageRow(child);
                     if (this.chatCache.chats.containsKey(recipient)) {
                        this.updateChatForMessage(database, child);
                     }
                  } catch (SQLiteConstraintException e) {
                     Log.i("msgstore/updatemessageinbackground duplicate", e);
                  }
               }
            }

            SQLiteStatement statement;
            // The multicast statement binds 20 values with the message id as its only key; slot 2
            // holds the constant 2, and for type 9 slot 13 stores the page count where other types
            // store the duration.
            if (isMulticast && !copyToRecipients) {
               statement = this.statements.updateMulticastMessage;
               MessageBinder binder = this.messageBinder;
               statement.bindLong(1, m.status);
               statement.bindLong(2, 2L);
               MessageBinder.bindData(m, statement, 4, 3);
               statement.bindLong(5, m.timestamp);
               DatabaseHelper.bindNullable(6, m.mediaUrl, statement);
               DatabaseHelper.bindNullable(7, m.mediaMimeType, statement);
               statement.bindLong(8, m.mediaWaType);
               statement.bindLong(9, m.mediaSize);
               DatabaseHelper.bindNullable(10, m.mediaName, statement);
               DatabaseHelper.bindNullable(11, m.mediaCaption, statement);
               DatabaseHelper.bindNullable(12, m.mediaHash, statement);
               statement.bindLong(13, m.mediaWaType == 9 ? (long) m.pageCount : m.mediaDuration);
               statement.bindLong(14, m.origin);
               statement.bindDouble(15, m.latitude);
               statement.bindDouble(16, m.longitude);
               DatabaseHelper.bindNullable(17, MentionSerializer.serialize(m.mentionedJids), statement);
               DatabaseHelper.bindNullable(18, binder.mediaSerializer.serialize(m.mediaData), statement);
               DatabaseHelper.bindNullable(19, m.mediaEncHash, statement);
               statement.bindString(20, m.key.id);
            } else {
               statement = this.statements.updateMessage;
               this.messageBinder.bindUpdate(m, statement);
            }

            // Changed receipts are saved, or deleted when their list is null; changed media
            // receipts are only ever saved.
            ReceiptInfo receipts = m.getReceiptInfo();
            if (receipts != null) {
               boolean changed;
               synchronized (receipts) {
                  changed = receipts.changed;
               }

               if (changed) {
                  if (receipts.getReceipts() != null) {
                     this.receiptStore.saveReceipts(receipts.getReceipts(), m.key);
                  } else {
                     this.receiptStore.deleteReceipts(m);
                  }

                  receipts.markSaved();
               }
            }

            MediaReceiptInfo mediaReceipts = m.getMediaReceiptInfo();
            if (mediaReceipts != null) {
               boolean changed;
               synchronized (mediaReceipts) {
                  changed = mediaReceipts.changed;
               }

               if (changed) {
                  this.mediaReceiptStore.saveReceipts(mediaReceipts.getReceipts(), m.key);
                  mediaReceipts.markSaved();
               }
            }

            if (m.paymentInfo != null && m.paymentInfo.needsTransactionId) {
               this.updateMessagePaymentTransactionId(m, this.thumbnailLoader.getTransactionId(m, true));
               m.paymentInfo.clearPending();
            }

            // The row update runs after receipts and payment id in the same transaction, so an
            // exception before it leaves the transaction unmarked and rolls everything back.
            statement.execute();
            database.setTransactionSuccessful();
            synchronized (this.messageCache) {
               this.messageCache.put(m.key, m);
            }
         } catch (IOException e) {
            Log.e(e);
            updateSuccessful = false;
         } finally {
            if (database != null && database.inTransaction()) {
               database.endTransaction();
            }
         }
      } finally {
         this.readLock.unlock();
      }

      return updateSuccessful;
   }

   /**
    * Clears the star on notice rows, undoing starPlaintextDisabled; true when any row changed.
    */
   final boolean unstarPlaintextDisabled(String jid) {
      this.readLock.lock();

      try {
         ContentValues v = new ContentValues(1);
         v.put("starred", Integer.valueOf(0));
         return this.databaseHelper.getWritableDatabase()
                 .update("messages", v,
                 "key_remote_jid=? AND key_from_me=1 AND media_wa_type=0 AND status=6 AND media_size=19",
                 new String[]{jid}) > 0;
      } finally {
         this.readLock.unlock();
      }
   }

   /**
    * Deletes the media folder tree, then MediaStore file entries whose path starts with the folder
    * path; a null folder makes this a no-op.
    */
   public final void deleteAllMedia() {
      File mediaDir = this.fileLocator.getMediaDirectory();
      if (mediaDir != null) {
         FileUtils.deleteRecursively(mediaDir);
         Uri fileContentUri = MediaStore.Files.getContentUri("external");
         ContentResolver cr = this.appEnvironment.contentResolver;
         if (cr == null) {
            Log.w("msgstore/delete-all-media cr=null");
         } else {
            try {
               cr.delete(fileContentUri, "_data LIKE ?||'%'", new String[]{mediaDir.getAbsolutePath()});
            } catch (UnsupportedOperationException | IllegalArgumentException | SecurityException e) {
               Log.e("msgstore/delete-all-media", e);
            }
         }
      }
   }

   /**
    * Notice with no flags and no multicast id, as used when clearing a chat and after deleting all
    * messages.
    */
   public final void addPlaintextDisabledMessage(String jid) {
      this.addPlaintextDisabledMessage(jid, 0, null);
   }

   /**
    * Runs the insert with one retry and turns the result into listener messages: what 4 for a new
    * chat, otherwise what 5 plus what 6 when the chat was unarchived, each with unseenMissedCalls
    * as arg1. Outgoing messages below status 4 join pendingReceipts, and the result is true only
    * when this message was inserted.
    */
   final boolean addMessageInternalPublic(Message2 m, int unseenMissedCalls) {
      this.readLock.lock();
      boolean added = false;

      try {
         AddResult result = this.addMessageInternal(m, 1);
         if (result.wasSuccess) {
            added = true;
            if (m.key.fromMe && MessageStatus.compare(m.status, 4) < 0) {
               this.pendingReceipts.put(m.key, m);
            }

            if (result.chatAdded) {
               Message.obtain(this.messageNotifier.addHandler, 4, unseenMissedCalls, 0, m).sendToTarget();
            } else {
               Message.obtain(this.messageNotifier.addHandler, 5, unseenMissedCalls, 0, m).sendToTarget();
               if (result.chatUnarchived) {
                  Message.obtain(this.messageNotifier.addHandler, 6, unseenMissedCalls, 0, m).sendToTarget();
               }
            }
         } else if (result.isDuplicate) {
            // For an incoming duplicate whose stored row is a placeholder of type 11, the
            // placeholder is replaced and the message is sent again; any duplicate not replaced is
            // announced with what 3.
            boolean replaced = false;
            if (!m.key.fromMe) {
               Message2 existing = Checks.notNull(this.messageLoader.getMessageByKey(m.key));
               boolean resend = false;
               if (existing.mediaWaType == 11) {
                  // the stored message is a placeholder for one that could not be read
                  if ("status@broadcast".equals(existing.key.remoteJid)) {
                     // For statuses the placeholder is deleted and the message inserted again with
                     // the placeholder's timestamp, and the UI hears of it through
                     // StatusReplacedTask.
                     m.timestamp = existing.timestamp;
                     this.deleteMessage(existing, true, false, false);
                     this.addMessageInternal(m, 1);
                     replaced = true;
                     this.messageNotifier.addHandler.post(new StatusReplacedTask(this, m, unseenMissedCalls));
                  } else if (existing.hasFlag(32) && !m.hasFlag(8)) {
                     Log.i("msgstore/addmessage/crypto-retry-reject/mismatch declared hsm");
                     Message2 stub = new Message2(m.key);
                     stub.timestamp = m.timestamp;
                     stub.mediaWaType = 19;
                     stub.dataType = 1;
                     replaced = this.replaceWithMessage(stub, existing);
                  } else {
                     replaced = this.replaceWithMessage(m, existing);
                  }

                  resend = true;
               }

               // Resending needs the thumbnail loaded, otherwise IllegalArgumentException is
               // thrown; without a connection nothing is sent and ResendFinishedTask is not
               // posted.
               if (resend) {
                  MessageUtils.loadThumbnail(m);
                  GroupSender sender = this.groupSender;
                  if (!MessageUtils.isThumbnailLoaded(m)) {
                     throw new IllegalArgumentException("message thumb not loaded");
                  }

                  boolean sent;
                  if (ConnectionState.isConnected()) {
                     List<Message2> list = new ArrayList<>(1);
                     list.add(m);
                     sender.sendMessages(null, list, 4, false, false, null, null, 4, null, null);
                     sent = true;
                  } else {
                     sent = false;
                  }

                  if (sent) {
                     this.handler.post(new ResendFinishedTask(this, m));
                  }
               }
            }

            if (!replaced) {
               Message.obtain(this.messageNotifier.addHandler, 3, m).sendToTarget();
            }
         }
      } finally {
         this.readLock.unlock();
      }

      return added;
   }

   /**
    * Statuses go straight to the insert; visible, unblocked messages outside the one fixed jid get
    * the same notice handling as addMessage, and all other messages are dispatched and inserted
    * without it. Unlike addMessage, no soft hyphens are stripped here.
    */
   public final boolean addMessage(Message2 m, int unseenMissedCalls) {
      boolean added = false;
      if ("status@broadcast".equals(m.key.remoteJid)) {
         added = this.addMessageInternalPublic(m, unseenMissedCalls);
      } else if (!MessageUtils.isInvisible(m) && !this.blockList.isBlocked(m.key.remoteJid) && !"0@s.whatsapp.net".equals(m.key.remoteJid)) {
         boolean plaintextAdded;
         if (!this.chatCache.hasChat(m.key.remoteJid)) {
            if (!m.key.remoteJid.contains("-") || this.connectivityHelper.isParticipant(m.key.remoteJid)) {
               plaintextAdded = this.addPlaintextDisabledMessage(m.key.remoteJid, m.flags, m.multicastId);
            } else {
               plaintextAdded = false;
            }
         } else {
            if (this.rowIdStore.getLastMessageRowId(m.key.remoteJid) == 1L) {
               this.plaintextMessages.runAfterFirstMessage(m.key.remoteJid, new DeferredAddTask(this, m));
            }

            plaintextAdded = false;
         }

         this.dispatchAdd(m, unseenMissedCalls);
         if (this.addMessageInternalPublic(m, unseenMissedCalls) || plaintextAdded) {
            added = true;
         }
      } else {
         this.dispatchAdd(m, unseenMissedCalls);
         added = this.addMessageInternalPublic(m, unseenMissedCalls);
      }

      return added;
   }

   /**
    * Announces the message to the insert handler before either addMessage variant stores it, after
    * shouldMarkRead may set status 13. Off the main thread the work is posted there and this
    * thread waits at most 5 seconds; a timeout or interrupt simply lets the caller go on.
    */
   final void dispatchAdd(Message2 m, int unseenMissedCalls) {
      Log.i("msgstore/add/" + (m.key.fromMe ? "send" : "recv") + "; key=" + m.key + "; media_wa_type=" + m.mediaWaType + "; status=" + m.status);
      if (MessageUtils.shouldMarkRead(this.jidRegistry, m)) {
         m.status = 13;
      }

      if (Looper.myLooper() != Looper.getMainLooper()) {
         CountDownLatch latch = new CountDownLatch(1);
         this.activityLauncher.post(new MainThreadAddTask(this, m, unseenMissedCalls, latch));

         try {
            latch.await(5L, TimeUnit.SECONDS);
         } catch (InterruptedException e) {
            Log.e(e);
         }
      } else {
         this.insertHandler.onMessageAdded(m, unseenMissedCalls);
      }
   }

   /**
    * wasSuccess is also true for statuses dropped as expired or from unknown authors; chatAdded
    * and chatUnarchived choose between what 4, 5 and 6, and isDuplicate leads to the placeholder
    * handling.
    */
   static final class AddResult {
      final boolean wasSuccess;
      final boolean chatAdded;
      final boolean chatUnarchived;
      final boolean isDuplicate;

      AddResult(boolean wasSuccess, boolean chatAdded, boolean chatUnarchived, boolean isDuplicate) {
         this.wasSuccess = wasSuccess;
         this.chatAdded = chatAdded;
         this.chatUnarchived = chatUnarchived;
         this.isDuplicate = isDuplicate;
      }

      @Override
      public final String toString() {
         return "AddResult{wasSuccess="
            + this.wasSuccess
            + ", chatAdded="
            + this.chatAdded
            + ", isDuplicate="
            + this.isDuplicate
            + ", chatUnarchived="
            + this.chatUnarchived
            + "}";
      }
   }

   /**
    * The row id depends on the source: in queryMessages it is the oldest _id of a newest page or
    * the given start, in queryMessagesFromRow the highest _id read, and in the batch delete the
    * bound up to which rows go, with 1 meaning none left. Only the batch delete closes these
    * cursors within this class.
    */
   public static final class MessageCursor {
      public long rowId;
      public Cursor cursor;

      MessageCursor(long rowId, Cursor cursor) {
         this.rowId = rowId;
         this.cursor = cursor;
      }
   }

   /** The number of a chat's media messages (images, audio, videos, documents, GIFs); 0 once cancelled. */
   public final int getMediaCount(String jid, java.util.function.BooleanSupplier cancelled) {
      // The cancellation flag is checked once, before the query runs.
      if (cancelled.getAsBoolean()) {
         return 0;
      }
      // Types 1, 2, 3, 9 and 13 are counted; rows hidden by delete jobs still count, because this
      // query has no visibility clause.
      Cursor c = this.databaseHelper.getReadableDatabase().rawQuery(
            "SELECT COUNT(*) FROM messages WHERE key_remote_jid=? AND media_wa_type IN (1, 2, 3, 9, 13)", new String[]{jid});
      try {
         return c.moveToFirst() ? c.getInt(0) : 0;
      } finally {
         c.close();
      }
   }

   /** Marks the messages' chats read (their unseen count goes to 0) or unread (1 if it was 0). */
   public final void setRead(java.util.List<Message2> messages, boolean read, boolean notify) {
      // markedRead changes only on the message objects, not in their rows; each distinct chat is
      // written once, chats missing from the cache are skipped, and marking unread a chat with 4
      // unseen keeps 4.
      java.util.HashSet<String> jids = new java.util.HashSet<>();
      for (Message2 m : messages) {
         m.markedRead = read;
         jids.add(m.key.remoteJid);
      }
      for (String jid : jids) {
         ChatInfo chat = this.chatCache.chats.get(jid);
         if (chat != null) {
            chat.unseenMessageCount = read ? 0 : Math.max(1, chat.unseenMessageCount);
            ContentValues values = new ContentValues();
            values.put("unseen_message_count", chat.unseenMessageCount);
            this.databaseHelper.getWritableDatabase().update("chat_list", values, "key_remote_jid=?", new String[]{jid});
         }
      }
   }
}
