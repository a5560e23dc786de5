/*
 * Handles a loaded GIF preview by hiding the progress view, showing the preview view and handing
 * the preview file to the conversation for display.
 */
package com.mivevia;

import android.view.View;

import com.mivevia.gif_search.GifSearchListener;
import com.lanvedor.util.Log;

import java.io.File;

/**
 * Callback for when a gif preview is available.
 *
 */
final class GifPreviewCallback implements GifSearchListener.PreviewCallback {
    private final Conversation.GifPreview conversation;
    private final View progressView;
    private final View previewView;

    GifPreviewCallback(Conversation.GifPreview conversation, View progressView, View previewView) {
        this.conversation = conversation;
        this.progressView = progressView;
        this.previewView = previewView;
    }

    @Override
    public final void onPreviewLoaded(String searchQuery, File previewFile, byte[] previewBytes) {
        Conversation.GifPreview conversation = this.conversation;
        View progressView = this.progressView;
        View previewView = this.previewView;
        // The views are swapped before the null check, so a load without a file still hides the
        // progress view, leaving only the error in the log.
        progressView.setVisibility(View.GONE);
        previewView.setVisibility(View.VISIBLE);
        if (previewFile == null) {
            Log.e("conversation/gif-preview/file is null");
        } else {
            conversation.chat.showGifPreview(previewFile);
        }
    }
}
