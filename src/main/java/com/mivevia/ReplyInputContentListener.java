/*
 * Turns content committed from the keyboard into the reply activity's media preview flow. The
 * helper converts the commit info into a picked media item, and its MIME type chooses the origin
 * value. The static starter then builds a one-item preview intent carrying the draft caption,
 * mentions and quoted message, unless the contact is blocked.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.text.TextUtils;

import com.mivevia.emoji.EmojiFormatter;
import com.mivevia.gallerypicker.MediaPreviewActivity;

import java.util.ArrayList;
import java.util.HashMap;

final class ReplyInputContentListener implements MentionableEntry.ContentCommitListener {
    private final ContentInfoHelper helper;
    private final MessageReplyActivity activity;

    ReplyInputContentListener(MessageReplyActivity activity, ContentInfoHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int n) {
        ContentInfoHelper.PickedMedia pickedMedia = helper.fromContentInfo(inputContentInfoCompat, n);
        // A null result means the content could not be converted, so the commit is reported as
        // unhandled.
        if (pickedMedia == null) {
            return false;
        }
        // GIFs are sent with their own origin value
        int origin = pickedMedia.mimeType.equals("image/gif") ? 25 : 5;
        return ReplyInputContentListener.startMediaPreview(activity, pickedMedia.uri, origin);
    }

    /**
     * Returns true whether or not the preview opens, so a commit for a blocked contact still
     * counts as handled and only shows a dialog.
     */
    private static boolean startMediaPreview(MessageReplyActivity activity, Uri mediaPath, int origin) {
        if (activity.blockList.isBlocked(activity.jid)) {
            PluralIds.showDialog(activity, 106);
        } else {
            Intent mediaPreviewIntent = new Intent(activity, MediaPreviewActivity.class);
            mediaPreviewIntent.putExtra("jid", activity.jid);
            mediaPreviewIntent.putExtra("max_items", 0);
            // The stream extra is a list holding exactly this one URI.
            ArrayList<Uri> mediaPaths = new ArrayList<Uri>();
            mediaPaths.add(mediaPath);
            mediaPreviewIntent.putExtra("android.intent.extra.STREAM", mediaPaths);
            // The draft text in the entry becomes this media's caption; an empty draft adds no
            // captions extra.
            String caption = EmojiFormatter.toPlainText(activity.entry.getStringText());
            if (!TextUtils.isEmpty(caption)) {
                HashMap<Uri, String> captions = new HashMap<Uri, String>();
                captions.put(mediaPath, caption);
                mediaPreviewIntent.putExtra("captions", captions);
            }
            // Mentions are always attached, keyed by the same URI, even when the caption is empty.
            HashMap<Uri, String> spanMentions = new HashMap<Uri, String>();
            spanMentions.put(mediaPath, MentionSerializer.serialize(activity.entry.getMentions()));
            mediaPreviewIntent.putExtra("mentions", spanMentions);
            mediaPreviewIntent.putExtra("quoted_message_row_id", activity.quotedMessage.rowId);
            mediaPreviewIntent.putExtra("origin", origin);
            mediaPreviewIntent.putExtra("send", true);
            mediaPreviewIntent.putExtra("picker_open_time", SystemClock.elapsedRealtime());
            activity.startActivityForResult(mediaPreviewIntent, 22);
        }
        return true;
    }
}
