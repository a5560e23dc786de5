/*
 * Runs one chat screen. onCreate reads the "jid" extra, takes the group and broadcast flags from
 * its suffix, wires the list, entry, attach popup, search, header and pickers, and starts the
 * first message load. The messages live in one list, oldest first, which the adapter reads
 * directly; every load, send, forward or delete changes that list and then runs
 * ConversationAdapterRefreshRunnable. A static Tracker records which chat is resumed so that other
 * code can find or close it. Work done off the main thread comes back through the main-looper
 * handler before it touches views.
 */
package com.mivevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.provider.ContactsContract;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gb.CodesOther.TranslationFetchTask;
import com.gb.atnfas.GB;
import com.lanvedor.plus.Utils;
import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.contact.photos.AvatarLoaderRegistry;
import com.mivevia.data.BlockList;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;
import com.mivevia.predraw.PreDrawQueue;
import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The chat with the "jid" extra: its messages, one row each, and the entry that sends a text.
 */
public class Conversation extends android.support.v4.app.FragmentActivity {
    /**
     * One tracker for the whole process: every Conversation writes into this same instance on
     * resume and pause.
     */
    private static final Tracker tracker = new Tracker();

    /** Which chat is on screen; its new messages are read at once. */
    public static final class Tracker {
        /**
         * Volatile, so readers on other threads see the latest value the main thread wrote; it is
         * null until a chat resumes and again after it pauses.
         */
        volatile String openJid;
        /**
         * A weak reference, so the tracker never keeps a finished screen from being collected; it
         * is not cleared on pause, only replaced on the next resume.
         */
        volatile java.lang.ref.WeakReference<Conversation> open;

        public boolean isOpen(String jid) {
            // A null jid never matches, and a null openJid makes equals false, so no chat counts
            // as open between a pause and the next resume.
            return jid != null && jid.equals(this.openJid);
        }

        /** The chat screen on show, if it is jid's; else null. */
        public Conversation openFor(String jid) {
            // Both tests must pass: a screen that is still referenced but paused has openJid null
            // and is not returned.
            Conversation conversation = this.open == null ? null : this.open.get();
            return conversation != null && isOpen(jid) ? conversation : null;
        }
    }

    public static Tracker getTracker() {
        return tracker;
    }

    /**
     * The "jid" extra is the one that onCreate and onResume read back.
     */
    public static Intent intentForJid(Context context, String jid) {
        return new Intent(context, Conversation.class).putExtra("jid", jid);
    }

    public static Intent intentForChat(Context context, ChatInfo chat) {
        return intentForJid(context, chat.jid);
    }

    public static Intent intentForContact(Context context, ChatInfo contact) {
        return intentForJid(context, contact.jid);
    }

    /** The stages of its opening; PreDrawQueue records the first draw in it. */
    public final ConversationTimings timings = new ConversationTimings();
    /** Whether this is the screen made again after a configuration change. */
    public boolean isRecreated;
    public String jid;
    public boolean isGroup;
    public boolean isBroadcastList;
    /** The message the next one quotes; none while nothing is being quoted. */
    public Message2 quotedMessage;
    /** The attach button's popup of choices (ReminderPopupWindow). */
    public ReminderPopupWindow attachmentPopup;
    public final com.mivevia.payments.PaymentsManager paymentsManager = com.mivevia.payments.PaymentsManager.getInstance();
    public ChatInfo contact;
    public final ContactDisplayNames contactNames = ContactDisplayNames.getInstance();
    public final ContactActions contactActions = new ContactActions();
    public final BlockHelper blockHelper = new BlockHelper();
    public ListView listView;
    public ConversationAdapter adapter;
    public EditText entry;
    public View overlayView;
    public final Set<Message2.MessageKey> unmatchedKeys = new HashSet<>();
    final List<Message2> messages = new ArrayList<>();
    ConversationRowFactory rowFactory;
    EmojiPicker emojiPicker;
    /**
     * Counts loads; onContentLoaded drops any answer whose id is not the latest.
     */
    private long loadId;
    /**
     * Bound to the main looper, so runnables posted from worker threads run where views may be
     * touched.
     */
    public final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    public com.mivevia.data.ChatsStore chatsStore;
    /** The pinned message's banner over the messages, once one was shown. */
    public View bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isRecreated = savedInstanceState != null;
        this.jid = getIntent().getStringExtra("jid");
        this.isGroup = this.jid != null && this.jid.endsWith("@g.us");
        this.isBroadcastList = this.jid != null && this.jid.endsWith("@broadcast");
        // contact is read later without a null check (the unknown-sender bar, SubtitleFetcher), so
        // the store has to return an entry here.
        this.contact = ChatDataStore.getInstance().getChatInfo(this.jid);
        this.chatsStore = new com.mivevia.data.ChatsStore(com.mivevia.data.MessageStore.getInstance());
        setContentView(R.layout.conversation);
        ((TextView) findViewById(R.id.conversation_contact_name)).setText(GB.getContactName(this, this.jid == null ? null : this.jid.split("@")[0]));
        this.listView = (ListView) findViewById(android.R.id.list);
        this.rowFactory = new ConversationRowFactory(AvatarLoaderRegistry.getInstance());
        // The adapter reads messages, which stays empty until loadMessages fills it at the end of
        // onCreate.
        this.adapter = new ConversationAdapter();
        this.listView.setAdapter(this.adapter);
        this.entry = (EditText) findViewById(R.id.conversation_entry);
        this.overlayView = findViewById(R.id.conversation_scroll_bottom);
        View send = findViewById(R.id.conversation_send);
        send.setOnClickListener(new ConversationClickListener(this));
        send.setOnLongClickListener(new ConversationLongClickListener2(this));
        findViewById(R.id.conversation_attach).setOnClickListener(new ConversationGroupCheckListener(this));
        // Both fields hold the same window, so dismissing through either one closes it.
        this.popup = this.attachmentPopup = new ReminderPopupWindow(this, ActivityTools.getInstance(), this.jid);
        View choices = this.attachmentPopup.container;
        // The choices inside the popup's container get their listeners here; the location choice
        // goes straight to onAttachLocationClick.
        choices.findViewById(android.arch.persistence.a.c.c_2.pf).setOnClickListener(new ConversationGroupGuardOneClickListener(this));
        choices.findViewById(android.arch.persistence.a.c.c_2.ph).setOnClickListener(new ConversationGroupGuardTwoClickListener(this));
        choices.findViewById(android.arch.persistence.a.c.c_2.oZ).setOnClickListener(new ConversationGroupGuardThreeClickListener(this));
        choices.findViewById(android.arch.persistence.a.c.c_2.pk).setOnClickListener(new ConversationPaymentsClickListener(this));
        choices.findViewById(android.arch.persistence.a.c.c_2.pj).setOnClickListener(view -> onAttachLocationClick());
        // The audio and contact choices are wired by AttachPickers, which also takes their results
        // first in onActivityResult.
        this.pickers.register(choices);
        findViewById(R.id.conversation_gif).setOnClickListener(view -> this.gifPreview.open());
        Utils.paintAttachIcons(this, choices);
        findViewById(R.id.conversation_contact_name).setOnClickListener(new ConversationContactInfoListener(this));
        findViewById(R.id.utils_emoji_picker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is passed in and then replaced by toggle's result, so the picker
                // carries over from tap to tap; it starts as null.
                emojiPicker = EmojiPicker.toggle(emojiPicker, (android.view.ViewGroup) findViewById(R.id.conversation_emoji_panel), entry);
            }
        });
        findViewById(R.id.conversation_voice_call).setOnClickListener(new ConversationBListener(this));
        findViewById(R.id.conversation_video_call).setOnClickListener(new ConversationButtonClickListener(this));
        // A sender not in the address book: add them (dialog 11) or block them (dialog 12).
        if (!this.isGroup && !this.contact.hasDisplayName() && this.contactNames.getDisplayName(this, this.contact, this.jid).startsWith("+")) {
            // The bar shows only in a one-to-one chat whose contact has no display name and whose
            // shown name starts with "+"; contact must not be null here.
            findViewById(R.id.conversation_unknown_sender).setVisibility(View.VISIBLE);
            findViewById(R.id.conversation_unknown_add).setOnClickListener(new ConversationDialogCode11Listener(this));
            // A tap on the bar itself and dialog 1's retry both go through
            // ConversationSendClickListener.
            findViewById(R.id.conversation_unknown_sender).setOnClickListener(new ConversationSendClickListener(this));
            findViewById(R.id.conversation_unknown_block).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(12);
                }
            });
        }
        findViewById(R.id.conversation_banner_close).setOnClickListener(new ConversationHideBannerListener(this));
        this.listView.setOnKeyListener(new ConversationKeyListener(this));
        this.listView.setOnTouchListener(new ConversationTouchListener(this));
        // The scroll button, the search bar, the title bar's second line.
        this.overlayView.setOnClickListener(new ConversationHideListener(this));
        this.entry.setOnClickListener(new ConversationScrollToBottomListener(this));
        // Every scroll checks again whether the last row is visible, so the scroll-to-bottom
        // button follows the list.
        this.listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                updateScrollButton();
            }
        });
        // The search bar watches the search entry: each edit resets the search position and posts
        // a RefreshChildrenTask with the new query.
        this.searchBar = new SearchBar();
        this.searchEntry = (EditText) findViewById(R.id.conversation_search_entry);
        this.searchEntry.addTextChangedListener(this.searchBar);
        this.searchEntry.setOnEditorActionListener(new EditorActionListener(this.searchBar));
        findViewById(R.id.conversation_search_up).setOnClickListener(new ShowSearchClickListener(this.searchBar));
        findViewById(R.id.conversation_search_down).setOnClickListener(new HideSearchClickListener(this.searchBar));
        findViewById(R.id.conversation_search_close).setOnClickListener(new ConversationXListener(this));
        findViewById(R.id.conversation_menu).setOnClickListener(new ConversationZListener(this));
        // subtitleView is assigned before the fetch thread starts, because the posted update
        // writes into it.
        this.subtitleView = (TextView) findViewById(R.id.conversation_subtitle);
        // The about text is read on a plain thread; SubtitleFetcher captures contact.jid while
        // still on the main thread and posts the result back through handler.
        new Thread(new SubtitleFetcher()).start();
        findViewById(R.id.conversation_call_bar).setOnClickListener(new ConversationVoipOpenListener(this));
        this.subtitleView.setOnClickListener(new ConversationChatLinkListener(this));
        // Registered here and unregistered in onDestroy; rowsListener keeps only the status
        // changes for this chat.
        com.mivevia.data.MessageNotifier.getInstance().register(this.rowsListener);
        this.mentionPicker = (MentionPickerView) findViewById(R.id.conversation_mention_picker);
        // The picker works on this entry, and its visibility changes go to
        // ConversationMentionPickerListener.
        this.mentionPicker.entry = this.entry;
        this.mentionPicker.visibilityListener = new ConversationMentionPickerListener(this);
        // Only group chats refresh the mention picker, and they do so after every edit of the
        // entry.
        if (this.isGroup) {
            this.entry.addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(android.text.Editable s) {
                    mentionPicker.update(jid);
                }
            });
        }
        Utils.setConversationBackground(this);
        Utils.setChatEmojiBtnLongClick(this);
        Utils.setChatImageBtnClick(this);
        // The first load raises loadId to 1, and the list fills when onContentLoaded accepts that
        // id.
        loadMessages();
        // Its content is ready now: the first draw is the time to report, once it is done.
        PreDrawQueue firstDraw = new PreDrawQueue(getWindow());
        firstDraw.pending.add(new PreDrawQueue.PendingUpdate(this));
        // Posting flush to the decor view runs it from the main queue after onCreate has returned,
        // not inside it.
        getWindow().getDecorView().post(firstDraw.flusher::flush);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracker takes the intent's jid again, so each resume marks this chat as open; a
        // screen that resumes later overwrites both fields.
        tracker.openJid = getIntent().getStringExtra("jid");
        tracker.open = new java.lang.ref.WeakReference<>(this);
        // Posted, so the header refresh runs after the resume pass, on the main thread.
        this.handler.post(new UpdateTitleTask(this.titleBar));
        // The call bar shows while a call has a peer jid and hides otherwise; this is checked on
        // every resume.
        findViewById(R.id.conversation_call_bar).setVisibility(com.lanvedor.voipcalling.Voip.getPeerJid() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only openJid is cleared: the weak reference stays but isOpen fails, so openFor and
        // finishIfOpen skip a paused chat.
        tracker.openJid = null;
    }

    @Override
    protected void onDestroy() {
        // Teardown undoes onCreate: the row factory is released, the status listener is removed,
        // and a running link thread is told to stop and is interrupted out of any wait.
        this.rowFactory.release();
        com.mivevia.data.MessageNotifier.getInstance().unregister(this.rowsListener);
        if (this.linkifier.thread != null) {
            this.linkifier.thread.stopped = true;
            this.linkifier.thread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Numbered dialogs: 11 adds or shares an unknown sender, 2 reports that location is off,
        // 106 answers a send to a blocked chat, 1 offers continue, retry or decline for an unknown
        // sender, and 12 confirms a block; any other id goes to the base class.
        switch (id) {
            case 11:
                return new AlertDialog.Builder(this)
                        .setPositiveButton(R.string.conversation_add_new_contact, new ConversationDialogCode11ContactListener(this))
                        .setNeutralButton(R.string.conversation_share_contact, new ConversationDialogCode11ShareListener(this)).create();
            case 2:
                return new AlertDialog.Builder(this).setMessage(R.string.location_picker_providers_off)
                        .setPositiveButton(R.string.location_picker_settings, new ConversationLocationSettingsListener(this))
                        .setNegativeButton(android.R.string.cancel, null).create();
            case 106:
                return new AlertDialog.Builder(this).setMessage(R.string.message_reply_blocked)
                        .setPositiveButton(R.string.message_reply_unblock, new ConversationClearDialogListener(this))
                        .setNegativeButton(android.R.string.ok, new ConversationSimpleDialogClickListener(this)).create();
            case 1:
                // Cancelling dialog 1 runs the same listener as a click with which set to 0.
                return new AlertDialog.Builder(this).setMessage(R.string.conversation_unknown_continue)
                        .setPositiveButton(R.string.conversation_continue, new ConversationDialogCListener(this))
                        .setNeutralButton(R.string.conversation_retry, new ConversationDialogEListener(this))
                        .setNegativeButton(R.string.conversation_decline, new ConversationDialogFListener(this))
                        .setOnCancelListener(dialog -> new ConversationDialogDListener(this).onClick(dialog, 0)).create();
            case 12:
                return new AlertDialog.Builder(this).setMessage(R.string.conversation_block_confirm)
                        .setPositiveButton(android.R.string.ok, new ConversationDialogClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new ConversationDialogCode12Listener(this)).create();
            default:
                return super.onCreateDialog(id);
        }
    }

    /** The address book's form for a new contact, with the chat's number. */
    final void addContact(String number) {
        // Only the phone number is filled in on the address book's insert form.
        startActivity(new Intent(ContactsContract.Intents.Insert.ACTION).setType(ContactsContract.RawContacts.CONTENT_TYPE)
                .putExtra(ContactsContract.Intents.Insert.PHONE, number));
    }

    /** Sends the chat's number and name to another app. */
    final void shareContact(String number, String name) {
        // The shared text is the name, a space and the number, for example "name +123"; the
        // chooser has no title.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, name + " " + number);
        startActivity(Intent.createChooser(send, null));
    }

    /** After the block: the chat closes. */
    final void finishBlockFlow() {
        // finish is moved onto the main thread, so callers on other threads can use this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Asks before a call to the chat; its OK counts the question ("call_confirmation_dialog_count")
     * and hands the call to the call helper.
     */
    public static final class CallConfirmationDialogFragment extends android.app.DialogFragment {
        public final com.mivevia.core.AppPreferences settings = com.mivevia.core.AppPreferences.getInstance();
        public final ChatActionHelper callHelper = new ChatActionHelper();

        /**
         * The jid and the call kind go in the arguments bundle, so the fragment can build the
         * dialog again after recreation.
         */
        static CallConfirmationDialogFragment newInstance(String jid, boolean video) {
            CallConfirmationDialogFragment fragment = new CallConfirmationDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString("jid", jid);
            arguments.putBoolean("video", video);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The contact is looked up fresh each time the dialog is built.
            ChatInfo contact = ChatDataStore.getInstance().getChatInfo(getArguments().getString("jid"));
            boolean video = getArguments().getBoolean("video");
            String name = ContactDisplayNames.getInstance().getDisplayName(getActivity(), contact, contact.jid);
            // The positive button's label follows the call kind; its listener gets the fragment,
            // the contact, the activity and the video flag.
            return new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.conversation_call_confirm, name))
                    .setPositiveButton(video ? R.string.conversation_video_call : R.string.conversation_voice_call,
                            new CallConfirmationClickListener(this, contact, getActivity(), video))
                    .setNegativeButton(android.R.string.cancel, null).create();
        }
    }

    /** What the chat does on a contact: blocking runs off the main thread. */
    public static final class ContactActions {
        public void perform(Conversation conversation, boolean block, String jid) {
            // Only a block request starts work, on a new thread; when block is false nothing
            // happens.
            if (block) {
                new Thread(new ConversationBlockDialogRunnable(conversation)).start();
            }
        }
    }

    /** Puts a chat on the block list; a group is left as it is. */
    public static final class BlockHelper {
        public void block(Activity activity, ChatInfo contact, boolean isGroup, String origin) {
            // Only the contact's jid goes on the block list; for a group nothing is written.
            if (!isGroup) {
                BlockList.getInstance().block(contact.jid);
            }
        }
    }

    /** Reads the chat's messages; the loader answers through onContentLoaded. */
    final void loadMessages() {
        // Raising the id before the load makes it the only id onContentLoaded will accept: after
        // loads 1 and 2, an answer for load 1 is dropped.
        this.loadId++;
        new ContentLoader(this.jid).load(new ConversationMessageCallback(this, this.loadId));
    }

    final void onContentLoaded(long id, LoadResult result) {
        // A stale answer changes nothing, so the list, the adapter and the scroll button keep the
        // newer state.
        if (id != this.loadId) {
            return;
        }
        // The whole list is replaced, so rows added by sends since the last load are read back
        // from the store instead of being kept twice.
        this.messages.clear();
        this.messages.addAll(result.messages);
        new ConversationAdapterRefreshRunnable(this).run();
        // Besides the immediate refresh, ConversationDelayedRefreshRunnable is posted to the chat
        // store's handler to run later.
        this.chatsStore.handler.post(new ConversationDelayedRefreshRunnable(this));
        // Once the messages are laid out, the scroll button follows them; the listener then goes.
        this.listView.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            // This runs at the first layout after the new rows. The removal is handed to
            // ConversationLayoutListenerRemover through handler, so it happens after this callback
            // returns.
            @Override
            public void onGlobalLayout() {
                updateScrollButton();
                handler.post(new ConversationLayoutListenerRemover(Conversation.this, this));
            }
        });
    }

    /** Shows the chat's pinned message (type 28) over the messages; null hides the banner. */
    final void showBanner(Message2 message) {
        // A null message hides the banner only if one was shown before; before the first banner
        // there is no view to hide.
        if (message == null) {
            if (this.bannerView != null) {
                this.bannerView.setVisibility(View.GONE);
            }
            return;
        }
        // bannerView is looked up when the first banner is shown, and BannerHiddenListener relies
        // on it being set.
        this.bannerView = findViewById(R.id.conversation_banner);
        ((TextView) findViewById(R.id.conversation_banner_text)).setText(message.getData());
        this.bannerView.setVisibility(View.VISIBLE);
    }

    /** The end of the banner's slide out: it leaves the screen. */
    static final class BannerHiddenListener implements android.view.animation.Animation.AnimationListener {
        private final Conversation conversation;

        BannerHiddenListener(Conversation conversation) {
            this.conversation = conversation;
        }

        @Override
        public void onAnimationStart(android.view.animation.Animation animation) {
        }

        @Override
        public void onAnimationEnd(android.view.animation.Animation animation) {
            // showBanner must have run first, or bannerView is still null.
            this.conversation.bannerView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(android.view.animation.Animation animation) {
        }
    }

    /** The mod's "no sending to groups": a group chat takes no message while it is on. */
    static boolean isGroupSendBlocked(Conversation conversation) {
        // Reads the boolean setting "msg_to_Groups" through GB.getBool; a one-to-one chat is never
        // blocked.
        return conversation.isGroup && GB.getBool(conversation, "msg_to_Groups");
    }

    static boolean isGroupRestricted(Conversation conversation) {
        return isGroupSendBlocked(conversation);
    }

    /** The send button: the entry's text goes to the chat. */
    final void handleClick() {
        // Surrounding spaces are dropped, and an entry of spaces only sends nothing.
        String text = this.entry.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // A blocked chat gets dialog 106 and the entry keeps its text, so the dialog's unblock can
        // still send it.
        if (BlockList.getInstance().isBlocked(this.jid)) {
            showDialog(106);
            return;
        }
        // The entry is cleared only after the text has been handed to sendText.
        sendText(text);
        this.entry.setText("");
    }

    final Message2 sendText(String text) {
        // Passing 0 as the quoted row sends the text with no quote.
        Message2 message = ContentLoader.addOutgoingText(this.jid, text, 0);
        // The new message is appended as the newest row and shown at once, without waiting for a
        // reload.
        this.messages.add(message);
        new ConversationAdapterRefreshRunnable(this).run();
        return message;
    }

    /** A long press on send: nothing in the tree gives it a job, so the press is not consumed. */
    final boolean handleLongClick() {
        return false;
    }

    /** The attach button: the popup of attach choices opens over the entry's row, or closes. */
    final void composeMessage() {
        // The same button opens and closes the popup.
        if (this.attachmentPopup.isShowing()) {
            this.attachmentPopup.dismiss();
        } else {
            // The popup is anchored to the attach button's parent, which is the entry's row.
            this.attachmentPopup.showForAnchor(this, (View) findViewById(R.id.conversation_attach).getParent());
        }
    }

    /** The phone's image picker, as the mod's image button opens it (request 21). */
    final void onAttachGalleryClick() {
        // Each choice closes the popup before its picker opens.
        this.attachmentPopup.dismiss();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Result 21 comes back through onActivityResult, where it is sent as an image or, for a
        // path ending in .mp4, as a video.
        startActivityForResult(Intent.createChooser(intent, ""), 21);
    }

    /** The app's own camera (request 22): the photo or video it returns is sent as a picked image is. */
    final void onAttachCameraClick() {
        this.attachmentPopup.dismiss();
        // Result 22 takes the same path as request 21.
        startActivityForResult(new Intent(this, com.mivevia.camera.CameraActivity.class), 22);
    }

    final void onAttachDocumentClick() {
        this.attachmentPopup.dismiss();
        // Any openable document can be picked; it comes back as request 23 and is sent as type 9.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, 23);
    }

    /** The location picker for this chat (request 24), or dialog 2 while every location provider is off. */
    final void onAttachLocationClick() {
        this.attachmentPopup.dismiss();
        android.location.LocationManager manager = (android.location.LocationManager) getSystemService(LOCATION_SERVICE);
        // Dialog 2 appears only when both the GPS and the network providers are off; if either one
        // is on, the picker opens.
        if (!manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                && !manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            showDialog(2);
            return;
        }
        // The picker gets the chat's jid; on OK only a reload follows, since the picker has
        // already stored the message.
        startActivityForResult(new Intent(this, com.mivevia.location.LocationPicker.class).putExtra("jid", this.jid), 24);
    }

    /** A location sent from the picker is in the store: the chat reads its messages again; a picked image or document is sent. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The audio and contact pickers see each result first, and a request code they own stops
        // here.
        if (this.pickers.audio.onActivityResult(requestCode, resultCode, data) || this.pickers.contact.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == 24 && resultCode == RESULT_OK) {
            loadMessages();
        } else if ((requestCode == 21 || requestCode == 22 || requestCode == 23) && resultCode == RESULT_OK && data != null && data.getData() != null) {
            sendMedia(data.getData(), requestCode == 23 ? 9 : String.valueOf(data.getData().getPath()).endsWith(".mp4") ? 3 : 1);
        } else if (requestCode == 25 && resultCode == RESULT_OK && data != null) {
            // Request 25 is the forward picker, and its "jids" list goes to forward.
            forward(data.getStringArrayListExtra("jids"));
        }
    }

    /** A picked image (type 1), camera video (type 3) or document (type 9) is copied into the store's media directory and uploaded, then sent. */
    final void sendMedia(android.net.Uri uri, int type) {
        // A null result, meaning the file could not be read, adds no row.
        Message2 message = sendMedia(this, this.jid, uri, type);
        if (message != null) {
            this.messages.add(message);
            new ConversationAdapterRefreshRunnable(this).run();
        }
    }

    /** Stores and uploads a picked or captured file for the chat jid (the chat screen's and the quick reply's); null when it can't be read. */
    static Message2 sendMedia(android.content.Context context, String jid, android.net.Uri uri, int type) {
        android.content.ContentResolver resolver = context.getContentResolver();
        // The message id is a fresh UUID and is also the file name in the media directory, so two
        // sends never write the same file.
        Message2 message = new Message2(new Message2.MessageKey(jid, true, java.util.UUID.randomUUID().toString()));
        java.io.File file = new java.io.File(FileLocator.getInstance().getMediaDirectory(), message.key.id);
        // The directory is created when missing; mkdirs does nothing when it already exists.
        file.getParentFile().mkdirs();
        // Both streams close when the copy ends or fails; an IOException is logged and returns
        // null before anything is stored.
        try (java.io.InputStream in = resolver.openInputStream(uri); java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            com.lanvedor.util.MediaFileUtils.copy(in, out);
        } catch (java.io.IOException e) {
            com.lanvedor.util.Log.w("conversation/sendmedia " + uri + " " + e);
            return null;
        }
        message.mediaWaType = (byte) type;
        message.mediaMimeType = resolver.getType(uri);
        // When the resolver reports no type, type 3 becomes "video/mp4" and any other type but 9
        // becomes "image/jpeg"; a document keeps null.
        if (message.mediaMimeType == null && type != 9) {
            message.mediaMimeType = type == 3 ? "video/mp4" : "image/jpeg";
        }
        // Media starts at status 1, while texts start at 0.
        message.status = 1;
        message.timestamp = System.currentTimeMillis();
        // The size is read after the copy, so it is the number of bytes actually written.
        message.mediaSize = file.length();
        com.lanvedor.MediaData mediaData = new com.lanvedor.MediaData();
        mediaData.file = file;
        mediaData.fileSize = file.length();
        message.mediaData = mediaData;
        // The message is stored first, then handed to the upload queue as a one-message batch.
        com.mivevia.data.MessageStore.getInstance().addMessage(message);
        com.mivevia.media.MediaJobManager.getInstance().enqueueMediaUpload(new MediaQueue(java.util.Collections.singletonList(message)),
                new com.mivevia.media.resume.MessageBinder(false, true, true), null);
        return message;
    }

    /** A long press on a message opens the message menu for it. */
    final boolean onMessageLongClick(View view, Message2 message) {
        // selectedMessage is set before the menu opens, so the menu's forward, delete and
        // translate all act on this message.
        this.selectedMessage = message;
        return new ConversationMenuLongClickListener(this).onLongClick(view);
    }

    /** The message menu's translation: the message's text in the phone's language (the mod's translation). */
    final void onMessageLongClick(Message2 message) {
        // The text is used, or the media caption when there is no text; a message with neither is
        // not translated.
        CharSequence text = message.getData() != null ? message.getData() : message.mediaCaption;
        if (text != null) {
            // GB.GBActivity is pointed at this screen before the fetch starts, and the target is
            // the default locale's language code, for example "en".
            GB.GBActivity = this;
            new TranslationFetchTask(java.util.Locale.getDefault().getLanguage(), text.toString(), this).execute();
        }
    }

    final void scrollToBottom() {
        // Selects the last row; with no messages the position is -1.
        this.listView.setSelection(this.adapter.getCount() - 1);
    }

    /** The scroll-to-bottom button (the overlay over the messages) shows while the last message is off screen. */
    final void updateScrollButton() {
        // Footers don't count. With 10 rows and no footer, a last visible position of 9 means the
        // list is at the bottom and the button hides; a last visible position of 7 shows the
        // button.
        boolean atBottom = this.listView.getLastVisiblePosition() >= this.listView.getCount() - this.listView.getFooterViewsCount() - 1;
        this.overlayView.setVisibility(atBottom ? View.GONE : View.VISIBLE);
    }

    /** A key typed while the messages have the focus goes into the entry. */
    final boolean handleKeyEvent(KeyEvent event) {
        // Only the key-down of a printing key is taken; arrows and other keys stay with the list.
        if (event.getAction() != KeyEvent.ACTION_DOWN || !event.isPrintingKey()) {
            return false;
        }
        // Focus moves first, so the entry rather than the list handles this key and the ones after
        // it.
        this.entry.requestFocus();
        return this.entry.dispatchKeyEvent(event);
    }

    /** A touch on the messages closes the attach choices; the list still scrolls. */
    final boolean handleTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the start of a touch (ACTION_DOWN) closes the popup, and returning false lets
            // the list handle the touch too.
            this.attachmentPopup.dismiss();
        }
        return false;
    }

    // The message menu, the search, the title bar and the other handlers of the chat.

    /** The attach choices, under the name the message menu closes them by. */
    public ReminderPopupWindow popup;
    /** The message the message menu acts on: the one last long pressed. */
    public Message2 selectedMessage;
    public SearchBar searchBar;
    public EditText searchEntry;
    /** The row the search stands on; -1 starts from the newest message. */
    int searchPosition = -1;
    /** Finds the links of the rows' texts off the main thread. */
    final Linkifier linkifier = new Linkifier(ActivityLauncher.getInstance(), com.mivevia.core.AppPreferences.getInstance());
    public final TitleBar titleBar = new TitleBar();
    public TextView subtitleView;
    public String subtitleText;

    /**
     * Support fragments are shown through this method; the call confirmation uses the platform
     * fragment manager instead.
     */
    final void showDialog(android.support.v4.app.DialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), null);
    }

    /** The message menu: forward (0) or delete (1) the long-pressed message, or translate it. */
    public static final class MenuDialogFragment extends android.support.v4.app.DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Conversation conversation = (Conversation) getActivity();
            // The neutral button translates the message held in selectedMessage.
            return new AlertDialog.Builder(conversation)
                    .setItems(new CharSequence[]{getString(R.string.conversation_forward), getString(R.string.conversation_delete)}, new MenuDialogClickListener(this))
                    .setNeutralButton(R.string.conversation_translate, (dialog, which) -> conversation.onMessageLongClick(conversation.selectedMessage))
                    .create();
        }
    }

    /** The menu's forward: the contact picker chooses the chat (request 25). */
    static void selectFirstOption(Conversation conversation) {
        // The picked jids come back as result 25 in onActivityResult.
        conversation.startActivityForResult(new Intent(conversation, ContactPicker.class).putExtra("forward", true), 25);
    }

    /** The menu's delete: the message leaves the store, its media file and the chat. */
    static void selectSecondOption(Conversation conversation) {
        com.mivevia.data.MessageStore.getInstance().deleteMessage(conversation.selectedMessage, true, false, false);
        // The row also leaves the screen's list (matched by equality), and the list is redrawn.
        conversation.messages.remove(conversation.selectedMessage);
        new ConversationAdapterRefreshRunnable(conversation).run();
    }

    /** The forwarded message goes to each chat picked, a text as its text, a media message as its file; a blocked chat gets the contact-blocked dialog instead. */
    final void forward(List<String> jids) {
        // Nothing is forwarded when no message has been long pressed.
        if (this.selectedMessage == null) {
            return;
        }
        CharSequence text = this.selectedMessage.getData() != null ? this.selectedMessage.getData() : this.selectedMessage.mediaCaption;
        // sent the way a picked file is
        java.io.File file = this.selectedMessage.getMediaData() == null ? null : this.selectedMessage.getMediaData().file;
        // A message with no text, caption or file forwards nothing.
        if (text == null && file == null) {
            return;
        }
        for (String to : jids) {
            // A blocked target is skipped and gets its own dialog; the other targets in the list
            // still get the message.
            if (BlockList.getInstance().isBlocked(to)) {
                DisplayExceptionDialogFactory$ContactBlockedDialogFragment.newInstance(getString(R.string.conversation_blocked), to).show(getSupportFragmentManager(), "contact_blocked");
                continue;
            }
            // Media is sent again from the local file with its original media type, so each target
            // gets a new file and a new upload.
            Message2 copy = file != null ? sendMedia(this, to, android.net.Uri.fromFile(file), this.selectedMessage.mediaWaType)
                    : ContentLoader.addOutgoingText(to, text.toString(), 0);
            // Only a copy sent to this same chat is added to the screen's list; copies for other
            // chats appear in those chats.
            if (copy != null && to.equals(this.jid)) {
                this.messages.add(copy);
                new ConversationAdapterRefreshRunnable(this).run();
            }
        }
    }

    /** The search bar under the header: up (true) finds the next older message with its text, down the next newer; the rows mark the text. */
    public final class SearchBar implements android.text.TextWatcher {
        public final Conversation chat = Conversation.this;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
            // Any change to the query makes the next search start again from the newest message.
            searchPosition = -1;
            handler.post(new RefreshChildrenTask(this, s.toString()));
        }
    }

    /**
     * Scans the screen's list from searchPosition, ignoring case, and looks only at getData texts.
     * Up steps toward index 0 (older) and down toward the end (newer). With 5 messages and no
     * position, up checks 4, 3 and so on, while down starts at 6 and finds nothing. An empty
     * query, or no match, leaves both the position and the selection unchanged.
     */
    static void search(Conversation conversation, boolean up) {
        String query = conversation.searchEntry.getText().toString().toLowerCase();
        int start = conversation.searchPosition < 0 ? conversation.messages.size() : conversation.searchPosition;
        for (int i = up ? start - 1 : start + 1; !query.isEmpty() && i >= 0 && i < conversation.messages.size(); i += up ? -1 : 1) {
            String text = conversation.messages.get(i).getData();
            if (text != null && text.toLowerCase().contains(query)) {
                // The match becomes the next starting point, so repeated taps move from match to
                // match.
                conversation.searchPosition = i;
                conversation.listView.setSelection(i);
                return;
            }
        }
    }

    /** The header's menu button: its one entry here is the search, whose bar opens. */
    final void handleMenuButtonClick() {
        findViewById(R.id.conversation_search_bar).setVisibility(View.VISIBLE);
        this.searchEntry.requestFocus();
    }

    /** The search bar's close button: the bar closes and the rows lose their marks. */
    final void handleCloseButtonClick() {
        findViewById(R.id.conversation_search_bar).setVisibility(View.GONE);
        // Clearing the entry fires SearchBar.afterTextChanged, which resets the position and posts
        // a refresh with an empty query.
        this.searchEntry.setText("");
    }

    /** The header's name and its second line: the contact's about text once fetched, as the title bar refreshes. */
    public final class TitleBar {
        public final Conversation chat = Conversation.this;
    }

    /**
     * Reads the header name again and shows the about text; a null text hides the second line.
     */
    static void updateTitleBar(Conversation conversation) {
        ((TextView) conversation.findViewById(R.id.conversation_contact_name)).setText(GB.getContactName(conversation, conversation.jid == null ? null : conversation.jid.split("@")[0]));
        conversation.subtitleView.setText(conversation.subtitleText);
        conversation.subtitleView.setVisibility(conversation.subtitleText == null ? View.GONE : View.VISIBLE);
    }

    /** Reads the contact's about text off the main thread; the title bar shows it if the chat is still this contact's. */
    public final class SubtitleFetcher implements Runnable {
        public final Conversation chat = Conversation.this;
        /**
         * Captured when the fetcher is built on the main thread, so run needs no screen state
         * except the handler.
         */
        public final String jid = Conversation.this.contact.jid;

        @Override
        public void run() {
            // This store read runs on the fetch thread, and the result goes back through handler
            // to UpdateSubtitleTask.
            String status = ChatDataStore.getInstance().getChatInfo(this.jid).status;
            handler.post(new UpdateSubtitleTask(this, status));
        }
    }

    /** The store's status changes: the rows whose ticks can still change show them again. */
    final com.mivevia.data.MessageListener rowsListener = new com.mivevia.data.MessageListener() {
        @Override
        public void onStatusChanged(Message2 message, int operation) {
            // Only changes to this chat's messages count, whatever the operation; the refresh is
            // posted to the main handler, so the rows are redrawn on the main thread.
            if (message.key.remoteJid.equals(jid)) {
                handler.post(new RefreshRowsTask(Conversation.this));
            }
        }
    };

    /** Dialog 106's unblock: the chat leaves the block list and the entry's text goes. */
    final void onPromptAccepted() {
        // After the unblock, handleClick runs again with the text still in the entry, then sends
        // the text and clears the entry.
        BlockList.getInstance().unblock(this, false, this.jid);
        handleClick();
    }

    /** Dialog 106's OK: the chat stays blocked, the text stays in the entry. */
    final void onDialogConfirm() {
        // removeDialog drops the built dialog, so the next showDialog(106) builds it again.
        removeDialog(106);
    }

    /** A group's mention picker over the entry; while it shows, the entry bar takes its colour. */
    MentionPickerView mentionPicker;

    /** The colour resource of a part of the screen: 2 is the entry bar's, the part recoloured here. */
    final int getColorRes(int part) {
        // Returns the entry bar's colour for every part passed in.
        return R.color.conversation_entry_bar;
    }

    final void applyColor(int color) {
        findViewById(R.id.conversation_entry_bar).setBackgroundColor(color);
    }

    final void launch(Intent intent) {
        startActivity(intent);
    }

    /** The screens the chat opens for a message: its info (MessageDetailsActivity). */
    static final MessageLinks messageLinks = new MessageLinks();

    static final class MessageLinks {
        Intent build(Context context, long rowId, String jid) {
            // The message details screen gets the row id and the chat jid as the extras "row_id"
            // and "jid".
            return new Intent(context, MessageDetailsActivity.class).putExtra("row_id", rowId).putExtra("jid", jid);
        }
    }

    /** The list of the chat: one row a message, made by the row factory. */
    final class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The adapter reads messages directly, so every change to that list has to be followed
            // by a refresh, as each caller here does with ConversationAdapterRefreshRunnable.
            return messages.size();
        }

        @Override
        public Message2 getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The store's row id is used as the item id.
            return messages.get(position).rowId;
        }

        @Override
        public int getViewTypeCount() {
            // ListView needs every view type to fall in 0..42, so the row factory's types must
            // stay below 43.
            return 43;
        }

        @Override
        public int getItemViewType(int position) {
            int type = ConversationRowFactory.getRowType(getItem(position));
            // A negative type maps to IGNORE_ITEM_VIEW_TYPE, so ListView never recycles those
            // rows.
            return type < 0 ? IGNORE_ITEM_VIEW_TYPE : type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message2 message = getItem(position);
            // Only a recycled ChatRowContainer is bound again to the new message; any other view,
            // or no view, gets a fresh row from the factory.
            if (convertView instanceof ChatRowContainer) {
                ((ChatRowContainer) convertView).bind(message, false);
                return convertView;
            }
            return rowFactory.createRow(Conversation.this, message);
        }
    }

    // The header's call buttons, the link of the chat to itself, the unknown sender's bar and its dialog 1.

    /** The header's voice call button: the call confirmation. */
    final void handleButtonClick() {
        // The confirmation is a platform DialogFragment, so it goes through getFragmentManager
        // rather than the support manager; false asks for a voice call.
        CallConfirmationDialogFragment.newInstance(this.jid, false).show(getFragmentManager(), "call");
    }

    /** The header's video call button: the call confirmation for a video call. */
    final void onActionButtonClick() {
        CallConfirmationDialogFragment.newInstance(this.jid, true).show(getFragmentManager(), "call");
    }

    /** A call row's tap: call the contact back, in the row's kind of call, or open the contact's info. */
    final void showCallActions(boolean video) {
        // The call kind goes in the arguments, so the dialog keeps it across recreation.
        ContactActionDialogFragment fragment = new ContactActionDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("video", video);
        fragment.setArguments(arguments);
        showDialog(fragment);
    }

    public static final class ContactActionDialogFragment extends android.support.v4.app.DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Conversation conversation = (Conversation) getActivity();
            boolean video = getArguments().getBoolean("video");
            // Both buttons read the contact from the hosting screen, which must be a Conversation.
            return new AlertDialog.Builder(conversation)
                    .setPositiveButton(video ? R.string.conversation_video_call : R.string.conversation_voice_call, new DeleteDialogClickListener(video, conversation.contact, conversation))
                    .setNeutralButton(R.string.conversation_contact_info, new ForwardDialogClickListener(this, conversation.contact))
                    .create();
        }

        /** The call, as the call confirmation hands it on. */
        static void startCall(boolean video, ChatInfo contact, Conversation conversation, android.content.DialogInterface dialog) {
            // The call is handed to a new ChatActionHelper together with the contact, the screen
            // and the video flag.
            new ChatActionHelper().performAction(contact, conversation, 8, false, video);
        }
    }

    static Intent buildContactIntent(Context context, ChatInfo contact) {
        return new Intent(context, ContactInfo.class).putExtra("jid", contact.jid);
    }

    /** Whether the chat's sender is in the address book now (a name there), or was accepted as it is. */
    final ContactChecker contactChecker = new ContactChecker();

    final class ContactChecker {
        boolean accepted;

        boolean check(String jid) {
            // Once the sender is accepted, the store is not asked; otherwise a display name in the
            // store is enough.
            return this.accepted || ChatDataStore.getInstance().getChatInfo(jid).hasDisplayName();
        }
    }

    /** The chat goes on with the sender: the unknown sender's bar goes. */
    final void continueWithContact() {
        // accepted stays true for the life of this screen, and the bar is hidden.
        this.contactChecker.accepted = true;
        findViewById(R.id.conversation_unknown_sender).setVisibility(View.GONE);
    }

    /** Dialog 1's continue: the sender is taken as it is. */
    final void confirmDialogAction() {
        removeDialog(1);
        continueWithContact();
    }

    /** Dialog 1 cancelled: the bar stays. */
    final void cancelDialogAction() {
        removeDialog(1);
    }

    /** Dialog 1's retry: the address book is asked again. */
    final void retryDialogAction() {
        removeDialog(1);
        // Retry runs the bar's own tap listener, with no view passed.
        new ConversationSendClickListener(this).onClick(null);
    }

    /** Dialog 1's decline: the bar's other choice, the block question (dialog 12). */
    final void declineDialogAction() {
        removeDialog(1);
        showDialog(12);
    }

    /** Closes the chat's screen if it is the one open (its chat was cleared elsewhere). */
    public static void finishIfOpen(String jid) {
        // Does nothing unless the chat is the one that is resumed.
        Conversation open = tracker.openFor(jid);
        if (open != null) {
            open.finish();
        }
    }

    /** The attach popup's audio and contact choices: the phone's pickers (requests 33, 34), whose pick is sent. */
    public final AttachPickers pickers = new AttachPickers();

    public final class AttachPickers {
        public final Conversation chat = Conversation.this;
        /**
         * Audio uses request 33 and media type 2, contacts use request 34 and type 4;
         * handlePickedItem tells the two apart by that type.
         */
        final ItemPicker audio = new ItemPicker(33, 2, new ConversationAttachListener(this));
        final ItemPicker contact = new ItemPicker(34, 4, new ConversationSelectListener(this));

        void register(View choices) {
            choices.findViewById(android.arch.persistence.a.c.c_2.pb).setOnClickListener(view -> {
                // The popup closes before each picker starts.
                attachmentPopup.dismiss();
                this.audio.pick(chat, new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"));
            });
            choices.findViewById(android.arch.persistence.a.c.c_2.pd).setOnClickListener(view -> {
                attachmentPopup.dismiss();
                this.contact.pick(chat, new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI));
            });
        }
    }

    /** A picked audio is sent as media (type 2), a picked contact as its name and number; a cancelled pick sends nothing. */
    final void handlePickedItem(PickerItem item) {
        // A null item means the pick was cancelled.
        if (item == null) {
            return;
        }
        // Any type but 4 is a file and goes through sendMedia; for example, a picked audio has
        // type 2.
        if (item.mediaType != 4) {
            sendMedia(item.uri, item.mediaType);
            return;
        }
        try (android.database.Cursor row = getContentResolver().query(item.uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            // A null cursor or an empty result sends nothing. Otherwise the text is the name, a
            // space and the number, and the cursor is closed afterwards.
            if (row != null && row.moveToFirst()) {
                sendText(row.getString(0) + " " + row.getString(1));
            }
        }
    }
    /** The GIF button: quick reply's GIF search; a picked GIF's preview loads over the entry (GifPreviewCallback), and a tap on it sends the GIF. */
    public final GifPreview gifPreview = new GifPreview();

    public final class GifPreview implements com.mivevia.gif_search.GifSearchController.GifSelectListener {
        public final Conversation chat = Conversation.this;
        com.mivevia.gif_search.GifSearchPopup popup;
        com.mivevia.gif_search.GifSearchController controller;
        String url;

        void open() {
            // The popup and the controller are built on the first tap only and reused after that;
            // the preview's tap listener is set once, along with them.
            if (this.popup == null) {
                this.popup = new com.mivevia.gif_search.GifSearchPopup(chat, com.mivevia.gif_search.GifSearchListener.getInstance(), ActivityLauncher.getInstance(),
                        com.lanvedor.fieldstats.FieldStats.getInstance(), null, com.mivevia.core.AppEnvironment.getInstance(), null, null,
                        findViewById(R.id.utils_conversation_layout), null, null, null);
                this.controller = new com.mivevia.gif_search.GifSearchController((com.mivevia.gif_search.GifSearchContainer) findViewById(R.id.conversation_gif_search),
                        (com.mivevia.emoji.search.EmojiSearchContainer) findViewById(R.id.conversation_emoji_search), this.popup, chat);
                this.controller.gifSelectListener = this;
                findViewById(R.id.conversation_gif_preview).setOnClickListener(view -> send());
            }
            // Every tap opens a search on the default source.
            this.popup.callback.onSearchRequested(com.mivevia.gif_search.GifSource.getDefault());
        }

        @Override
        public void onGifSelected(com.mivevia.gif_search.GifResult gif) {
            // The search closes and the GIF's URL is kept for sending; the panel shows a spinner,
            // and the preview stays hidden until it loads.
            this.controller.closeSearch(false);
            this.url = gif.url;
            View progress = findViewById(R.id.conversation_gif_progress);
            View preview = findViewById(R.id.conversation_gif_preview);
            findViewById(R.id.conversation_gif_panel).setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            preview.setVisibility(View.GONE);
            // The preview always loads into the same cache file, "gif_preview", which overwrites
            // the previous one.
            com.mivevia.gif_search.GifSearchListener.getInstance().loadPreview(gif.previewUrl, new java.io.File(getCacheDir(), "gif_preview"),
                    new GifPreviewCallback(this, progress, preview));
        }

        void send() {
            findViewById(R.id.conversation_gif_panel).setVisibility(View.GONE);
            // The panel hides, and the GIF is sent as a text message holding its URL.
            sendText(this.url);
        }
    }

    /**
     * decodeFile returns null for a file it cannot decode, which leaves the preview empty.
     */
    final void showGifPreview(java.io.File file) {
        ((android.widget.ImageView) findViewById(R.id.conversation_gif_preview)).setImageBitmap(android.graphics.BitmapFactory.decodeFile(file.getPath()));
    }
}
