/*
 * Base view of a chat row. The constructor picks a layout, inflates it and wires its first child
 * as the bubble for click, long click and press. bind is the one update path: it stores the
 * message, then redraws the content and the ticks. Subclasses override the layout ids and the
 * alpha, footer, text and media-tag hooks. Media rows call loadThumbnail, which decodes off the
 * main thread and posts the result back. When the context is a Conversation, it supplies link
 * detection, message info and the long-press menu.
 */
package com.mivevia;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gb.atnfas.ImageButtonVoice;
import com.lanvedor.plus.Utils;
import com.mivevia.protocol.Message2;

/**
 * One row of the chat: the bubble of a message, sent ones on the right, received ones on the left,
 * in the bubble style and with the ticks the mod settings choose. The row kinds extend it.
 */
public abstract class ChatRowContainer extends LinearLayout {
    /**
     * Replaced by updateMessage on every bind, so it always holds the message bound last.
     */
    protected Message2 rowMessage;

    public ChatRowContainer(Context context, Message2 message) {
        super(context);
        this.rowMessage = message;
        setOrientation(VERTICAL);
        // Status 6 overrides the direction and picks the centered layout; by default all three ids
        // name the same layout, so the choice matters only in subclasses.
        int layout = message.key.fromMe ? getOutgoingLayoutId() : getIncomingLayoutId();
        if (message.status == 6) {
            layout = getCenteredLayoutId();
        }
        LayoutInflater.from(context).inflate(layout, this, true);
        // The root of the inflated layout is the bubble; the other methods rely on it being child
        // 0.
        View bubble = getChildAt(0);
        bubble.setOnClickListener(new ChildClickListener(this));
        bubble.setOnLongClickListener(new ChildLongClickListener(this));
        bubble.setOnTouchListener(new ChildPressTouchListener(this));
        // bind calls overridable methods from this constructor, so a subclass's own fields are not
        // yet initialised when those methods first run.
        bind(message, true);
    }

    protected int getIncomingLayoutId() {
        return R.layout.conversation_row;
    }

    protected int getOutgoingLayoutId() {
        return R.layout.conversation_row;
    }

    protected int getCenteredLayoutId() {
        return R.layout.conversation_row;
    }

    protected int getBubbleAlpha() {
        return 255;
    }

    protected int getBubbleOffset(int i) {
        return i;
    }

    protected boolean hasFooter() {
        return true;
    }

    /** The text the row shows for its message. */
    protected CharSequence getRowText() {
        Message2 message = this.rowMessage;
        // Prefers the data, then the caption, then the media name; if all are null it returns
        // null, which the callers check for.
        if (message.getData() != null) {
            return message.getData();
        }
        if (message.mediaCaption != null) {
            return message.mediaCaption;
        }
        return message.mediaName;
    }

    /** The mod's media button's kind for this row: "i" image, "v" video, "a" audio, or null for none. */
    protected String getMediaTag() {
        return null;
    }

    public final Message2 getMessage() {
        return this.rowMessage;
    }

    public final boolean hasMessageKey(Message2.MessageKey key) {
        return this.rowMessage.key.equals(key);
    }

    public void updateMessage(Message2 message, boolean z) {
        // The flag is true on the first bind from the constructor and false from refresh; the base
        // class ignores it.
        this.rowMessage = message;
    }

    /** Shows its message again, as it is now. */
    public final void refresh() {
        bind(this.rowMessage, false);
    }

    public final void bind(Message2 message, boolean z) {
        // The message is stored first so that both redraws read the new one.
        updateMessage(message, z);
        updateContent();
        updateStatus();
    }

    public void updateContent() {
        View bubble = getChildAt(0);
        Message2 message = this.rowMessage;
        LayoutParams params = (LayoutParams) bubble.getLayoutParams();
        // Centered for status 6, otherwise right for sent messages and left for received ones.
        params.gravity = message.status == 6 ? Gravity.CENTER_HORIZONTAL : message.key.fromMe ? Gravity.RIGHT : Gravity.LEFT;
        bubble.setLayoutParams(params);
        bubble.setBackgroundResource(message.key.fromMe ? Utils.getOutBubbleArrayValue(getContext()) : Utils.getInBubbleArrayValue(getContext()));
        // mutate gives this bubble its own drawable state, so the alpha does not carry over to
        // other views that share the resource.
        bubble.getBackground().mutate().setAlpha(getBubbleAlpha());
        TextEmojiLabel text = (TextEmojiLabel) bubble.findViewById(R.id.conversation_row_text);
        // Layouts without a text view skip the text.
        if (text != null) {
            text.setEmojiText(getRowText());
            // Its links show once the chat's linkifier found them.
            if (getRowText() != null && getContext() instanceof Conversation) {
                ((Conversation) getContext()).linkifier.linkify(text.getText(), text, message.key, new Linkifier.SpanCallback(this, text, message, message.key.fromMe));
            }
        }
        // The mod's media button opens the message's media from its address.
        ImageButtonVoice media = (ImageButtonVoice) bubble.findViewById(R.id.conversation_row_media);
        if (media != null) {
            // The address is set even when the button ends up hidden.
            media.url = message.mediaUrl;
            media.setTag(getMediaTag());
            // Visible only when the subclass supplies a tag and the message has a media address;
            // the base tag is null, so base rows always hide it.
            media.setVisibility(getMediaTag() != null && message.mediaUrl != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The ticks of a sent message: the clock until the server has it (4), one tick, two when the
     * phone has it (5), read (13). The mod's "hide second tick" shows one tick for both, and its
     * "hide read tick" shows two ticks for a read message.
     */
    public void updateStatus() {
        ImageView status = (ImageView) findViewById(R.id.conversation_row_status);
        // Layouts without a status view have no ticks to update.
        if (status == null) {
            return;
        }
        Message2 message = this.rowMessage;
        // Received messages and rows without a footer show no ticks.
        if (!message.key.fromMe || !hasFooter()) {
            status.setVisibility(View.GONE);
            return;
        }
        status.setVisibility(View.VISIBLE);
        status.setImageResource(getStatusDrawable(getContext(), message.status));
        // A tap on the ticks opens the message's info.
        if (getContext() instanceof Conversation) {
            status.setOnClickListener(new ConversationInfoClickListener((Conversation) getContext(), message, message.key.remoteJid));
        }
    }

    /**
     * The checks run in order. Status 13 with getReadTicksBool false gives the read drawable.
     * Status 5, or 13 with that flag true, and getSecondTickBool false gives the target drawable.
     * Status 4, and 5 or 13 that passed both checks, give the server drawable. Anything else, for
     * example 0, gives the unsent drawable.
     */
    static int getStatusDrawable(Context context, int status) {
        if (status == 13 && !Utils.getReadTicksBool(context)) {
            return Utils.getMsgGotReadDrawableID();
        }
        if ((status == 5 || status == 13) && !Utils.getSecondTickBool(context)) {
            return Utils.getMessageTargetDrawableID();
        }
        if (status == 4 || status == 5 || status == 13) {
            return Utils.getMessageServerDrawableID();
        }
        return Utils.getMessageUnsentDrawableID();
    }

    /** The text with its links, as the linkifier found them; the links open on a tap. */
    final void applySpans(android.text.Spannable spannable, TextEmojiLabel label, Message2 message, boolean outgoing, boolean highlight) {
        label.setText(spannable);
        // LinkMovementMethod makes the text's ClickableSpans react to taps; without it the links
        // would show but do nothing.
        label.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
    }

    /** The chat's search text: the row marks it in its text. */
    public void update(String text) {
        // The content is redrawn first, which resets the text, so an earlier highlight is cleared
        // before the new one is applied.
        updateContent();
        TextEmojiLabel label = (TextEmojiLabel) findViewById(R.id.conversation_row_text);
        CharSequence rowText = getRowText();
        // An empty search leaves the plain text that updateContent set.
        if (label != null && rowText != null && !text.isEmpty()) {
            // The search term is passed as a one-element list of terms to highlight in the row's
            // text.
            label.setHighlightedText(rowText.toString(), java.util.Collections.singletonList(text));
        }
    }

    /** The media rows' thumbnail (ConversationRowMedia, ConversationRowAlbum) and the state of its load. */
    ImageView thumbnailView;
    Object currentThumbnailState;

    /** Decodes the message's thumbnail (raw_data) off the main thread, then posts its showing and the load's end. */
    final void loadThumbnail(java.util.function.Function<android.graphics.Bitmap, Runnable> shown, Runnable done) {
        this.thumbnailView = (ImageView) findViewById(R.id.conversation_row_thumbnail);
        final byte[] raw = this.rowMessage.getRawData();
        // With no raw bytes there is nothing to show: the view's visibility is left unchanged and
        // done is never posted.
        if (raw == null) {
            return;
        }
        this.thumbnailView.setVisibility(VISIBLE);
        // The decode runs on the shared pool, and results come back through a main-looper Handler
        // because views may only be touched on the UI thread.
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(raw, 0, raw.length);
            // decodeByteArray returns null for bytes it cannot decode; then only done is posted.
            if (bitmap != null) {
                // shown is applied on the worker thread to build the runnable, and only that
                // runnable runs on the main thread, so shown itself must not touch views.
                main.post(shown.apply(bitmap));
            }
            // Posted after the image runnable, so on the main thread done runs after the image is
            // shown.
            main.post(done);
        });
    }

    public void onChildClick() {
    }

    /** A long press opens the chat's message menu for the message. */
    public boolean onChildLongClick() {
        if (getContext() instanceof Conversation) {
            // Hands the bubble and the message to the chat, whose answer tells whether the press
            // was consumed.
            return ((Conversation) getContext()).onMessageLongClick(getChildAt(0), this.rowMessage);
        }
        // Outside a chat screen the long press is not consumed.
        return false;
    }

    public void onSecondaryChildClick() {
    }

    public void setChildPressed(boolean pressed) {
        // Only the bubble's pressed state changes, not the whole row's.
        getChildAt(0).setPressed(pressed);
    }
}
