/*
 * Walks every emoji on the picker's current page, which is reached through the listener's
 * enclosing objects, and checks that each resolves to a descriptor id. A negative id triggers a
 * failed precondition whose message names the page, the index and the code points. Any emoji that
 * access$3600 reports as not loaded is queued by sending a message to the shared
 * emojiLoaderHandler, with what 0 and the descriptor as arg1.
 */
package com.mivevia;

import android.content.Context;
import android.os.Message;

import com.mivevia.emoji.EmojiDescriptor;
import com.lanvedor.util.Preconditions;


public final class EmojiValidationRunnable implements Runnable {
    private final Context context;
    private final EmojiPicker$1$1 listener;

    public EmojiValidationRunnable(EmojiPicker$1$1 listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final void run() {
        Context context = this.context;
        int count = this.listener.this$1.this$0.emojiPages[this.listener.this$1.this$0.currentPage].getCount(context);
        for (int i = 0; i < count; i++) {
            int descriptor = EmojiDescriptor.getDescriptorId(this.listener.this$1.this$0.emojiPages[this.listener.this$1.this$0.currentPage].getEmoji(context, i));
            if (descriptor < 0) {
                int[] codePoints = this.listener.this$1.this$0.emojiPages[this.listener.this$1.this$0.currentPage].getEmoji(context, i);
                StringBuilder sb = new StringBuilder();
                // Code points print as lowercase hex, each followed by a space; for example, 255
                // and 10 give "ff a ".
                for (int codePoint : codePoints) {
                    sb.append(Integer.toHexString(codePoint)).append(' ');
                }
                Preconditions.checkCondition(false, "bad emoji on page " + this.listener.this$1.this$0.currentPage + " index " + i + ": " + sb);
            }
            // Queue loading of emoji that are not cached yet
            if (EmojiPicker.access$3600(descriptor) == null) {
                Message.obtain(EmojiPicker.emojiLoaderHandler, 0, descriptor, 0, null).sendToTarget();
            }
        }
    }
}
