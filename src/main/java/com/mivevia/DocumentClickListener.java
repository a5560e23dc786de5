/*
 * Handles a tap on a row of DocumentsGalleryFragment. In selection mode it toggles the message
 * through GalleryHostActivity and redraws the list; otherwise it opens the message's file through
 * ActivityTools with its MIME type.
 */
package com.mivevia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * A tap on a document row: in selection mode it toggles the document, else it opens the file in
 * an app that shows its type.
 */
final class DocumentClickListener implements View.OnClickListener {
    private final DocumentsGalleryFragment.MediaViewHolder holder;

    DocumentClickListener(DocumentsGalleryFragment.MediaViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        DocumentsGalleryFragment fragment = holder.fragment();
        GalleryHostActivity host = (GalleryHostActivity) fragment.getActivity();
        // In selection mode the tap never opens the file.
        if (host.isInSelectionMode()) {
            host.toggleMessageSelection(holder.message);
            // Redraws every row so the selection marks match.
            fragment.adapter.notifyDataSetChanged();
            return;
        }
        // Without media data or a file, the tap does nothing.
        File file = holder.message.getMediaData() == null ? null : holder.message.getMediaData().file;
        if (file != null) {
            // The message's MIME type decides which apps can open it.
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), holder.message.mediaMimeType);
            ActivityTools.getInstance().startActivity(fragment.getContext(), intent);
        }
    }
}
