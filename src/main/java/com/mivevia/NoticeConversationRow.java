/*
 * Shows a fixed string resource as a non-clickable italic notice, padded on both sides with a
 * non-breaking space (char 160). It re-applies that styling when the row is updated with a forced
 * flag or a different message object.
 */
package com.mivevia;

import app.res.values.colors.ids.ColorIds;

import android.content.Context;

import com.mivevia.protocol.Message2;

public final class NoticeConversationRow extends ChatRowContainer {
    /**
     * Field initializers run after the superclass constructor and before this constructor's body,
     * so label is set by the time applyLabelStyle runs.
     */
    private final TextEmojiLabel label = (TextEmojiLabel) findViewById(android.arch.persistence.a.c.c_2.mI);
    private final String text;

    public NoticeConversationRow(Context context, Message2 message) {
        super(context, message);
        this.text = (char) 160 + context.getString(android.arch.persistence.room.a_2.xs) + (char) 160;
        applyLabelStyle();
    }

    private void applyLabelStyle() {
        this.label.setText(this.text);
        this.label.setTextColor(getContext().getColor(ColorIds.noticeText));
        // Style 2 is Typeface.ITALIC; auto-link mask 0 and the click flags keep the notice from
        // becoming links or taking touches.
        this.label.setTypeface(this.label.getTypeface(), 2);
        this.label.setAutoLinkMask(0);
        this.label.setLinksClickable(false);
        this.label.setFocusable(false);
        this.label.setClickable(false);
        this.label.setLongClickable(false);
    }

    @Override
    protected final int getBubbleAlpha() {
        return 191;
    }

    @Override
    protected final int getCenteredLayoutId() {
        return getIncomingLayoutId();
    }

    @Override
    protected final int getBubbleOffset(int i) {
        return 0;
    }

    @Override
    protected final int getIncomingLayoutId() {
        return android.arch.persistence.a.a_2.bW;
    }

    @Override
    protected final int getOutgoingLayoutId() {
        return android.arch.persistence.a.a_2.bX;
    }

    @Override
    protected final boolean hasFooter() {
        return false;
    }

    @Override
    public final void updateMessage(Message2 message, boolean z) {
        // Taken before super.updateMessage so it compares against the message bound so far.
        boolean z2 = message != this.rowMessage;
        super.updateMessage(message, z);
        if (z || z2) {
            applyLabelStyle();
        }
    }
}
