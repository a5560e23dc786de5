/*
 * Handles requests from a paired web browser session. Each WebActionListener callback checks the
 * request against QrSession state (the static active flag, ref, token and browser, plus instance
 * data such as the pending challenge and browser map). It then applies the change to local stores:
 * messages, chats, groups, pins, mutes, presence or profile pictures. Answers go out as a status
 * through MessageSender and an ack tagged "web" through AckSender. Many state-changing callbacks
 * skip ids that messageSender.isHandled reports, and most end with qrSession.markActive and
 * scheduleIdleCheck. Slow queries run as BackgroundWorker tasks built with this handler. Login and
 * resume go through onChatDetails and then onChatFlags.
 */
package com.mivevia;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;

import app.common.util.jid.JidUtils;
import com.mivevia.BrowserSessionStore.ChatDetails;
import com.mivevia.broadcast.BroadcastManager;
import com.mivevia.contact.names.ContactNameResolver;
import com.mivevia.core.AppContext;
import com.mivevia.core.Clock;
import com.mivevia.core.NetworkStatus;
import com.mivevia.core.Preferences;
import com.mivevia.crypto.CipherSpec;
import com.mivevia.data.ChatArchiver;
import com.mivevia.data.ChatDeleter;
import com.mivevia.data.ChatInfoStore;
import com.mivevia.data.ChatLabels;
import com.mivevia.data.ChatLister;
import com.mivevia.data.ChatRepository;
import com.mivevia.data.ContactInfo;
import com.mivevia.data.BlockList;
import com.mivevia.data.ContactStore;
import com.mivevia.data.EphemeralManager;
import com.mivevia.data.HandlerProvider;
import com.mivevia.data.MessageInserter;
import com.mivevia.data.MessageLookup;
import com.mivevia.data.MessageQueryStore;
import com.mivevia.data.MessageStore;
import com.mivevia.data.ReceiptManager;
import com.mivevia.data.StatusList;
import com.mivevia.jobqueue.JobManager;
import com.mivevia.media.MediaJobManager;
import com.mivevia.media.cache.MediaSession;
import com.mivevia.media.resume.MessageBinder;
import com.mivevia.media.upload.MediaTask;
import com.mivevia.messaging.DefaultQueryTask;
import com.mivevia.messaging.MessageSender;
import com.mivevia.messaging.MessageService;
import com.mivevia.messaging.WebActionListener;
import com.mivevia.messaging.WebSessionManager;
import com.mivevia.messaging.XmppConnection;
import com.mivevia.notification.NotificationUpdater;
import com.mivevia.protocol.BlockListAction;
import com.mivevia.protocol.ChatAction;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.GroupAction;
import com.mivevia.protocol.MediaTypes;
import com.mivevia.protocol.MessageUtils;
import com.mivevia.protocol.MessageFactory;
import com.mivevia.protocol.MessageStatus;
import com.mivevia.protocol.PictureAction;
import com.mivevia.protocol.PresenceAction;
import com.mivevia.protocol.SystemMessageFactory;
import com.mivevia.protocol.WebQuery;
import com.mivevia.protocol.WebRequest;
import com.lanvedor.MediaData;
import com.lanvedor.util.BackgroundWorker;
import com.lanvedor.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Non-private fields stay reachable from other classes in the package, such as the task objects
 * created with this handler.
 */
public final class WebMessageHandler implements WebActionListener {
    /**
     * The AppContext whose context is passed to read marking and notification updates.
     */
    final AppContext sessionStore;
    /**
     * The Clock whose now() stamps group system messages and default pin times.
     */
    final Clock messageInfo;
    /**
     * The UiHandler used here only to log sync success and sync error events.
     */
    final UiHandler timer;
    final PushManager pushManager;
    private final ChatArchiver appPrefs;
    /**
     * Gives the own number and own contact. Group actions need an author starting with that
     * number, and relayed messages to the own jid get a special status.
     */
    final MeManager chatSettings;
    /**
     * The MediaUploader that uploads an existing unsent media message when the browser relays it
     * again.
     */
    private final MediaUploader presenceManager;
    final ChatInfoStore chatInfoStore;
    /**
     * Instance side of the web session: id cache, pending challenge, browser map and preference
     * commits. The current ref, token, browser and epoch live in static QrSession fields.
     */
    final QrSession qrSession;
    final MessageService groupActions;
    /**
     * The MessageService that runs group changes, resends and the generic request of onChatMoved.
     */
    final ChatDeleter chatDeleter;
    final ContactStore contactStore;
    final ChatStateManager chatStateManager;
    final AckSender ackSender;
    final JobManager sendQueue;
    final ContactNameResolver contactNameResolver;
    final ChatRepository chatRepository;
    final MessageSender messageSender;
    private final MessageFactory messageFactory;
    final ChatLister chatLister;
    private final MediaJobManager mediaJobManager;
    private final PresenceUpdater presenceUpdater;
    final MessageQueryStore messageQueryStore;
    private final BlockList blockList;
    final MessageStore messageStore;
    private final MessageInserter messageInserter;
    final GroupManager groupManager;
    final MessageLookup messageLookup;
    /**
     * The ChatSettingsStore that holds mute end times, pins, pin times and chat marks.
     */
    final ChatSettingsStore muteManager;
    private final AlarmScheduler alarmScheduler;
    private final ReceiptManager receiptManager;
    final StatusList statusStore;
    private final NotificationUpdater notificationManager;
    private final NetworkStatus networkInfo;
    private final AvailabilityManager availabilityManager;
    private final StatusUpdater statusUpdater;
    private final StatusMessageFactory statusMessageFactory;
    final BroadcastManager broadcastManager;
    private final EphemeralManager ephemeralManager;
    final Preferences appPreferences;
    final ThemeManager themeManager;
    final ChatLabels chatLabels;
    final SystemMessageFactory chatFactory;
    final GroupInfo groupInfo;
    /**
     * The WebSessionManager that starts browser sessions and builds the default query task.
     */
    final WebSessionManager chatBroadcaster;
    private final ReadReceiptManager readReceiptManager;
    final ContactSettings contactSettings;
    private final PresenceTracker presenceTracker;
    /**
     * The ContactStore used for contact lookups by jid in presence, relay and response building.
     * create passes the same instance as contactStore.
     */
    private final ContactStore chatInfoLoader;
    /**
     * Relayed messages other than media type 15 are posted to this Handler, so their insertion
     * runs on its thread rather than the caller's.
     */
    final Handler mainHandler;

    /**
     * Applies a group change from the web client: remove, add or promote participants, leave, set
     * the subject, or create a group. The request is dropped with an error log when the session is
     * inactive, the action id, action or author is null, or the author does not start with the own
     * number. An id already handled is skipped without a log. Every path then acks and refreshes
     * the session, so the browser gets an ack even for a rejected action.
     */
    @Override
    public final void onChatContact(final String chatId, final String requestId, final GroupAction qrAction) {
        if (!QrSession.isActive() || qrAction.id == null || qrAction.action == null ||
                qrAction.author == null || !qrAction.author.startsWith(chatSettings.getOwnNumber())) {
            Log.e("app/xmpp/recv/qr_action_set_group malformed action");
        } else if (!messageSender.isHandled(qrAction.id)) {
            // Every group request built below carries this WebRequest, which pairs the action id
            // with "set".
            final WebRequest jid = new WebRequest(qrAction.id, "set");
            // Remove, add and promote need a non-empty participant list and a group jid, and they
            // share one request object. Only the type code differs, and it is set before the
            // matching MessageService call. A missing field falls through to the final malformed
            // branch.
            if (("remove".equals(qrAction.action) || "add".equals(qrAction.action) || "promote".equals(qrAction.action)) && qrAction.participants != null && !qrAction.participants.isEmpty() && qrAction.groupJid != null) {
                final GroupRequest groupAction = new GroupRequest(messageInfo, qrSession, messageStore, groupManager, chatFactory, groupInfo, qrAction.groupJid, null, qrAction.participants, 0, jid);
                switch (qrAction.action) {
                    case "remove":
                        groupAction.type = 30;
                        groupActions.removeParticipants(groupAction);
                        break;
                    case "add":
                        groupAction.type = 15;
                        groupActions.addParticipants(groupAction);
                        break;
                    case "promote":
                        groupAction.type = 91;
                        groupActions.promoteParticipants(groupAction);
                        break;
                }
            } else if ("leave".equals(qrAction.action) && qrAction.groupJid != null) {
                // Leave and subject pass their type code through the constructor instead. Subject
                // also needs non-null subject text.
                groupActions.leaveGroup(new GroupRequest(messageInfo, qrSession, messageStore, groupManager, chatFactory, groupInfo, qrAction.groupJid, null, null, 16, jid));
            } else if ("subject".equals(qrAction.action) && qrAction.subject != null && qrAction.groupJid != null) {
                groupActions.setGroupSubject(new GroupRequest(messageInfo, qrSession, messageStore, groupManager, chatFactory, groupInfo, qrAction.groupJid, qrAction.subject, null, 17, jid));
            } else if ("create".equals(qrAction.action) && qrAction.subject != null && qrAction.participants != null && !qrAction.participants.isEmpty()) {
                // The group id is derived from the subject, and the participants are stored
                // locally before any network check. A group record therefore exists even when
                // creation cannot be sent.
                final String groupId = groupManager.createGroupId(qrAction.subject);
                groupManager.setParticipants(groupId, (Iterable) qrAction.participants);
                // With network access the group is marked as creating, a system message with code
                // 2 is stored at once, and the server call runs on BackgroundWorker. The callback
                // therefore acks without waiting. Without access a system message with code 3 is
                // stored and no request is made.
                if (networkInfo.hasNetworkAccess()) {
                    Log.i("app/xmpp/recv/qr_action_set_group create group:" + groupId);
                    groupManager.markCreating(groupId);
                    messageStore.addMessage(chatFactory.createGroupMessage(groupId, messageInfo.now(), 2, qrAction.subject, qrAction.participants));
                    BackgroundWorker.execute(new Runnable() {
                        @Override
                        public final void run() {
                            // The anonymous subclass only logs in onSuccess before deferring to
                            // GroupRequest's own handling; type code 14 comes through the
                            // constructor.
                            GroupRequest groupAction = new GroupRequest(messageInfo, qrSession, messageStore, groupManager, chatFactory, groupInfo, groupId, qrAction.subject, qrAction.participants, 14, jid) {
                                @Override
                                public final void onSuccess(String result) {
                                    Log.i("app/xmpp/recv/qr_action_set_group create group TODO add picture");
                                    super.onSuccess(result);
                                }
                            };
                            WebMessageHandler.this.groupActions.createGroup(groupAction);
                        }
                    });
                } else {
                    Log.i("app/xmpp/recv/qr_action_set_group no network access, fail to create group");
                    messageStore.addMessage(chatFactory.createGroupMessage(groupId, messageInfo.now(), 3, qrAction.subject, qrAction.participants));
                }
            } else {
                Log.e("app/xmpp/recv/qr_action_set_group malformed action");
            }
        }
        // Reached after every branch, including malformed and already handled requests.
        ackSender.sendAck(requestId, chatId, "web");
        qrSession.markActive();
        qrSession.scheduleIdleCheck();
    }

    /**
     * Returns 20 when b is true or when less than a day (86,400,000 ms) has passed since
     * lastActive, and 1 otherwise. For example, lastActive 10 hours ago gives 20, while 30 hours
     * ago with b false gives 1. A lastActive in the future also gives 20.
     */
    static int pickPollInterval(final long lastActive, boolean b) {
        if (b || System.currentTimeMillis() < lastActive + 86400000L) {
            return 20;
        }
        return 1;
    }

    /**
     * Stores each collaborator as given. handlerProvider is not kept; only the Handler it returns
     * is saved as mainHandler. create calls this constructor and shares some instances between
     * collaborators.
     */
    public WebMessageHandler(AppContext sessionStore, Clock messageInfo, UiHandler timer, PushManager pushManager, ChatArchiver appPrefs, MeManager chatSettings, MediaUploader presenceManager, ChatInfoStore chatInfoStore, QrSession qrSession, MessageService groupActions, ChatDeleter chatDeleter, ContactStore contactStore, ChatStateManager chatStateManager, AckSender ackSender, JobManager sendQueue, ContactNameResolver contactNameResolver, ChatRepository chatRepository, MessageSender messageSender, MessageFactory messageFactory, ChatLister chatLister, MediaJobManager mediaJobManager, PresenceUpdater presenceUpdater, MessageQueryStore messageQueryStore, BlockList blockList, MessageStore messageStore, MessageInserter messageInserter, GroupManager groupManager, MessageLookup messageLookup, ChatSettingsStore muteManager, AlarmScheduler alarmScheduler, HandlerProvider handlerProvider, ReceiptManager receiptManager, StatusList statusStore, NotificationUpdater notificationManager, NetworkStatus networkInfo, AvailabilityManager availabilityManager, StatusUpdater statusUpdater, StatusMessageFactory statusMessageFactory, BroadcastManager broadcastManager, EphemeralManager ephemeralManager, Preferences appPreferences, ThemeManager themeManager, ChatLabels chatLabels, SystemMessageFactory chatFactory, GroupInfo groupInfo, WebSessionManager chatBroadcaster, ReadReceiptManager readReceiptManager, ContactSettings contactSettings, PresenceTracker presenceTracker, ContactStore chatInfoLoader) {
        this.sessionStore = sessionStore;
        this.messageInfo = messageInfo;
        this.timer = timer;
        this.pushManager = pushManager;
        this.appPrefs = appPrefs;
        this.chatSettings = chatSettings;
        this.presenceManager = presenceManager;
        this.chatInfoStore = chatInfoStore;
        this.qrSession = qrSession;
        this.groupActions = groupActions;
        this.chatDeleter = chatDeleter;
        this.contactStore = contactStore;
        this.chatStateManager = chatStateManager;
        this.ackSender = ackSender;
        this.sendQueue = sendQueue;
        this.contactNameResolver = contactNameResolver;
        this.chatRepository = chatRepository;
        this.messageSender = messageSender;
        this.messageFactory = messageFactory;
        this.chatLister = chatLister;
        this.mediaJobManager = mediaJobManager;
        this.presenceUpdater = presenceUpdater;
        this.messageQueryStore = messageQueryStore;
        this.blockList = blockList;
        this.messageStore = messageStore;
        this.messageInserter = messageInserter;
        this.groupManager = groupManager;
        this.messageLookup = messageLookup;
        this.muteManager = muteManager;
        this.alarmScheduler = alarmScheduler;
        this.receiptManager = receiptManager;
        this.statusStore = statusStore;
        this.notificationManager = notificationManager;
        this.networkInfo = networkInfo;
        this.availabilityManager = availabilityManager;
        this.statusUpdater = statusUpdater;
        this.statusMessageFactory = statusMessageFactory;
        this.broadcastManager = broadcastManager;
        this.ephemeralManager = ephemeralManager;
        this.appPreferences = appPreferences;
        this.themeManager = themeManager;
        this.chatLabels = chatLabels;
        this.chatFactory = chatFactory;
        this.groupInfo = groupInfo;
        this.chatBroadcaster = chatBroadcaster;
        this.readReceiptManager = readReceiptManager;
        this.contactSettings = contactSettings;
        this.presenceTracker = presenceTracker;
        this.chatInfoLoader = chatInfoLoader;
        mainHandler = handlerProvider.getHandler();
    }

    /**
     * Records the chat epoch sent by the browser. A non-null value that differs from the static
     * epoch replaces it and empties the id cache. A null or unchanged value leaves both untouched.
     */
    @Override
    public final void onChatOpened(String activeChatJid) {
        final QrSession qrSession = this.qrSession;
        if (activeChatJid != null && !activeChatJid.equals(QrSession.epoch)) {
            QrSession.epoch = activeChatJid;
            qrSession.idCache.clear();
        }
    }

    /**
     * Handles a failed sync for ref reqA. It acts only when no ref is current or reqA equals the
     * current ref, so a late error for an older ref cannot reset a newer session. State is then
     * reset, with a failed commit only logged, and the status goes to onSyncError.
     */
    @Override
    public final void onChatCount(String reqA, int status) {
        Log.i("app/xmpp/recv/qr_sync error " + reqA + " " + status);
        timer.logEvent("qr error " + status);
        final QrSession qrSession = this.qrSession;
        if (QrSession.currentRef == null || QrSession.currentRef.equals(reqA)) {
            if (!qrSession.resetState(false)) {
                Log.e("qrsession/onQrSync/error/commit_failed");
            }
            qrSession.onSyncError(status);
        }
    }

    /**
     * The title lookup runs wholly on BackgroundWorker; this method itself sends neither an ack
     * nor a status.
     */
    @Override
    public final void onChatTitle(String requestId, String chatJid) {
        BackgroundWorker.execute(new ChatTitleTask(this, chatJid, requestId));
    }

    /**
     * Sends a non-success answer. The status is recorded in qrSession for the request id before it
     * is sent, then the "web" ack follows and activity and the idle check are refreshed.
     */
    final void acknowledge(String chatId, String requestId, int status) {
        qrSession.setResponseStatus(requestId, status);
        messageSender.sendStatus(requestId, status);
        ackSender.sendAck(requestId, chatId, "web");
        qrSession.markActive();
        qrSession.scheduleIdleCheck();
    }

    /**
     * Answers a browser query, chosen by the numeric type. Types 0, 2 and 3 are answered and acked
     * inline, and type 5 re-uploads a message's media. Most other types start a BackgroundWorker
     * task that gets the request id and chat id, and no ack is sent here for those. Unknown types
     * get an ack and status 501. For every type the session is marked active and the idle check
     * rescheduled before returning.
     */
    @Override
    public final void onChatMedia(final String chatId, final String requestId, final int type, final WebQuery ack) {
        switch (type) {
            case 0:
                // Types 0 and 2 reply with a null list, tagged with response type 9 and 10
                // respectively.
                messageSender.sendQueryResponse(requestId, (List) null, 9);
                ackSender.sendAck(requestId, chatId, "web");
                break;
            case 1:
                BackgroundWorker.execute(new ErrorAckTask(this, requestId, chatId));
                break;
            case 2:
                messageSender.sendQueryResponse(requestId, (List) null, 10);
                ackSender.sendAck(requestId, chatId, "web");
                break;
            case 3:
                // Sends the chat list from chatRepository under this request id.
                messageSender.sendChats(chatRepository, requestId);
                ackSender.sendAck(requestId, chatId, "web");
                break;
            // Type 5 asks for the media of one message, keyed by jid, fromMe and key id from the
            // query. Replies use 404 when the message or its local file is missing. They use 400
            // when an own message compares below status 2, or when the type is not media. While an
            // upload for the message is running, no response is sent, only the ack below.
            case 5: {
                final Message2.MessageKey key = new Message2.MessageKey(ack.jid, ack.fromMe, ack.keyId);
                final Message2 message = messageStore.getMessage(key);
                final WebQuery response = new WebQuery();
                if (message == null) {
                    Log.e("app/xmpp/recv/qr_query/media error no message");
                    response.status = 404;
                    messageSender.sendQueryResponse(requestId, response, type);
                } else if (key.fromMe && MessageStatus.compare(message.status, 2) < 0) {
                    Log.e("app/xmpp/recv/qr_query/media error not uploaded");
                    response.status = 400;
                    messageSender.sendQueryResponse(requestId, response, type);
                } else if (!mediaJobManager.isUploading(message)) {
                    if (MessageUtils.isMediaType(message.mediaWaType)) {
                        final MediaData data = message.getMediaData();
                        // A re-upload needs the local file: data.file must be set and must exist
                        // on disk.
                        if (data != null && data.file != null && data.file.exists()) {
                            Log.i("app/xmpp/recv/qr_query/media reuploading " + key);
                            // The upload works on a new message from copyForRecipient, with a
                            // MediaData built from the stored one and mediaUrl nulled, so no
                            // earlier url goes into the upload.
                            final MediaData mediaData = new MediaData(data);
                            final Message2 reupload = MessageFactory.copyForRecipient(message.key, message);
                            reupload.mediaData = mediaData;
                            reupload.mediaUrl = null;
                            final MediaJobManager jobManager = mediaJobManager;
                            Log.i("app/mediajobmanager/enqueueingwebmediareupload enqueuing message: " + reupload.key);
                            // The batch holds just this message. The same batch and MessageBinder
                            // options go to createJob, enqueueReupload and createUpload.
                            final MediaQueue batch = new MediaQueue(Collections.singletonList(reupload));
                            final MessageBinder options = new MessageBinder(true, true, false);
                            // The job is created before the batch is enqueued. The upload then
                            // carries the job id.
                            final MediaSession handle = jobManager.createJob(batch, options);
                            jobManager.enqueueReupload(batch, options);
                            final MediaUploadQueue jobQueue = jobManager.uploadManager;
                            // Upload results return through MediaJobManager.onUploadResult, and
                            // the upload is keyed by the id of the job made above.
                            final MediaTask.Callback listener = result -> MediaJobManager.onUploadResult(jobManager, result);
                            final long transferId = handle.id;
                            jobQueue.createUpload(batch, listener, options, transferId);
                        } else {
                            Log.e("app/xmpp/recv/qr_query/media no file" + key);
                            response.status = 404;
                            messageSender.sendQueryResponse(requestId, response, type);
                        }
                    } else {
                        Log.e("app/xmpp/recv/qr_query/media error unknown");
                        response.status = 400;
                        messageSender.sendQueryResponse(requestId, response, type);
                    }
                }
                // The type 5 ack is sent on every path, after any error reply.
                ackSender.sendAck(requestId, chatId, "web");
                break;
            }
            // Types 6, 11, 12, 13, 16, 17, 18, 21 and 22 each have their own task class, which
            // also receives the type. Types 19, 20 and non-empty 27 share QrQueryTask, which gets
            // no type. Types 4, 14 and 23 share MediaQueryTask.
            case 6:
                BackgroundWorker.execute(new QueryType6Task(this, ack, requestId, type, chatId));
                break;
            case 11:
                BackgroundWorker.execute(new QueryType11Task(this, ack, requestId, type, chatId));
                break;
            case 12:
                BackgroundWorker.execute(new QueryType12Task(this, ack, requestId, type, chatId));
                break;
            case 13:
                BackgroundWorker.execute(new QueryType13Task(this, ack, requestId, type, chatId));
                break;
            case 14:
                BackgroundWorker.execute(new MediaQueryTask(this, type, ack, requestId, chatId));
                break;
            case 16:
                BackgroundWorker.execute(new QueryType16Task(this, ack, requestId, type, chatId));
                break;
            case 17:
                BackgroundWorker.execute(new QueryType17Task(this, ack, requestId, type, chatId));
                break;
            case 18:
                BackgroundWorker.execute(new QueryType18Task(this, ack, requestId, type, chatId));
                break;
            case 19:
                BackgroundWorker.execute(new QrQueryTask(this, ack, requestId, chatId));
                break;
            case 20:
                BackgroundWorker.execute(new QrQueryTask(this, ack, requestId, chatId));
                break;
            case 21:
                BackgroundWorker.execute(new QueryType21Task(this, ack, requestId, type, chatId));
                break;
            case 22:
                BackgroundWorker.execute(new QueryType22Task(this, ack, requestId, type, chatId));
                break;
            case 4:
            case 23:
                BackgroundWorker.execute(new MediaQueryTask(this, type, ack, requestId, chatId));
                break;
            case 27:
                // TextUtils.isEmpty treats null and "" alike. Either sends type 27 to
                // DefaultQueryTask from WebSessionManager instead of QrQueryTask.
                if (TextUtils.isEmpty(ack.text)) {
                    final WebSessionManager chatBroadcaster = this.chatBroadcaster;
                    BackgroundWorker.execute(new DefaultQueryTask(chatBroadcaster, requestId, chatId));
                    break;
                }
                BackgroundWorker.execute(new QrQueryTask(this, ack, requestId, chatId));
                break;
            // Unknown types ack first and then send 501. Unlike acknowledge, this path does not
            // record the status in qrSession.
            default:
                Log.e("app/xmpp/recv/qr_query " + requestId + " unknown type: " + type);
                ackSender.sendAck(requestId, chatId, "web");
                messageSender.sendStatus(requestId, 501);
                break;
        }
        qrSession.markActive();
        qrSession.scheduleIdleCheck();
    }

    /**
     * Applies a block list change when the session is active and the id is new, with null as the
     * first argument to update. The ack and session refresh happen in every case.
     */
    @Override
    public final void onChatText(String chatId, String requestId, BlockListAction query) {
        if (QrSession.isActive() && !messageSender.isHandled(requestId)) {
            final WebRequest jid = new WebRequest(requestId, "set");
            blockList.update(null, query.action, query.jids, jid);
        }
        ackSender.sendAck(requestId, chatId, "web");
        qrSession.markActive();
        qrSession.scheduleIdleCheck();
    }

    /**
     * Applies one chat action chosen by action.type and answers with a single status. 200 means
     * success. 409 means the browser's last key, mute time or pin time does not match local state.
     * 405 means the pin limit was hit, and 501 means an unknown type. 400 is the default when a
     * precondition fails. When the session is inactive or the id was already handled, nothing is
     * sent, not even an ack.
     */
    @Override
    public final void onChatLocation(final String chatId, String requestId, final ChatAction action) {
        int status = 400;
        final String chatJid = action.jid;
        final int type = action.type;
        if (QrSession.isActive() && !messageSender.isHandled(requestId)) {
            switch (type) {
                // Type 1 marks messages read or unread. With keys and no lastKey, only messages
                // found locally are marked, and the status stays 400 if none are found. Keys
                // together with a lastKey also leave 400. Without keys the whole chat's unread
                // flag is set, but only after the last-key check passes.
                case 1: {
                    if (action.keys != null) {
                        if (action.lastKey == null) {
                            final ArrayList<Message2> list = new ArrayList<>(action.keys.length);
                            for (Message2.MessageKey key : action.keys) {
                                final Message2 message = messageStore.getMessage(key);
                                if (message != null) {
                                    list.add(message);
                                }
                            }
                            if (list.size() > 0) {
                                messageStore.setRead(list, action.read, false);
                                status = 200;
                            }
                        }
                        break;
                    }
                    Message2 last = messageLookup.getLastMessage(chatJid);
                    // The check passes when both the last message and lastKey are null, or when
                    // both exist and are equal. For example, an empty local chat with a lastKey
                    // from the browser gives 409.
                    if ((last != null || action.lastKey != null) && (last == null || !last.key.equals(action.lastKey))) {
                        status = 409;
                        break;
                    }
                    // The unread flag is the inverse of action.read.
                    chatStateManager.setUnread(chatJid, !action.read, false, false);
                    status = 200;
                    break;
                }
                // Type 2 clears the chat under the same last-key check, then calls
                // Conversation.finishIfOpen for that jid.
                case 2: {
                    Message2 last = messageLookup.getLastMessage(chatJid);
                    if ((last != null || action.lastKey != null) && (last == null || !last.key.equals(action.lastKey))) {
                        status = 409;
                        break;
                    }
                    chatStateManager.clearChat(chatJid, false, false);
                    Conversation.finishIfOpen(chatJid);
                    status = 200;
                    break;
                }
                // Types 3 and 4 archive and unarchive. The last-key check is tried first against
                // the last message and then against the last real message, and a match on either
                // passes. Archiving also unpins a pinned chat, with pin time 0.
                case 3:
                case 4: {
                    final Message2 last = messageLookup.getLastMessage(chatJid);
                    if (last == null && action.lastKey == null || last != null && last.key.equals(action.lastKey)) {
                        appPrefs.setArchived(chatJid, type == 3);
                        if (type == 3 && muteManager.isPinned(chatJid)) {
                            muteManager.setPinned(chatJid, false, 0L);
                        }
                        status = 200;
                        break;
                    }
                    final Message2 lastReal = messageLookup.getLastRealMessage(chatJid);
                    if (lastReal == null && action.lastKey == null || lastReal != null && lastReal.key.equals(action.lastKey)) {
                        appPrefs.setArchived(chatJid, type == 3);
                        if (type == 3 && muteManager.isPinned(chatJid)) {
                            muteManager.setPinned(chatJid, false, 0L);
                        }
                        status = 200;
                        break;
                    }
                    status = 409;
                    break;
                }
                // Type 5 mutes until action.muteExpiration only when the chat is not already
                // muted. Muting a muted chat reports 409.
                case 5: {
                    if (!muteManager.isMuted(chatJid)) {
                        chatStateManager.mute(chatJid, action.muteExpiration, true, false);
                        status = 200;
                        break;
                    }
                    status = 409;
                    break;
                }
                // Type 6 unmutes only when the stored mute end, cut to whole seconds, equals
                // action.muteTimestamp. For example, an end of 5,432 ms becomes 5,000 and matches
                // a muteTimestamp of 5,000.
                case 6: {
                    if (muteManager.getMuteSettings(chatJid).getEndTime() / 1000L * 1000L == action.muteTimestamp) {
                        chatStateManager.unmute(chatJid, false);
                        status = 200;
                        break;
                    }
                    status = 409;
                    break;
                }
                // Type 7 deletes the listed messages. It needs a chat jid, keys and no lastKey,
                // and it keeps 400 when no key resolves to a stored message.
                case 7: {
                    if (chatJid != null && action.lastKey == null && action.keys != null) {
                        final Collection<Message2> messages = messageStore.getMessagesByKeys(Arrays.asList(action.keys));
                        if (messages.size() > 0) {
                            EphemeralManager.deleteMessages(ephemeralManager, messages, true, false);
                            status = 200;
                            break;
                        }
                        break;
                    } else {
                        break;
                    }
                }
                // Type 8 with a chat jid clears the whole chat when a lastKey is given or keys are
                // absent; otherwise it removes only the resolved messages. Without a chat jid,
                // clearChat receives null. Each path reports 200 only when the EphemeralManager
                // call returns true.
                case 8: {
                    if (chatJid != null) {
                        if (action.lastKey != null || action.keys == null) {
                            if (ephemeralManager.clearChat(chatJid)) status = 200;
                        } else {
                            final Collection<Message2> messages = messageStore.getMessagesByKeys(Arrays.asList(action.keys));
                            if (messages.size() != 0 && ephemeralManager.removeMessages(messages, false)) {
                                status = 200;
                            }
                        }
                    } else if (ephemeralManager.clearChat(null)) {
                        status = 200;
                    }
                    break;
                }
                // Type 9 deletes the chat and always reports 200.
                case 9: {
                    chatDeleter.deleteChat(chatJid);
                    status = 200;
                    break;
                }
                // Type 11 pins. With fewer than 3 pinned chats it pins at action.pinTimestamp
                // converted to milliseconds (42 becomes 42,000), or at the clock's now when the
                // timestamp is 0 or below. This also re-pins an already pinned chat. At the limit,
                // a chat that is already pinned succeeds only if its stored pin time in seconds
                // matches, else 409; any other chat gets 405.
                case 11: {
                    final Set<String> pinned = muteManager.getPinnedChats();
                    if (pinned.size() < 3) {
                        muteManager.pin(chatJid, (action.pinTimestamp > 0L) ? (action.pinTimestamp * 1000L) : messageInfo.now());
                        status = 200;
                        break;
                    } else if (pinned.contains(chatJid)) {
                        status = ((muteManager.getPinTime(chatJid) / 1000L == action.pinTimestamp) ? 200 : 409);
                        break;
                    } else {
                        status = 405;
                        break;
                    }
                }
                // Type 12 unpins when the stored pin time in seconds equals action.pinTimestamp. A
                // stored 0 means not pinned and also counts as success, so repeating an unpin
                // still reports 200. Any other time gives 409.
                case 12: {
                    final long pinTime = muteManager.getPinTime(chatJid) / 1000L;
                    if (pinTime == action.pinTimestamp) {
                        muteManager.setPinned(chatJid, false, 0L);
                        status = 200;
                        break;
                    } else if (pinTime == 0L) {
                        status = 200;
                        break;
                    } else {
                        status = 409;
                        break;
                    }
                }
                default: {
                    status = 501;
                    Log.e("app/xmpp/recv/qr_action_chat unknown type: " + type + " for " + chatJid);
                    break;
                }
            }
            // 200 goes through sendSuccessAck and any other status through acknowledge. Both
            // record the status, send it, ack and refresh the idle check.
            if (status == 200) {
                sendSuccessAck(chatId, requestId);
            } else {
                this.acknowledge(chatId, requestId, status);
            }
        }
    }

    /**
     * Success counterpart of acknowledge, fixed to 200. Callbacks that reach it and also have a
     * trailing ack, such as onChatPoll, return right after it so the ack is not sent twice.
     */
    final void sendSuccessAck(String chatId, String requestId) {
        qrSession.setResponseStatus(requestId, 200);
        messageSender.sendStatus(requestId, 200);
        ackSender.sendAck(requestId, chatId, "web");
        qrSession.markActive();
        qrSession.scheduleIdleCheck();
    }

    /**
     * Sets or deletes a profile picture through StatusUpdater. Setting needs both images and a jid
     * that starts with the own number or contains "-". Deletion submits null images for any jid.
     * Invalid or repeated actions are dropped, but the ack is always sent.
     */
    @Override
    public final void onChatSticker(final String chatId, String requestId, final PictureAction action) {
        if (QrSession.isActive() && action.id != null && action.action != null && action.jid != null && !messageSender.isHandled(action.id)) {
            if ("set".equals(action.action) && action.thumbnail != null && action.fullImage != null) {
                if (action.jid.startsWith(chatSettings.getOwnNumber()) || action.jid.contains("-")) {
                    final WebRequest jid = new WebRequest(action.id, "set");
                    statusUpdater.submit(statusMessageFactory.create(action.jid, action.fullImage, action.thumbnail, jid));
                }
            } else if ("delete".equals(action.action)) {
                final WebRequest jid = new WebRequest(action.id, "set");
                statusUpdater.submit(statusMessageFactory.create(action.jid, null, null, jid));
            }
        }
        ackSender.sendAck(requestId, chatId, "web");
        qrSession.markActive();
        qrSession.scheduleIdleCheck();
    }

    /**
     * Handles presence and typing updates from the browser. "available" marks the web side
     * available, updates the foreground service and observers, and answers with 200. "subscribe"
     * subscribes to a contact's presence and also answers 200. "unavailable", typing states,
     * unknown types and an inactive session get only the plain ack, with no status.
     */
    @Override
    public final void onChatPoll(String chatId, String requestId, PresenceAction action) {
        if (QrSession.isActive()) {
            if ("available".equals(action.type)) {
                final QrSession qrSession = this.qrSession;
                qrSession.webAvailable = true;
                qrSession.updateForegroundService();
                qrSession.notifyObservers();
                availabilityManager.onAvailable();
                sendSuccessAck(chatId, requestId);
                return;
            } else if ("unavailable".equals(action.type)) {
                // Passes the browser's last-seen value on; no status is sent for this type.
                qrSession.onUnavailable(action.lastSeen);
                availabilityManager.onUnavailable();
            } else if ("subscribe".equals(action.type) && action.jid != null) {
                final ContactInfo contact = chatInfoLoader.findContact(action.jid);
                presenceUpdater.subscribe(contact);
                sendSuccessAck(chatId, requestId);
                return;
            } else if (("composing".equals(action.type) || "paused".equals(action.type) || "recording".equals(action.type)) && action.jid != null) {
                final ContactInfo contact = chatInfoLoader.findContact(action.jid);
                // Typing states are ignored for unknown contacts, broadcast jids and the fixed
                // server jid. "recording" maps to chat state 1 and "composing" to 0.
                if (contact != null && !JidUtils.isBroadcast(action.jid) && !contact.jid.equals("Server@s.whatsapp.net") && action.type != null) {
                    switch (action.type) {
                        case "recording":
                            chatStateManager.setChatState(contact.jid, 1);
                            break;
                        case "composing":
                            chatStateManager.setChatState(contact.jid, 0);
                            break;
                        // "paused" sets no chat state. It releases ChatStateManager's wake lock if
                        // one is held, then posts message 4 to the alarm scheduler's handler,
                        // keyed by the contact, with arg1 set to 1 when the contact is online and
                        // 0 otherwise.
                        case "paused": {
                            final ChatStateManager chatStateManager = this.chatStateManager;
                            final String contactJid = contact.jid;
                            final PowerManager.WakeLock lock = chatStateManager.getWakeLock();
                            if (lock != null) {
                                lock.release();
                            }
                            if (!JidUtils.isBroadcast(contactJid)) {
                                final boolean online = chatStateManager.presenceStore.isOnline(contactJid);
                                final AlarmScheduler scheduler = chatStateManager.alarmScheduler;
                                scheduler.handler.obtainMessage(4, online ? 1 : 0, 0, scheduler.keyFor(contactJid)).sendToTarget();
                            }
                            break;
                        }
                    }
                }
            }
        }
        ackSender.sendAck(requestId, chatId, "web");
        qrSession.markActive();
        qrSession.scheduleIdleCheck();
    }

    /**
     * Stores a message the browser composed, identified by its key. A new message gets its media
     * data prepared and its keys derived, then is handed on for insertion. An existing message is
     * retried if it is unsent media, and otherwise answered with 200. When the session is inactive
     * nothing is stored and only the ack is sent.
     */
    @Override
    public final void onRelayMessage(String requestId, String chatJid, WebQuery query) {
        if (QrSession.isActive()) {
            final Message2 relayed = query.message;
            final Message2 existing = this.messageStore.getMessage(relayed.key);
            if (existing == null) {
                if (relayed.mediaWaType != 0 && relayed.mediaData == null) {
                    relayed.mediaData = new MediaData();
                }
                // A relayed media key must be exactly 32 bytes. Any other length answers 400,
                // acks, and returns before the session is marked active. A valid key is stored on
                // the media data together with the cipher key, hmac key and iv of the derived
                // CipherSpec.
                final byte[] mediaKey = query.mediaKey;
                if (mediaKey != null) {
                    if (mediaKey.length != 32) {
                        Log.w("app/xmpp/recv/web_action_relay_msg mediakey length not 32: " + mediaKey.length);
                        this.messageSender.sendStatus(chatJid, 400);
                        this.ackSender.sendAck(chatJid, requestId, "web");
                        return;
                    }
                    final CipherSpec keys = android.arch.a.a.c.a(mediaKey, MediaTypes.getKeyInfo(relayed.mediaWaType));
                    final MediaData data = relayed.getMediaData();
                    data.mediaKey = mediaKey;
                    data.cipherKey = keys.cipherKey;
                    data.hmacKey = keys.hmacKey;
                    data.iv = keys.iv;
                }
                if (JidUtils.isBroadcast(relayed.key.remoteJid)) {
                    this.chatStateManager.prepareBroadcast(relayed);
                }
                // A message this account sends to its own chat gets status 13 before insertion.
                if (relayed.key.fromMe && chatSettings.getOwnContact().jid.equals(relayed.key.remoteJid)) {
                    relayed.status = 13;
                }
                // Media type 15 is inserted directly with origin 7 on the calling thread. Every
                // other type is posted as a RelayMessageTask to mainHandler.
                if (relayed.mediaWaType != 15) {
                    this.mainHandler.post(new RelayMessageTask(this, relayed));
                } else {
                    relayed.origin = 7;
                    this.messageInserter.insert(relayed, false);
                }
                // The counter is told whether the message quotes another.
                MessageCounter.getInstance().onMessageSent(relayed.quotedMessage != null);
                ContactInfo contact = null;
                // Only own messages to one-to-one contacts (not broadcast, group or the fixed
                // server jid) remove pending alarm messages 5, 3 and 4 for that contact.
                if (relayed.key.fromMe) {
                    contact = this.chatInfoLoader.findContact(relayed.key.remoteJid);
                }
                if (contact != null && !JidUtils.isBroadcast(contact.jid) && !JidUtils.isGroup(contact.jid) && !contact.jid.equals("Server@s.whatsapp.net")) {
                    final AlarmScheduler alarmScheduler = this.alarmScheduler;
                    final String contactJid = contact.jid;
                    alarmScheduler.handler.removeMessages(5, alarmScheduler.keyFor(contactJid));
                    alarmScheduler.handler.removeMessages(3, alarmScheduler.keyFor(contactJid));
                    alarmScheduler.handler.removeMessages(4, alarmScheduler.keyFor(contactJid));
                }
            } else {
                // An existing message with status 0 and a media type is marked RETRY. It is
                // uploaded again when it has no url or has a local file, and otherwise resent
                // through MessageService.
                if (existing.status == 0 && MessageUtils.isMediaType(relayed.mediaWaType)) {
                    existing.sendState = Message2.SendState.RETRY;
                    final MediaData data = existing.getMediaData();
                    if (existing.mediaUrl == null || (data != null && data.file != null)) {
                        this.presenceManager.upload(existing, false);
                    } else {
                        this.groupActions.resendMessage(existing, false, 0L);
                    }
                } else {
                    // Any other existing message is answered with 200 under its key id rather than
                    // being stored again.
                    this.messageSender.sendStatus(relayed.key.id, 200);
                }
                this.ackSender.sendAck(chatJid, requestId, "web");
            }
        } else {
            this.ackSender.sendAck(chatJid, requestId, "web");
        }
        this.qrSession.markActive();
        this.qrSession.scheduleIdleCheck();
    }

    /**
     * Answers a ping for ref chatJid. When connected, a Message with what 0 and arg1 94 goes to
     * the connection, carrying the id, the ref and whether the ref is the current one. Otherwise
     * only the ack is sent. This handler marks the session active without rescheduling the idle
     * check.
     */
    @Override
    public final void onChatFlagsPing(String chatId, String requestId, String chatJid) {
        Log.i("app/xmpp/recv/qr_ping " + requestId + " " + chatJid);
        final MessageSender messageSender = this.messageSender;
        final boolean active = chatJid != null && chatJid.equals(QrSession.currentRef);
        if (ConnectionState.isConnected()) {
            final XmppConnection connection = messageSender.connection;
            final Bundle bundle = new Bundle();
            bundle.putString("id", requestId);
            bundle.putString("ref", chatJid);
            bundle.putBoolean("active", active);
            connection.send(Message.obtain(null, 0, 94, 0, bundle));
        }
        this.ackSender.sendAck(requestId, chatId, "web");
        this.qrSession.markActive();
    }

    /**
     * Sends a played or read receipt for one message key, with state 9 for played and 13 for read;
     * the RelayCallback gets the same state. Other keys, a null value or an inactive session send
     * no receipt, but a 200 status and the ack go out in every case.
     */
    @Override
    public final void onChatKeyed(String chatJid, String requestId, String key, Message2.MessageKey value) {
        if (QrSession.isActive()) {
            if (value != null && ("played".equals(key) || "read".equals(key))) {
                int chatState;
                if ("played".equals(key)) {
                    chatState = 9;
                } else {
                    chatState = 13;
                }
                receiptManager.sendReceipt(value, chatState, new RelayCallback(this, chatState));
            }
        }
        sendSuccessAck(chatJid, requestId);
    }

    /**
     * Marks a chat read up to a message, or unread when count is -2. Reads for status@broadcast go
     * to SetReadTask. For other chats the browser's key must agree with local state, or the answer
     * is 409 or 400. Repeated ids get no answer at all, while an inactive session or null chat jid
     * gets 400.
     */
    @Override
    public final void onChatKeyedPositioned(final String chatId, final String requestId, final String chatJid, final Message2.MessageKey messageKey, final int count) {
        if (QrSession.isActive() && chatJid != null) {
            if (!messageSender.isHandled(requestId)) {
                final Message2 message = messageStore.getMessage(messageKey);
                if ("status@broadcast".equals(chatJid)) {
                    BackgroundWorker.execute(new SetReadTask(this, message, chatId, requestId));
                } else {
                    final Message2 last = messageLookup.getLastMessage(chatJid);
                    final int unreadCount = chatInfoStore.getUnreadCount(chatJid);
                    // -2 succeeds only when the key matches the last message (both null also
                    // counts) and the chat has no unread messages. For example, an unread count of
                    // 2 gives 409.
                    if (count == -2) {
                        if ((last == null && messageKey == null || last != null && last.key.equals(messageKey)) && unreadCount == 0) {
                            readReceiptManager.markUnread(chatJid, false);
                            sendSuccessAck(chatId, requestId);
                        } else {
                            qrSession.setResponseStatus(requestId, 409);
                            messageSender.sendStatus(requestId, 409);
                            ackSender.sendAck(requestId, chatId, "web");
                            Log.e("app/xmpp/recv/qr_action_set_unread");
                        }
                    } else if (message != null && (last != null && messageKey.equals(last.key) || unreadCount >= count)) {
                        readReceiptManager.markRead(sessionStore.context, chatJid, false, messageKey, count);
                        notificationManager.update(sessionStore.context);
                        final PresenceTracker presenceTracker = this.presenceTracker;
                        if (presenceTracker.listener != null) {
                            presenceTracker.listener.onChatRead(chatJid);
                        }
                        sendSuccessAck(chatId, requestId);
                    } else if (unreadCount == 0) {
                        sendSuccessAck(chatId, requestId);
                    } else {
                        acknowledge(chatId, requestId, 400);
                        Log.e("app/xmpp/recv/qr_action_set_read null");
                    }
                }
            }
        } else {
            acknowledge(chatId, requestId, 400);
            Log.e("app/xmpp/recv/qr_action_set_read malformed action");
        }
    }

    /**
     * Decides whether a browser may start or resume a web session. Type "challenge" answers an
     * earlier challenge. Otherwise, while a different browser holds the active session, only
     * "required" may go on. The remaining requests authenticate by stored token, and a known
     * browser whose token fails gets a challenge. The ack is sent at the end of every path.
     */
    @Override
    public final void onChatDetails(String chatId, String requestId, String ref, String browserId, String token, String type, String resumeType) {
        if ("challenge".equals(type)) {
            final QrSession session = this.qrSession;
            // The pending challenge is consumed only when it matches this ref and browser id. On a
            // mismatch it stays pending, and the reply is treated as having no challenge.
            QrSession.Challenge challenge = session.pendingChallenge;
            if (challenge != null && challenge.matches(ref, browserId)) {
                session.pendingChallenge = null;
            } else {
                challenge = null;
            }
            if (challenge != null) {
                final String challengeValue = challenge.value;
                final ChatDetails chatDetails = this.qrSession.getBrowsers().get(browserId);
                String secret;
                // The stored secret is base64, and its decoded bytes 32 to 63 form the mac key, so
                // the decoded secret must be at least 64 bytes or arraycopy throws. The token must
                // equal the NO_WRAP base64 (flag 2) of HmacHelper.compute over the decoded
                // challenge.
                if (chatDetails != null) {
                    final byte[] decoded = Base64.decode(chatDetails.secret, 0);
                    final byte[] macKey = new byte[32];
                    System.arraycopy(decoded, 32, macKey, 0, 32);
                    final byte[] signature = HmacHelper.compute(macKey, Base64.decode(challengeValue, 0));
                    if (signature != null && Base64.encodeToString(signature, 2).equals(token)) {
                        secret = chatDetails.secret;
                    } else {
                        secret = null;
                    }
                } else {
                    secret = null;
                }
                if (secret != null) {
                    Log.i("app/xmpp/recv/qr_action_initiate challenge passed");
                    // After a passed challenge: "resume" resets any active session and starts mode
                    // 2. "required" ends the current session and starts mode 1. With no active
                    // session, mode 1 starts directly, and the current browser restarts its own
                    // session. A different browser, while one is active, gets result 0.
                    if ("resume".equals(challenge.type)) {
                        if (QrSession.isActive() && !this.qrSession.resetState(false)) {
                            Log.e("qrsession/resetState/error/commit_failed");
                        }
                        this.chatBroadcaster.startSession(ref, secret, browserId, null, 2);
                    } else if ("required".equals(challenge.type)) {
                        this.messageSender.endSession(false);
                        this.chatBroadcaster.startSession(ref, secret, browserId, null, 1);
                    } else if (!QrSession.isActive()) {
                        this.chatBroadcaster.startSession(ref, secret, browserId, null, 1);
                    } else if (QrSession.isCurrentBrowser(browserId)) {
                        this.messageSender.endSession(false);
                        this.chatBroadcaster.startSession(ref, secret, browserId, null, 1);
                    } else {
                        Log.e("app/xmpp/recv/qr_action initiate challenge conflict currB: " + QrSession.currentBrowser + " reqB: " + browserId);
                        this.messageSender.sendInitResult(0, ref, null);
                    }
                } else {
                    // A failed challenge clears the login token from memory and from the "qr_data"
                    // preferences, then answers result 1.
                    Log.e("app/xmpp/recv/qr_action_initiate " + challenge.type + " challenge failed currB: " + QrSession.currentBrowser + " reqB: " + browserId);
                    final SharedPreferences.Editor editor = this.qrSession.appContext.context.getSharedPreferences("qr_data", android.content.Context.MODE_PRIVATE).edit();
                    QrSession.token = null;
                    editor.remove("token");
                    if (!editor.commit()) {
                        Log.e("qrsession/clearLoginToken/error/commit_failed");
                    }
                    this.messageSender.sendInitResult(1, ref, null);
                }
            } else if (this.qrSession.isKnownBrowser(browserId)) {
                this.messageSender.sendInitResult(0, ref, null);
            }
        } else if (QrSession.isActive() && !QrSession.isCurrentBrowser(browserId) && !"required".equals(type)) {
            Log.e("app/xmpp/recv/qr_action_initiate " + type);
            if (this.qrSession.isKnownBrowser(browserId)) {
                this.messageSender.sendInitResult(0, ref, null);
            } else {
                this.messageSender.sendInitResult(1, ref, null);
            }
        } else {
            final QrSession session = this.qrSession;
            // The token path needs the record from getActiveBrowser to exist with a token equal to
            // the one sent; its secret then starts the session.
            final ChatDetails chatDetails = session.getActiveBrowser(session.getBrowsers().get(browserId));
            String secret;
            if (chatDetails != null) {
                if (chatDetails.token.equals(token)) {
                    secret = chatDetails.secret;
                } else {
                    secret = null;
                }
            } else {
                secret = null;
            }
            if (secret != null) {
                // "required" with resumeType "resume" starts mode 3 instead of 1. Any other type
                // ends an active session first and starts mode 1.
                if ("resume".equals(type)) {
                    if (QrSession.isActive() && !this.qrSession.resetState(false)) {
                        Log.e("qrsession/resetState/error/commit_failed");
                    }
                    this.chatBroadcaster.startSession(ref, secret, browserId, null, 2);
                } else if ("required".equals(type)) {
                    this.messageSender.endSession(false);
                    this.chatBroadcaster.startSession(ref, secret, browserId, null, ("resume".equals(resumeType)) ? 3 : 1);
                } else {
                    if (QrSession.isActive()) {
                        this.messageSender.endSession(false);
                    }
                    this.chatBroadcaster.startSession(ref, secret, browserId, null, 1);
                }
            } else if (this.qrSession.isKnownBrowser(browserId)) {
                final QrSession pendingSession = this.qrSession;
                final QrSession.Challenge pending = pendingSession.pendingChallenge;
                String challengeValue;
                if (pending != null && requestId != null && requestId.equals(pending.requestId) && type != null && type.equals(pending.type) && pending.matches(ref, browserId)) {
                    challengeValue = pending.value;
                } else {
                    challengeValue = QrSession.newChallenge();
                    pendingSession.pendingChallenge = new QrSession.Challenge(challengeValue, type, requestId, ref, browserId);
                }
                this.messageSender.sendInitResult(2, ref, challengeValue);
                Log.i(new StringBuilder("app/xmpp/recv/qr_action_initiate ").append(type)
                        .append(" token verification failed, sending challenge ").append(challengeValue).append(". bId: ")
                        .append(browserId).append(" local: ").append(QrSession.token != null).append(" recv: ").append(token != null)
                        .append(" hasSecret: ").append(QrSession.secret != null).toString());
            } else {
                // An unknown browser without a valid token gets result 1.
                Log.e("app/xmpp/recv/qr_action_initiate session=" + QrSession.isActive() + ", unknown browser " + browserId);
                this.messageSender.sendInitResult(1, ref, null);
            }
        }
        this.ackSender.sendAck(requestId, chatId, "web");
    }

    /**
     * Completes a successful sync. Ref, token, secret and browser id go to static QrSession fields
     * and the "qr_data" preferences. The browser's row in "sessions" is inserted or replaced, and
     * the foreground service setting is updated. Commit failures are only logged, so the in-memory
     * values still change.
     */
    @Override
    public final void onChatFlags(String ref, String secret, String browserId, String token, String os, String browserType, boolean timeout, boolean foregroundService) {
        Log.i("app/xmpp/recv/qr_sync success " + ref + " " + os + " " + browserType);
        timer.logEvent("qr success");
        final QrSession qrSession = this.qrSession;
        qrSession.pendingChallenge = null;
        // browser_changed is computed before currentBrowser is overwritten below; if it were
        // computed after, it would always be false. A different browser also clears the epoch and
        // the id cache.
        if (!QrSession.isCurrentBrowser(browserId)) {
            Log.i("qrsession/onQrSync/clear epoch idcache");
            QrSession.epoch = null;
            qrSession.clearIdCache();
        }
        final boolean browserChanged = !QrSession.isCurrentBrowser(browserId);
        QrSession.browserChanged = browserChanged;
        final SharedPreferences.Editor editor = qrSession.appContext.context.getSharedPreferences("qr_data", android.content.Context.MODE_PRIVATE).edit();
        editor.putBoolean("browser_changed", browserChanged);
        if (!editor.commit()) {
            Log.e("qrsession/onQrSync/success/commit_failed_browser_change");
        }
        QrSession.currentRef = ref;
        if (!qrSession.commitString("qr_data", "ref", ref)) {
            Log.e("qrsession/onQrSync/success/commit_failed_ref");
        }
        QrSession.token = token;
        if (!qrSession.commitString("qr_data", "token", token)) {
            Log.e("qrsession/onQrSync/success/commit_failed_token");
        }
        // The secret is saved only when one was sent, so a sync without a secret leaves the stored
        // one alone.
        if (secret != null && !qrSession.saveSecret(secret, true)) {
            Log.e("qrsession/onQRSync/success/commit_failed_secret");
        }
        // A null browser id leaves the current browser unchanged and skips the record, location
        // and foreground service steps.
        if (browserId != null) {
            QrSession.currentBrowser = browserId;
            if (!qrSession.commitString("qr_data", "browser", browserId)) {
                Log.e("qrsession/onQRSync/success/commit_failed_curr_browser");
            }
        }
        if (browserId != null) {
            Log.i("qrsession/set_browser " + browserId + " " + os + " " + browserType + " " + foregroundService);
            ChatDetails chatDetails = qrSession.getBrowsers().get(browserId);
            boolean isNewBrowser = false;
            // A new browser gets a fresh record. A known one keeps its old secret when none was
            // sent, resets lastPing to 0, and keeps the foreground service flag on if either the
            // stored or the new value is true.
            if (chatDetails == null) {
                chatDetails = new ChatDetails(browserId, secret, token, os, browserType, timeout, foregroundService);
                qrSession.getBrowsers().put(browserId, chatDetails);
                isNewBrowser = true;
            } else {
                if (secret != null) {
                    chatDetails.secret = secret;
                }
                chatDetails.token = token;
                chatDetails.os = os;
                chatDetails.browserType = browserType;
                chatDetails.timeout = timeout;
                chatDetails.lastPing = 0L;
                foregroundService = chatDetails.foregroundService || foregroundService;
            }
            chatDetails.lastActive = System.currentTimeMillis();
            final BrowserSessionStore browserSessions = qrSession.browserSessions;
            // The row mirrors the record. replaceOrThrow replaces a row whose key conflicts and
            // throws on other database errors, which then propagate out of this callback.
            final ContentValues values = new ContentValues();
            values.put("browser_id", browserId);
            values.put("secret", chatDetails.secret);
            values.put("token", token);
            values.put("os", os);
            values.put("browser_type", browserType);
            values.put("last_active", System.currentTimeMillis());
            values.put("timeout", timeout);
            values.put("fservice", foregroundService);
            browserSessions.dbHelper.getWritableDatabase().replaceOrThrow("sessions", null, values);
            qrSession.notifyObservers();
            if (isNewBrowser) {
                // Record the location of a new browser login
                final RestrictedPermissions locationAccess = new RestrictedPermissions(qrSession.appContext.context, qrSession.permissions);
                // A last known fix counts only if it is less than 120,000 ms old; for example, a
                // fix from 90 s ago is stored at once on BackgroundWorker. Otherwise updates are
                // requested with zero interval and distance, and the listener is removed after 60
                // s whether or not a fix arrived.
                final Location location = locationAccess.getLastKnownLocation(2);
                if (location != null && location.getTime() + 120000L > System.currentTimeMillis()) {
                    Log.i("qrsession/location/last " + location.getTime());
                    BackgroundWorker.execute(qrSession.new LocationUpdater(chatDetails, location));
                } else {
                    final LocationListener listener = qrSession.new BrowserLocationListener(chatDetails, locationAccess);
                    locationAccess.requestLocationUpdates(2, 0L, 0L, listener);
                    final UiHandler uiHandler = qrSession.uiHandler;
                    uiHandler.postDelayed(() -> locationAccess.removeUpdates(listener), 60000L);
                }
            }
            QrSession.foregroundService = foregroundService;
            qrSession.updateForegroundService();
        }
        this.appPreferences.edit().putBoolean("qr_education", false).apply();
        this.qrSession.markActive();
        this.qrSession.scheduleIdleCheck();
    }

    /**
     * Marks or unmarks chat jid according to b, recording 200 for pushId, which serves as the
     * request id. sendSuccessAck runs whatever the session state, so inactive or repeated requests
     * also receive 200, acked under action.
     */
    @Override
    public final void onChatToggle(final String action, final String pushId, final String jid, final boolean b) {
        if (QrSession.isActive() && !messageSender.isHandled(pushId)) {
            if (b) {
                muteManager.markChat(jid);
            } else {
                muteManager.unmarkChat(jid);
            }
            qrSession.setResponseStatus(pushId, 200);
        }
        sendSuccessAck(action, pushId);
    }

    @Override
    public final void onSetStatusPrivacy(final String chatId, final String requestId, final ArrayList<String> list, final String s) {
        // An inactive session or repeated id sends no status, and the ack below goes out
        // regardless.
        if (QrSession.isActive() && !messageSender.isHandled(requestId)) {
            int i;
            // Privacy types map to 1, 2 and 0 (the status privacy modes: except, only, contacts). Unknown types are logged and only acked, with no
            // status sent.
            if ("blacklist".equals(s)) {
                i = 1;
            } else if ("whitelist".equals(s)) {
                i = 2;
            } else if ("contacts".equals(s)) {
                i = 0;
            } else {
                Log.w("app/xmpp/recv/web_action_set_status_privacy invalid type=" + s);
                // -1 marks an unknown type so that no task is started.
                i = -1;
            }
            if (i != -1) {
                BackgroundWorker.execute(new SendPrivacyListTask(this, i, list, requestId));
            }
        }
        ackSender.sendAck(requestId, chatId, "web");
        qrSession.markActive();
        qrSession.scheduleIdleCheck();
    }

    @Override
    public final void onChatSchedule(final String action, final String pushId, final boolean enabled, final String name, final String value, final long timestamp, final String extra) {
        // Forwards every field to MessageSender.sendAction unchanged; no ack or session refresh
        // happens here.
        messageSender.sendAction(action, pushId, enabled, name, value, timestamp, extra);
    }

    /**
     * Builds a chat summary for the browser: status, timestamp, flags, unread count and pin time
     * from the stores, plus the contact name. A missing contact leaves name unset, and an empty
     * name becomes null.
     */
    final WebQuery buildResponse(final String jid, final int status) {
        final WebQuery response = new WebQuery();
        response.status = status;
        response.timestamp = chatInfoStore.getTimestamp(jid);
        response.flags = chatInfoStore.getFlags(jid);
        response.jid = jid;
        response.unreadCount = chatInfoStore.getUnreadCount(jid);
        final ContactInfo contact = chatInfoLoader.findContact(jid);
        if (contact != null) {
            response.name = (TextUtils.isEmpty(contact.name) ? null : contact.name);
        }
        response.pinTime = muteManager.getPinTime(jid);
        return response;
    }

    @Override
    public final void onChatRemoved(final String chatId, final String requestId) {
        // Only acks; no state changes and no session refresh.
        ackSender.sendAck(requestId, chatId, "web");
    }

    @Override
    public final void onChatMoved(final String chatId, final String requestId, final String target) {
        // Sends a request for target through MessageService, with success, error-code and
        // exception callbacks bound to the request id; a null target gets 400. The ack and session
        // refresh follow in every case, and repeated ids get only the ack.
        if (QrSession.isActive() && !messageSender.isHandled(requestId)) {
            if (target != null) {
                final WebRequest request = new WebRequest(requestId, "set");
                groupActions.sendRequest(target, new SuccessCallback(this, requestId, target), new ErrorCodeCallback(this, requestId), new ExceptionCallback(this, requestId), request);
            } else {
                qrSession.setResponseStatus(requestId, 400);
                messageSender.sendStatus(requestId, 400);
            }
        }
        ackSender.sendAck(requestId, chatId, "web");
        qrSession.markActive();
        qrSession.scheduleIdleCheck();
    }

    @Override
    public final void onChatRenamed(final String chatId, final String requestId) {
        // Only acks, like onChatRemoved.
        ackSender.sendAck(requestId, chatId, "web");
    }

    @Override
    public final void onChatRelabeled(final String chatId, final String requestId, final String label) {
        // The label change runs on BackgroundWorker through SetStatusTask; no ack is sent here.
        BackgroundWorker.execute(new SetStatusTask(this, requestId, label, chatId));
    }

    @Override
    public final void onChatDeleted(String chatId, String pushId, String pushName) {
        // The push name update runs on BackgroundWorker through SetPushNameTask; no ack is sent
        // here.
        BackgroundWorker.execute(new SetPushNameTask(this, pushName, pushId, chatId));
    }

    /** The handler with the app's stores and senders; the message dispatcher makes it for the first web event. */
    public static WebMessageHandler create(android.content.Context context) {
        final AppContext appContext = AppContext.instance;
        final PresenceTracker presenceTracker = PresenceTracker.INSTANCE;
        // One AlarmScheduler serves both ChatStateManager and this handler, and one AckSender
        // serves both this handler and WebSessionManager, so both paths use the same objects. The
        // same MessageStore also backs the MessageInserter, and ContactStore.getInstance fills
        // both contactStore and chatInfoLoader.
        final AlarmScheduler alarmScheduler = new AlarmScheduler();
        final AckSender ackSender = new AckSender();
        final MessageStore messageStore = MessageStore.getInstance();
        return new WebMessageHandler(appContext, Clock.getInstance(), new UiHandler(), new PushManager(), new ChatArchiver(), new MeManager(), new MediaUploader(),
                new ChatInfoStore(), new QrSession(appContext), new MessageService(), new ChatDeleter(), ContactStore.getInstance(),
                new ChatStateManager(presenceTracker, alarmScheduler), ackSender, JobManager.getInstance(), new ContactNameResolver(), new ChatRepository(),
                MessageSender.getInstance(), MessageFactory.getInstance(), new ChatLister(), MediaJobManager.getInstance(), new PresenceUpdater(), new MessageQueryStore(),
                BlockList.getInstance(), messageStore, new MessageInserter(messageStore, com.mivevia.data.DataEvents.getInstance()), new GroupManager(), new MessageLookup(),
                ChatSettingsStore.getInstance(), alarmScheduler, new HandlerProvider(), new ReceiptManager(), StatusList.getInstance(), new NotificationUpdater(),
                NetworkStatus.getInstance(), new AvailabilityManager(), new StatusUpdater(), new StatusMessageFactory(), new BroadcastManager(), new EphemeralManager(),
                Preferences.getInstance(), ThemeManager.getInstance(), new ChatLabels(), new SystemMessageFactory(), new GroupInfo(), new WebSessionManager(ackSender),
                new ReadReceiptManager(), ContactSettings.getInstance(), presenceTracker, ContactStore.getInstance());
    }
}
