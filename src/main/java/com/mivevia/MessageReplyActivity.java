/*
 * A small screen for answering one message without opening its chat. onCreate reads the chat's jid
 * and the quoted message and shows the quoted text. It wires the entry and the emoji, GIF, sticker
 * and media buttons to helper listeners that call back into the methods here. onReplyClicked is
 * the one path that sends text, and GIF previews and the keyboard's send action both end there.
 * Picked photos and videos go through Conversation.sendMedia from onActivityResult, and blocked
 * chats and failed sends show managed dialogs 106 and 17.
 */
package com.mivevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.common.ui.util.PluralIds;

import com.lanvedor.fieldstats.FieldStats;
import com.mivevia.core.AppEnvironment;
import com.mivevia.data.BlockList;
import com.mivevia.emoji.search.EmojiSearchContainer;
import com.mivevia.emoji.search.EmojiSearchController;
import com.mivevia.gif_search.GifSearchContainer;
import com.mivevia.gif_search.GifSearchController;
import com.mivevia.gif_search.GifSearchListener;
import com.mivevia.gif_search.GifSearchPopup;
import com.mivevia.gif_search.GifSource;
import com.mivevia.protocol.Message2;

/**
 * Quick reply: answers one message (the "quoted_message_row_id" extra) of the chat of the "jid"
 * extra without opening the chat. Dialog 106 tells that the chat is blocked, 17 that the reply
 * failed.
 */
public class MessageReplyActivity extends Activity {
    public String jid;
    /**
     * May be null; then the quoted line stays empty and the reply is stored with row id 0.
     */
    public Message2 quotedMessage;
    public MentionableEntry entry;
    public View rootView;
    public View entryContainer;
    public EmojiPopup emojiPopup;
    public GifSearchPopup gifPopup;
    public final BlockList blockList = BlockList.getInstance();
    public final com.mivevia.stickers.StickerSender stickerSender = new com.mivevia.stickers.StickerSender();
    public com.mivevia.stickers.StickerPanel stickerPanel;
    /** The back key: BackKeyListener. */
    public KeyEventRelay.ActivityKeyListener keyListener;
    public final BottomPanel bottomPanel = new BottomPanel();

    /** The panel under the entry (the stickers): while it is open, the emoji popup takes no touches. */
    public final class BottomPanel {
        public boolean isOpen() {
            // Open means the sticker container is visible, which onStickerButtonClicked toggles.
            return findViewById(R.id.message_reply_stickers).getVisibility() == View.VISIBLE;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.jid = getIntent().getStringExtra("jid");
        // A missing extra reads as row id 0.
        this.quotedMessage = ContentLoader.loadMessage(getIntent().getLongExtra("quoted_message_row_id", 0));
        setContentView(R.layout.message_reply);
        this.rootView = findViewById(R.id.message_reply_root);
        this.entryContainer = findViewById(R.id.message_reply_entry_container);
        this.entry = (MentionableEntry) findViewById(R.id.message_reply_entry);
        this.entry.setOnEditorActionListener(new ReplyEditorActionListener(this));
        this.entry.setFilters(new android.text.InputFilter[]{new ReplyInputFilter(this)});
        this.entry.setContentCommitListener(new ReplyInputContentListener(this, new ContentInfoHelper()));
        this.entry.setOnTouchListener(new ReplyTouchListener(this));
        this.keyListener = new BackKeyListener(this);
        this.emojiPopup = new EmojiPopup(this, this.rootView, this.entry, new ReplyEnabledChecker(this));
        EmojiSearchController emojiSearch = new EmojiSearchController((EmojiSearchContainer) findViewById(R.id.message_reply_emoji_search), this.emojiPopup, this);
        emojiSearch.listener = new EmojiSelectedListener(this);
        // The popup's search request links back to the controller and its container, so the popup
        // can open the emoji search.
        this.emojiPopup.emojiSearchRequest = new EmojiSearchController.SearchRequest(emojiSearch, emojiSearch.emojiSearchContainer, this.emojiPopup, this);
        findViewById(R.id.message_reply_emoji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiPopup.toggle();
            }
        });
        TextView quoted = (TextView) findViewById(R.id.message_reply_quoted);
        if (this.quotedMessage != null) {
            quoted.setText(this.quotedMessage.getData());
        }
        quoted.setOnClickListener(new ReplyClickListener(this));
        findViewById(R.id.message_reply_send).setOnClickListener(new ReplyButtonListener(this));
        findViewById(R.id.message_reply_attach).setOnClickListener(new AttachButtonListener(this));
        findViewById(R.id.message_reply_camera).setOnClickListener(new CameraButtonListener(this));
        findViewById(R.id.message_reply_gallery).setOnClickListener(new GalleryButtonListener(this));
        findViewById(R.id.message_reply_open_chat).setOnClickListener(new ReplySecondaryButtonListener(this));
        findViewById(R.id.message_reply_gif).setOnClickListener(new GifButtonListener(this));
        findViewById(R.id.message_reply_sticker).setOnClickListener(new StickerButtonListener(this));
    }

    /** The GIF button opens the GIF search; a picked GIF opens its preview (GifSelectedListener, request 25). */
    final void onGifButtonClicked() {
        // Built on first use only; later taps reuse the popup and its controller.
        if (this.gifPopup == null) {
            this.gifPopup = new GifSearchPopup(this, GifSearchListener.getInstance(), ActivityLauncher.getInstance(), FieldStats.getInstance(),
                    null, AppEnvironment.getInstance(), null, null, this.rootView, null, null, null);
            GifSearchController controller = new GifSearchController((GifSearchContainer) findViewById(R.id.message_reply_gif_search),
                    (EmojiSearchContainer) findViewById(R.id.message_reply_emoji_search), this.gifPopup, this);
            controller.gifSelectListener = new GifSelectedListener(this);
        }
        this.gifPopup.callback.onSearchRequested(GifSource.getDefault());
    }

    /** The sticker button: the stickers of the downloaded packs, or hides them; a tap sends one as the reply. */
    final void onStickerButtonClicked() {
        View container = findViewById(R.id.message_reply_stickers);
        // Built once; the loader hands the packs' stickers to showStickers.
        if (this.stickerPanel == null) {
            com.mivevia.stickers.StickerRepository store = com.mivevia.stickers.StickerRepository.getInstance();
            this.stickerPanel = new com.mivevia.stickers.StickerPanel(this, container, new com.mivevia.stickers.StickerImageFileLoader(),
                    new com.mivevia.stickers.StickerManager(store.dao, store.stickerDir));
            this.stickerPanel.selectionCallback = new StickerSelectedListener(this);
            final com.mivevia.stickers.StickerPanel panel = this.stickerPanel;
            panel.stickerLoader.load(panel::showStickers);
        }
        // Each tap flips the container between shown and gone, which also flips
        // BottomPanel.isOpen.
        container.setVisibility(container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** The GIF sent from its preview: its address, then the caption, go to the chat as the reply. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 21 is the gallery pick and 22 the camera; a result without a data address is ignored.
        if ((requestCode == 21 || requestCode == 22) && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // a picked image or the camera's photo or video goes to the chat as the chat screen sends it
            Conversation.sendMedia(this, this.jid, data.getData(), String.valueOf(data.getData().getPath()).endsWith(".mp4") ? 3 : 1);
            finish();
        }
        if (requestCode == 25 && resultCode == RESULT_OK) {
            // The preview returns the GIF's url and an optional caption. Example: url U with
            // caption "hi" puts "U hi" in the entry, which onReplyClicked then sends.
            String caption = data.getStringExtra("caption");
            this.entry.setText(data.getStringExtra("url") + (caption == null || caption.isEmpty() ? "" : " " + caption));
            onReplyClicked();
        }
    }

    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        // The back-key listener sees every key first; only keys it does not consume go on to the
        // default handling.
        return this.keyListener.onKey(event.getKeyCode(), event) || super.dispatchKeyEvent(event);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 17:
                return new AlertDialog.Builder(this).setMessage(R.string.message_reply_failed)
                        .setPositiveButton(android.R.string.ok, new ErrorDialogListener(this)).create();
            case 106:
                // OK finishes through DialogDismissFinishListener, the negative button unblocks
                // using the chat's info, and cancelling also finishes the screen.
                AlertDialog blocked = new AlertDialog.Builder(this).setMessage(R.string.message_reply_blocked)
                        .setPositiveButton(android.R.string.ok, new DialogDismissFinishListener(this))
                        .setNegativeButton(R.string.message_reply_unblock, new ResetChatDialogListener(this, com.mivevia.data.ChatDataStore.getInstance().getChatInfo(this.jid))).create();
                blocked.setOnCancelListener(new FinishOnCancelListener(this));
                return blocked;
            default:
                return super.onCreateDialog(id);
        }
    }

    /** The send button: the entry's text goes to the chat as a reply to the quoted message. */
    final void onReplyClicked() {
        // Text that is empty or only whitespace sends nothing and keeps the screen open.
        String text = this.entry.getStringText().trim();
        if (text.isEmpty()) {
            return;
        }
        // A blocked chat gets dialog 106, and nothing is stored.
        if (this.blockList.isBlocked(this.jid)) {
            PluralIds.showDialog(this, 106);
            return;
        }
        try {
            // Without a quoted message the reply is stored with row id 0.
            ContentLoader.addOutgoingText(this.jid, text, this.quotedMessage == null ? 0 : this.quotedMessage.rowId);
        } catch (RuntimeException e) {
            // A failed store shows dialog 17 and keeps both the screen and the typed text.
            PluralIds.showDialog(this, 17);
            return;
        }
        // Only a stored reply closes the screen.
        finish();
    }

    /** A tap on the quoted message: the entry takes the reply. */
    final void onReplyClick() {
        this.entry.requestFocus();
    }

    final boolean handleEditorAction(int actionId) {
        // Only the send action is handled here; returning false leaves other actions to the
        // entry's default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            onReplyClicked();
            return true;
        }
        return false;
    }

    final void onDialogConfirmed() {
        finish();
    }

    /** Opens the whole chat instead. */
    final void onSecondaryActionClicked() {
        startActivity(Conversation.intentForJid(this, this.jid));
        finish();
    }

    final void onAttachClicked() {
        // Unlike the open-chat button, this leaves the reply screen running underneath.
        startActivity(Conversation.intentForJid(this, this.jid));
    }

    final void onCameraClicked() {
        // Request 22 brings the capture back to onActivityResult.
        startActivityForResult(new Intent(this, com.mivevia.camera.CameraActivity.class), 22);
    }

    final void onGalleryClicked() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request 21 brings the picked image back to onActivityResult.
        startActivityForResult(Intent.createChooser(intent, ""), 21);
    }

    final void onBackKeyReleased() {
    }

    @Override
    public void onDestroy() {
        // The popup is closed before the activity goes so that it is not left on a finished
        // window.
        this.emojiPopup.dismiss();
        super.onDestroy();
    }
}
