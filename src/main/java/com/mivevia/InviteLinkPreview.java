/*
 * Serves as the callback for two session requests in turn. onResult receives the invite's group
 * jid and asks for that group's photo, with itself as the callback. onPhoto posts the photo to the
 * screen through InviteLinkTask, and onError ends the preview. InviteLinkJoinTask polls the
 * volatile done flag to know when to stop waiting.
 */
package com.mivevia;

import com.lanvedor.util.Log;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.ErrorCallback;
import com.mivevia.protocol.GroupPhotoCallback;
import com.mivevia.protocol.ResultCallback;

import java.io.IOException;

/**
 * The preview of AcceptInviteLinkActivity while it joins: the invite's group (by its code), then that
 * group's photo, which InviteLinkTask hands to the screen on the main thread. Without a photo the
 * screen shows none.
 */
final class InviteLinkPreview implements ResultCallback, GroupPhotoCallback, ErrorCallback {
    final AcceptInviteLinkActivity activity;
    volatile boolean done; // the photo is handed on, or there is none

    InviteLinkPreview(AcceptInviteLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String groupJid) {
        try {
            MessageSender.getInstance().requireSession().sendGetGroupPhoto(groupJid, this);
        } catch (IOException e) {
            Log.w("acceptlink/photo " + e);
        }
    }

    @Override
    public void onPhoto(byte[] photo) {
        this.activity.runOnUiThread(new InviteLinkTask(this, photo));
        // done is set after the post, so the join does not go ahead before the photo is queued for
        // the main thread.
        this.done = true;
    }

    @Override
    public void onError(int code) {
        Log.i("acceptlink/preview none " + code);
        this.done = true;
    }
}
