/*
 * start puts the jid into the intent. When a transition name and an Activity context are both
 * present, it launches with a shared-element transition from the tapped view. onCreate looks the
 * jid up in ChatDataStore, shows its display name, and creates an avatar loader that is held until
 * onDestroy releases it. It then wires the message and info buttons, and each one finishes this
 * screen after launching the next.
 */
package com.mivevia;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.contact.photos.AvatarLoaderRegistry;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;

/**
 * A contact's photo and name over the screen that opened it (the "jid" extra), with its chat and
 * its info screen one tap away.
 */
public class QuickContactActivity extends Activity {
    private AvatarLoaderRegistry.AvatarLoader avatarLoader;

    /** Opens the quick view of jid; the photo moves from the tapped row's photo when it has a transition name. */
    public static void start(Context context, View view, String jid, String transitionName) {
        Intent intent = new Intent(context, QuickContactActivity.class).putExtra("jid", jid);
        // A scene transition needs an Activity to animate from, so a plain Context such as the
        // application context falls back to an ordinary start with no animation.
        if (transitionName != null && context instanceof Activity) {
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) context, view, transitionName).toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_contact);
        final ChatInfo contact = ChatDataStore.getInstance().getChatInfo(getIntent().getStringExtra("jid"));
        ((TextView) findViewById(R.id.quick_contact_name)).setText(ContactDisplayNames.getInstance().getDisplayName(this, contact));
        this.avatarLoader = AvatarLoaderRegistry.getInstance().createLoader(this);
        this.avatarLoader.load(contact, (ImageView) findViewById(R.id.quick_contact_photo), false);
        findViewById(R.id.quick_contact_message).setOnClickListener(view -> {
            startActivity(Conversation.intentForContact(this, contact));
            // Finishing after the chat has started takes the quick view off the back stack, so
            // back from the chat returns to the screen that opened it.
            finish();
        });
        findViewById(R.id.quick_contact_info).setOnClickListener(view -> {
            ContactInfo.open(contact, this, null);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.avatarLoader.release();
    }
}
