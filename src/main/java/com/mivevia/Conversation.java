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
public class Conversation extends Activity {
    private static final Tracker tracker = new Tracker();

    /** Which chat is on screen; its new messages are read at once. */
    public static final class Tracker {
        volatile String openJid;
        volatile java.lang.ref.WeakReference<Conversation> open;

        public boolean isOpen(String jid) {
            return jid != null && jid.equals(this.openJid);
        }
    }

    public static Tracker getTracker() {
        return tracker;
    }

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
    private long loadId;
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
        this.contact = ChatDataStore.getInstance().getChatInfo(this.jid);
        this.chatsStore = new com.mivevia.data.ChatsStore(com.mivevia.data.MessageStore.getInstance());
        setContentView(R.layout.conversation);
        ((TextView) findViewById(R.id.conversation_contact_name)).setText(GB.getContactName(this, this.jid == null ? null : this.jid.split("@")[0]));
        this.listView = (ListView) findViewById(android.R.id.list);
        this.rowFactory = new ConversationRowFactory(AvatarLoaderRegistry.getInstance());
        this.adapter = new ConversationAdapter();
        this.listView.setAdapter(this.adapter);
        this.entry = (EditText) findViewById(R.id.conversation_entry);
        this.overlayView = findViewById(R.id.conversation_row_bubble);
        View send = findViewById(R.id.conversation_send);
        send.setOnClickListener(new ConversationClickListener(this));
        send.setOnLongClickListener(new ConversationLongClickListener2(this));
        findViewById(R.id.conversation_attach).setOnClickListener(new ConversationGroupCheckListener(this));
        this.attachmentPopup = new ReminderPopupWindow(this, ActivityTools.getInstance(), this.jid);
        View choices = this.attachmentPopup.container;
        choices.findViewById(android.arch.persistence.a.c.c_2.pf).setOnClickListener(new ConversationGroupGuardOneClickListener(this));
        choices.findViewById(android.arch.persistence.a.c.c_2.ph).setOnClickListener(new ConversationGroupGuardTwoClickListener(this));
        choices.findViewById(android.arch.persistence.a.c.c_2.oZ).setOnClickListener(new ConversationGroupGuardThreeClickListener(this));
        choices.findViewById(android.arch.persistence.a.c.c_2.pk).setOnClickListener(new ConversationPaymentsClickListener(this));
        choices.findViewById(android.arch.persistence.a.c.c_2.pj).setOnClickListener(view -> onAttachLocationClick());
        this.pickers.register(choices);
        findViewById(R.id.conversation_gif).setOnClickListener(view -> this.gifPreview.open());
        Utils.paintAttachIcons(this, choices);
        findViewById(R.id.conversation_contact_name).setOnClickListener(new ConversationContactInfoListener(this));
        findViewById(R.id.utils_emoji_picker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiPicker = EmojiPicker.toggle(emojiPicker, (android.view.ViewGroup) findViewById(R.id.conversation_emoji_panel), entry);
            }
        });
        findViewById(R.id.conversation_voice_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallConfirmationDialogFragment.newInstance(jid, false).show(getFragmentManager(), "call");
            }
        });
        findViewById(R.id.conversation_video_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallConfirmationDialogFragment.newInstance(jid, true).show(getFragmentManager(), "call");
            }
        });
        // A sender not in the address book: add them (dialog 11) or block them (dialog 12).
        if (!this.isGroup && !this.contact.hasDisplayName() && this.contactNames.getDisplayName(this, this.contact, this.jid).startsWith("+")) {
            findViewById(R.id.conversation_unknown_sender).setVisibility(View.VISIBLE);
            findViewById(R.id.conversation_unknown_add).setOnClickListener(new ConversationDialogCode11Listener(this));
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
        Utils.setConversationBackground(this);
        Utils.setChatEmojiBtnLongClick(this);
        Utils.setChatImageBtnClick(this);
        loadMessages();
        // Its content is ready now: the first draw is the time to report, once it is done.
        PreDrawQueue firstDraw = new PreDrawQueue(getWindow());
        firstDraw.pending.add(new PreDrawQueue.PendingUpdate(this));
        getWindow().getDecorView().post(firstDraw.flusher::flush);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.openJid = getIntent().getStringExtra("jid");
        tracker.open = new java.lang.ref.WeakReference<>(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tracker.openJid = null;
    }

    @Override
    protected void onDestroy() {
        this.rowFactory.release();
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 11:
                return new AlertDialog.Builder(this)
                        .setPositiveButton(R.string.conversation_add_new_contact, new ConversationDialogCode11ContactListener(this))
                        .setNeutralButton(R.string.conversation_share_contact, new ConversationDialogCode11ShareListener(this)).create();
            case 2:
                return new AlertDialog.Builder(this).setMessage(R.string.location_picker_providers_off)
                        .setPositiveButton(R.string.location_picker_settings, new ConversationLocationSettingsListener(this))
                        .setNegativeButton(android.R.string.cancel, null).create();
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
        startActivity(new Intent(ContactsContract.Intents.Insert.ACTION).setType(ContactsContract.RawContacts.CONTENT_TYPE)
                .putExtra(ContactsContract.Intents.Insert.PHONE, number));
    }

    /** Sends the chat's number and name to another app. */
    final void shareContact(String number, String name) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, name + " " + number);
        startActivity(Intent.createChooser(send, null));
    }

    /** After the block: the chat closes. */
    final void finishBlockFlow() {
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
            ChatInfo contact = ChatDataStore.getInstance().getChatInfo(getArguments().getString("jid"));
            boolean video = getArguments().getBoolean("video");
            String name = ContactDisplayNames.getInstance().getDisplayName(getActivity(), contact, contact.jid);
            return new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.conversation_call_confirm, name))
                    .setPositiveButton(video ? R.string.conversation_video_call : R.string.conversation_voice_call,
                            new CallConfirmationClickListener(this, contact, getActivity(), video))
                    .setNegativeButton(android.R.string.cancel, null).create();
        }
    }

    /** What the chat does on a contact: blocking runs off the main thread. */
    public static final class ContactActions {
        public void perform(Conversation conversation, boolean block, String jid) {
            if (block) {
                new Thread(new ConversationBlockDialogRunnable(conversation)).start();
            }
        }
    }

    /** Puts a chat on the block list; a group is left as it is. */
    public static final class BlockHelper {
        public void block(Activity activity, ChatInfo contact, boolean isGroup, String origin) {
            if (!isGroup) {
                BlockList.getInstance().block(contact.jid);
            }
        }
    }

    /** Reads the chat's messages; the loader answers through onContentLoaded. */
    final void loadMessages() {
        this.loadId++;
        new ContentLoader(this.jid).load(new ConversationMessageCallback(this, this.loadId));
    }

    final void onContentLoaded(long id, LoadResult result) {
        if (id != this.loadId) {
            return;
        }
        this.messages.clear();
        this.messages.addAll(result.messages);
        new ConversationAdapterRefreshRunnable(this).run();
        this.chatsStore.handler.post(new ConversationDelayedRefreshRunnable(this));
    }

    /** Shows the chat's pinned message (type 28) over the messages; null hides the banner. */
    final void showBanner(Message2 message) {
        if (message == null) {
            if (this.bannerView != null) {
                this.bannerView.setVisibility(View.GONE);
            }
            return;
        }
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
            this.conversation.bannerView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(android.view.animation.Animation animation) {
        }
    }

    /** The mod's "no sending to groups": a group chat takes no message while it is on. */
    static boolean isGroupSendBlocked(Conversation conversation) {
        return conversation.isGroup && GB.getBool(conversation, "msg_to_Groups");
    }

    static boolean isGroupRestricted(Conversation conversation) {
        return isGroupSendBlocked(conversation);
    }

    /** The send button: the entry's text goes to the chat. */
    final void handleClick() {
        String text = this.entry.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        sendText(text);
        this.entry.setText("");
    }

    final Message2 sendText(String text) {
        Message2 message = ContentLoader.addOutgoingText(this.jid, text, 0);
        this.messages.add(message);
        new ConversationAdapterRefreshRunnable(this).run();
        return message;
    }

    final boolean handleLongClick() {
        return false;
    }

    /** The attach button: the popup of attach choices opens over the entry's row, or closes. */
    final void composeMessage() {
        if (this.attachmentPopup.isShowing()) {
            this.attachmentPopup.dismiss();
        } else {
            this.attachmentPopup.showForAnchor(this, (View) findViewById(R.id.conversation_attach).getParent());
        }
    }

    /** The phone's image picker, as the mod's image button opens it (request 21). */
    final void onAttachGalleryClick() {
        this.attachmentPopup.dismiss();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, ""), 21);
    }

    final void onAttachCameraClick() {
        this.attachmentPopup.dismiss();
        startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), 22);
    }

    final void onAttachDocumentClick() {
        this.attachmentPopup.dismiss();
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, 23);
    }

    /** The location picker for this chat (request 24), or dialog 2 while every location provider is off. */
    final void onAttachLocationClick() {
        this.attachmentPopup.dismiss();
        android.location.LocationManager manager = (android.location.LocationManager) getSystemService(LOCATION_SERVICE);
        if (!manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                && !manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            showDialog(2);
            return;
        }
        startActivityForResult(new Intent(this, com.mivevia.location.LocationPicker.class).putExtra("jid", this.jid), 24);
    }

    /** A location sent from the picker is in the store: the chat reads its messages again; a picked image or document is sent. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.pickers.audio.onActivityResult(requestCode, resultCode, data) || this.pickers.contact.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == 24 && resultCode == RESULT_OK) {
            loadMessages();
        } else if ((requestCode == 21 || requestCode == 23) && resultCode == RESULT_OK && data != null && data.getData() != null) {
            sendMedia(data.getData(), requestCode == 21 ? 1 : 9);
        }
    }

    /** A picked image (type 1) or document (type 9) is copied into the app's media and uploaded, then sent. */
    final void sendMedia(android.net.Uri uri, int type) {
        Message2 message = new Message2(new Message2.MessageKey(this.jid, true, java.util.UUID.randomUUID().toString()));
        java.io.File file = new java.io.File(new java.io.File(getFilesDir(), "media"), message.key.id);
        file.getParentFile().mkdirs();
        try (java.io.InputStream in = getContentResolver().openInputStream(uri); java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            com.lanvedor.util.MediaFileUtils.copy(in, out);
        } catch (java.io.IOException e) {
            com.lanvedor.util.Log.w("conversation/sendmedia " + uri + " " + e);
            return;
        }
        message.mediaWaType = (byte) type;
        message.mediaMimeType = getContentResolver().getType(uri);
        message.status = 1;
        message.timestamp = System.currentTimeMillis();
        message.mediaSize = file.length();
        com.lanvedor.MediaData mediaData = new com.lanvedor.MediaData();
        mediaData.file = file;
        mediaData.fileSize = file.length();
        message.mediaData = mediaData;
        com.mivevia.data.MessageStore.getInstance().addMessage(message);
        this.messages.add(message);
        new ConversationAdapterRefreshRunnable(this).run();
        com.mivevia.media.MediaJobManager.getInstance().enqueueMediaUpload(new MediaQueue(java.util.Collections.singletonList(message)),
                new com.mivevia.media.resume.MessageBinder(false, true, true), null);
    }

    /** A long press on a message translates its text into the phone's language (the mod's translation). */
    final void onMessageLongClick(Message2 message) {
        CharSequence text = message.getData() != null ? message.getData() : message.mediaCaption;
        if (text != null) {
            GB.GBActivity = this;
            new TranslationFetchTask(java.util.Locale.getDefault().getLanguage(), text.toString(), this).execute();
        }
    }

    final void scrollToBottom() {
        this.listView.setSelection(this.adapter.getCount() - 1);
    }

    final void updateScrollButton() {
    }

    final boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    final boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    /** The list of the chat: one row a message, made by the row factory. */
    final class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message2 getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).rowId;
        }

        @Override
        public int getViewTypeCount() {
            return 43;
        }

        @Override
        public int getItemViewType(int position) {
            int type = ConversationRowFactory.getRowType(getItem(position));
            return type < 0 ? IGNORE_ITEM_VIEW_TYPE : type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message2 message = getItem(position);
            if (convertView instanceof ChatRowContainer) {
                ((ChatRowContainer) convertView).bind(message, false);
                return convertView;
            }
            return rowFactory.createRow(Conversation.this, message);
        }
    }

    /** Closes the chat's screen if it is the one open (its chat was cleared elsewhere). */
    public static void finishIfOpen(String jid) {
        Conversation open = tracker.open == null ? null : tracker.open.get();
        if (open != null && tracker.isOpen(jid)) {
            open.finish();
        }
    }

    /** The attach popup's audio and contact choices: the phone's pickers (requests 33, 34), whose pick is sent. */
    public final AttachPickers pickers = new AttachPickers();

    public final class AttachPickers {
        public final Conversation chat = Conversation.this;
        final ItemPicker audio = new ItemPicker(33, 2, new ConversationAttachListener(this));
        final ItemPicker contact = new ItemPicker(34, 4, new ConversationSelectListener(this));

        void register(View choices) {
            choices.findViewById(android.arch.persistence.a.c.c_2.pb).setOnClickListener(view -> {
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
        if (item == null) {
            return;
        }
        if (item.mediaType != 4) {
            sendMedia(item.uri, item.mediaType);
            return;
        }
        try (android.database.Cursor row = getContentResolver().query(item.uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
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
            if (this.popup == null) {
                this.popup = new com.mivevia.gif_search.GifSearchPopup(chat, com.mivevia.gif_search.GifSearchListener.getInstance(), ActivityLauncher.getInstance(),
                        com.lanvedor.fieldstats.FieldStats.getInstance(), null, com.mivevia.core.AppEnvironment.getInstance(), null, null,
                        findViewById(R.id.utils_conversation_layout), null, null, null);
                this.controller = new com.mivevia.gif_search.GifSearchController((com.mivevia.gif_search.GifSearchContainer) findViewById(R.id.conversation_gif_search),
                        (com.mivevia.emoji.search.EmojiSearchContainer) findViewById(R.id.conversation_emoji_search), this.popup, chat);
                this.controller.gifSelectListener = this;
                findViewById(R.id.conversation_gif_preview).setOnClickListener(view -> send());
            }
            this.popup.callback.onSearchRequested(com.mivevia.gif_search.GifSource.getDefault());
        }

        @Override
        public void onGifSelected(com.mivevia.gif_search.GifResult gif) {
            this.controller.closeSearch(false);
            this.url = gif.url;
            View progress = findViewById(R.id.conversation_gif_progress);
            View preview = findViewById(R.id.conversation_gif_preview);
            findViewById(R.id.conversation_gif_panel).setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            preview.setVisibility(View.GONE);
            com.mivevia.gif_search.GifSearchListener.getInstance().loadPreview(gif.previewUrl, new java.io.File(getCacheDir(), "gif_preview"),
                    new GifPreviewCallback(this, progress, preview));
        }

        void send() {
            findViewById(R.id.conversation_gif_panel).setVisibility(View.GONE);
            sendText(this.url);
        }
    }

    final void showGifPreview(java.io.File file) {
        ((android.widget.ImageView) findViewById(R.id.conversation_gif_preview)).setImageBitmap(android.graphics.BitmapFactory.decodeFile(file.getPath()));
    }
}
