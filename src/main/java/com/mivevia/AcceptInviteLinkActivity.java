/*
 * onCreate reads the invite code from the Intent's data and starts InviteLinkJoinTask with this
 * activity. The outcome comes back through onJoined, showPhoto or onFailed, which touch views and
 * so belong on the main thread. onJoined registers a ConversationsObserver with MessageNotifier.
 * It stores the group's first system message only when ChatCache has no chat for the jid, then
 * tries to open the chat at once. onDestroy unregisters the observer.
 */
package com.mivevia;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.Log;
import com.mivevia.data.ChatCache;
import com.mivevia.data.MessageListener;
import com.mivevia.data.MessageNotifier;
import com.mivevia.data.MessageStore;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.SystemMessageFactory;

/**
 * Joins a group by its invite link, the Intent's data (the code is its last path segment). The join
 * (InviteLinkJoinTask) goes to the chat server off the main thread; the group's photo shows
 * meanwhile (InviteLinkTask). Once joined, the group's chat is stored (its first notice, as the store
 * starts a new chat) and opens as soon as it is in the chat list (ConversationsObserver); a refusal is
 * shown with a button that closes the screen.
 */
public class AcceptInviteLinkActivity extends BaseActivity2 {
    final ChatCache chatStore = ChatCache.INSTANCE;
    String groupJid;
    private ConversationsObserver observer;

    /**
     * Opens the joined group's chat once the store has it.
     */
    public static final class ConversationsObserver extends MessageListener {
        final AcceptInviteLinkActivity activity;

        ConversationsObserver(AcceptInviteLinkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdded(Message2 message) {
            // Every added message, from any chat, sets off an open attempt.
            new AcceptInviteLinkOpenRunnable(this).run();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accept_invite_link);
        // Without Intent data the code is null; it is logged and passed to the task as it is.
        String code = getIntent().getData() == null ? null : getIntent().getData().getLastPathSegment();
        Log.i("acceptlink/code " + code);
        AsyncExecutor.execute(new InviteLinkJoinTask(this, code));
    }

    @Override
    protected void onDestroy() {
        // observer stays null until onJoined runs, so a screen closed before joining has nothing
        // to unregister.
        if (this.observer != null) {
            MessageNotifier.INSTANCE.unregister(this.observer);
        }
        super.onDestroy();
    }

    void onJoined(String jid) {
        Log.i("acceptlink/joined " + jid);
        this.groupJid = jid;
        this.observer = new ConversationsObserver(this);
        // Registered before the first message is stored, so an addition reported after this point
        // is not missed.
        MessageNotifier.INSTANCE.register(this.observer);
        if (!this.chatStore.hasChat(jid)) {
            // Skipped when the chat already exists, so an existing chat gets no second first
            // notice.
            MessageStore.getInstance().addMessage(new SystemMessageFactory().createGroupMessage(jid, System.currentTimeMillis(), 19, null, null));
        }
        // Tries to open straight away, for the case where the chat already exists and adds no
        // message.
        new AcceptInviteLinkOpenRunnable(this.observer).run();
    }

    /** The group's photo, as the preview while the screen joins. */
    void showPhoto(byte[] photo) {
        ((ImageView) findViewById(R.id.accept_invite_photo)).setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
    }

    void onFailed(int errorCode) {
        Log.w("acceptlink/failed " + errorCode);
        findViewById(R.id.accept_invite_progress).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.accept_invite_error)).setText(getString(R.string.accept_invite_error, errorCode));
        View ok = findViewById(R.id.accept_invite_ok);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new AcceptInviteConfirmClickListener(this));
    }
}
