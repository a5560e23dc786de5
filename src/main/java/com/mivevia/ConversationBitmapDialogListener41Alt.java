/*
 * Dialog button listener that passes its stored image request, bitmap and conversation to
 * ImageRequestLauncher.launchAlternate, not launch, with request code 41. All values are fixed at
 * construction, so the click uses the bitmap captured when the listener was built.
 */
package com.mivevia;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import app.core.common.util.images.ImageRequest;

import com.lanvedor.util.ImageRequestLauncher;

public final class ConversationBitmapDialogListener41Alt implements DialogInterface.OnClickListener {
    private final Bitmap bitmap;
    private final int requestCode;
    private final Conversation conversation;
    private final ImageRequest request;

    public ConversationBitmapDialogListener41Alt(Conversation conversation, ImageRequest request, Bitmap bitmap) {
        this.conversation = conversation;
        this.request = request;
        this.bitmap = bitmap;
        // Fixed at 41 for every instance, the same code the non-alternate listener sends.
        this.requestCode = 41;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ImageRequestLauncher.launchAlternate(this.request, this.bitmap, this.conversation, this.requestCode);
    }
}
