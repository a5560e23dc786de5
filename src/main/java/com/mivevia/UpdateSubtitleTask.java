/*
 * Applies a fetched subtitle only if the conversation still shows the jid it was fetched for, then
 * rebuilds the title bar.
 */
package com.mivevia;

import android.text.TextUtils;

/**
 * Task to set the conversation subtitle if the conversation still shows the same jid.
 *
 */
public final class UpdateSubtitleTask implements Runnable {
    private final Conversation.SubtitleFetcher dialogHost;
    private final String subtitle;

    public UpdateSubtitleTask(Conversation.SubtitleFetcher dialogHost, String subtitle) {
        this.dialogHost = dialogHost;
        this.subtitle = subtitle;
    }

    @Override
    public final void run() {
        Conversation.SubtitleFetcher dialogHost = this.dialogHost;
        String subtitle = this.subtitle;
        // Keeps a late result for an earlier contact from overwriting the current one; the stored
        // jid must not be null, or equals throws.
        if (dialogHost.jid.equals(dialogHost.chat.contact.jid)) {
            dialogHost.chat.subtitleText = subtitle;
            Conversation.updateTitleBar(dialogHost.chat);
            dialogHost.chat.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
