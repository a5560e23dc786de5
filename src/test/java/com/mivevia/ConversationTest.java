/*
 * Opens Conversation through its intent and checks its rows, sending, the attachment popup, the
 * header links, the pinned banner, mentions and the row settings read from preferences. The static
 * helpers are shared with other test classes. freshDatabase resets the stores and deletes
 * msgstore.db, store inserts a raw messages row, open builds and sets up the activity, and row
 * lays out the list and builds one row view. afterStoreWork waits for the chat store's handler
 * before idling the main looper. Rows are inserted before open, because the screen reads the
 * database while it is set up.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gb.atnfas.GB;
import com.lanvedor.plus.Utils;
import com.mivevia.data.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat screen opened by its Intent: the chat's messages as rows, sending a text, and the mod's
 * guard and row settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    // The message database outlives a test: each test has its own chats.
    private static final String JID = "15550001" + com.lanvedor.plus.Utils.getServerStringID();
    private static final String JID2 = "15550002" + com.lanvedor.plus.Utils.getServerStringID();
    private static final String JID3 = "15550003" + com.lanvedor.plus.Utils.getServerStringID();

    /** Each test starts on an empty message database, whatever an earlier test left under its name. */
    @org.junit.Before
    public void emptyMessageDatabase() throws Exception {
        freshDatabase();
    }

    static void freshDatabase() throws Exception {
        // The in-memory stores are reset and the database file is then deleted, so the next test's
        // screen starts from an empty file.
        com.mivevia.data.StoreTestSupport.reset();
        RuntimeEnvironment.getApplication().deleteDatabase("msgstore.db");
    }

    /**
     * Writes straight to the messages table rather than through MessageStore, so only these
     * columns are set. insertOrThrow throws on a failed insert rather than returning -1.
     */
    static void store(String jid, boolean fromMe, String id, int status, String text) {
        ContentValues row = new ContentValues();
        row.put("key_remote_jid", jid);
        row.put("key_from_me", fromMe ? 1 : 0);
        row.put("key_id", id);
        row.put("status", status);
        row.put("data", text);
        row.put("media_wa_type", 0);
        DatabaseHelper.getInstance().getWritableDatabase().insertOrThrow("messages", null, row);
    }

    static Conversation open(String jid) {
        return Robolectric.buildActivity(Conversation.class, Conversation.intentForJid(RuntimeEnvironment.getApplication(), jid)).setup().get();
    }

    static ChatRowContainer row(Conversation chat, int position) {
        ListView list = chat.listView;
        // Gives the list real bounds, 480 by 2000, before a row is built; without a layout pass
        // the list has zero size.
        list.layout(0, 0, 480, 2000);
        return (ChatRowContainer) list.getAdapter().getView(position, null, list);
    }

    static String text(ChatRowContainer row) {
        return ((TextView) row.findViewById(R.id.conversation_row_text)).getText().toString();
    }

    static int drawableOf(ImageView view) {
        // Compares drawables by the resource id they were created from, since the drawable objects
        // themselves differ.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openedByItsIntentTheChatShowsItsMessagesAndSendsAText() {
        store(JID, false, "IN1", 0, "hello");
        store(JID, true, "OUT1", 13, "hi");
        // A message of another chat, which must not be counted: the adapter holds only this chat's
        // two messages.
        store("other" + com.lanvedor.plus.Utils.getServerStringID(), false, "X", 0, "not here");
        Conversation chat = open(JID);
        assertEquals(2, chat.listView.getAdapter().getCount());
        assertEquals("hello", text(row(chat, 0)));
        // The outgoing text row is built as a ConversationRowText.
        assertEquals(ConversationRowText.class, row(chat, 1).getClass());

        chat.entry.setText("how are you");
        chat.findViewById(R.id.conversation_send).performClick();
        // A sent text clears the entry.
        assertEquals("", chat.entry.getText().toString());
        // the store opened the chat with its first notice (a system row) before the text
        Conversation reopened = open(JID);
        assertEquals("how are you", text(row(reopened, reopened.listView.getAdapter().getCount() - 1)));
        // On the still-open screen, row 2 follows the two stored messages and is the new text,
        // shown with the unsent status icon.
        assertEquals(Utils.getMessageUnsentDrawableID(), drawableOf((ImageView) row(chat, 2).findViewById(R.id.conversation_row_status)));
    }

    @Test
    public void theModsNoSendingToGroupsRefusesATextOrAnAttachmentToAGroup() {
        GB.setcontext(RuntimeEnvironment.getApplication());
        // GB needs its context set before its preferences are read; msg_to_Groups turns on the
        // refusal to send to groups.
        GB.prefs(RuntimeEnvironment.getApplication()).edit().putBoolean("msg_to_Groups", true).commit();
        Conversation group = open("1555-1600@g.us");
        group.entry.setText("to all");
        group.findViewById(R.id.conversation_send).performClick();
        assertEquals(GB.msg_to_Groups_toast, ShadowToast.getTextOfLatestToast());
        // The refused text is neither added as a row nor kept; the toast with
        // GB.msg_to_Groups_toast is the only effect.
        assertEquals(0, group.listView.getAdapter().getCount());

        // The c_2.oZ attachment item starts nothing in a group, while in a single chat the same
        // item opens a document picker.
        AttachmentPopupTest.attach(group, android.arch.persistence.a.c.c_2.oZ);
        assertEquals(null, shadowOf(group).getNextStartedActivity());

        Conversation single = open(JID2);
        AttachmentPopupTest.attach(single, android.arch.persistence.a.c.c_2.oZ);
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, shadowOf(single).getNextStartedActivity().getAction());
        single.entry.setText("to one");
        single.findViewById(R.id.conversation_send).performClick();
        // A single chat sends normally while the groups preference is on.
        assertEquals(1, single.listView.getAdapter().getCount());
    }

    @Test
    public void rowsShowTheModsBubbleStyleAndTickSettings() {
        store(JID3, true, "R", 13, "read");
        Context app = RuntimeEnvironment.getApplication();
        // A bubble_style_list of "1" gives an outgoing row the message_out_9 background.
        app.getSharedPreferences("com.mivevia_utils", 0).edit().putString("bubble_style_list", "1").commit();
        ChatRowContainer read = row(open(JID3), 0);
        assertEquals(R.drawable.message_out_9, shadowOf(read.getChildAt(0).getBackground()).getCreatedFromResId());
        ImageView ticks = (ImageView) read.findViewById(R.id.conversation_row_status);
        assertEquals(Utils.getMsgGotReadDrawableID(), drawableOf(ticks));

        // Each change takes effect on a newly opened screen. At the second change both flags are
        // on, and the icon then becomes the server drawable.
        app.getSharedPreferences("com.mivevia_utils", 0).edit().putBoolean(Utils.getReadTicksStringID(), true).commit();
        assertEquals(Utils.getMessageTargetDrawableID(), drawableOf((ImageView) row(open(JID3), 0).findViewById(R.id.conversation_row_status)));
        app.getSharedPreferences("com.mivevia_utils", 0).edit().putBoolean(Utils.getSecondTickStringID(), true).commit();
        assertEquals(Utils.getMessageServerDrawableID(), drawableOf((ImageView) row(open(JID3), 0).findViewById(R.id.conversation_row_status)));
    }

    @Test
    public void anImageRowOpensItsImageThroughTheModsMediaButton() {
        String jid = "15550004" + com.lanvedor.plus.Utils.getServerStringID();
        ContentValues row = new ContentValues();
        row.put("key_remote_jid", jid);
        row.put("key_from_me", 0);
        row.put("key_id", "IMG");
        row.put("media_wa_type", 1);
        row.put("media_url", "file:///sdcard/photo.jpg");
        // An image row with only a media_url and no text data, inserted directly.
        DatabaseHelper.getInstance().getWritableDatabase().insertOrThrow("messages", null, row);
        Conversation chat = open(jid);
        ChatRowContainer image = row(chat, 0);
        assertEquals(ConversationRowImage.class, image.getClass());
        image.findViewById(R.id.conversation_row_media).performClick();
        // The viewer is started from the application context, so it is read from the application's
        // shadow, not the activity's.
        android.content.Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.gb.atnfas.ImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("file:///sdcard/photo.jpg", viewer.getStringExtra("url"));
    }

    @Test
    public void aPinnedMessageShowsAsTheBannerUntilItIsHidden() throws Exception {
        String jid = "15550005" + com.lanvedor.plus.Utils.getServerStringID();
        com.mivevia.protocol.Message2 pinned = new com.mivevia.protocol.Message2(new com.mivevia.protocol.Message2.MessageKey(jid, false, "PIN"));
        pinned.setData("pinned text");
        pinned.mediaWaType = 28;
        pinned.timestamp = 1000L;
        // Stored through MessageStore, with a fixed timestamp and media type 28, rather than as a
        // raw row.
        com.mivevia.data.MessageStore.getInstance().addMessage(pinned);
        Conversation chat = open(jid);
        // The banner is filled by store work on a background handler and posted back, so it is
        // only visible after afterStoreWork.
        afterStoreWork(chat);
        assertEquals(android.view.View.VISIBLE, chat.findViewById(R.id.conversation_banner).getVisibility());
        assertEquals("pinned text", ((TextView) chat.findViewById(R.id.conversation_banner_text)).getText().toString());

        chat.findViewById(R.id.conversation_banner_close).performClick();
        afterStoreWork(chat);
        // the hidden banner is written to the chat list: a restart keeps it hidden
        com.mivevia.data.ChatCache.INSTANCE.load(DatabaseHelper.getInstance().getReadableDatabase());
        Conversation reopened = open(jid);
        afterStoreWork(reopened);
        assertEquals(android.view.View.GONE, reopened.findViewById(R.id.conversation_banner).getVisibility());
    }

    /** Waits for the store's background work posted so far, then for the screen's delayed work. */
    static void afterStoreWork(Conversation chat) throws InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // The handler runs its tasks in order, so when this countdown runs, everything posted
        // before it has finished. The 10-second wait's result is not checked.
        chat.chatsStore.handler.post(done::countDown);
        done.await(10, java.util.concurrent.TimeUnit.SECONDS);
        // Runs the main looper's delayed work due within 500 ms, such as work the store posted
        // back.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    @Test
    public void theHeaderOpensTheChatsInfoAndThePaymentEntryOpensSetupFirst() {
        Conversation chat = open(JID);
        chat.findViewById(R.id.conversation_contact_name).performClick();
        // A single chat's header opens ContactInfo, and a group's header (a jid ending in "@g.us")
        // opens GroupChatInfo.
        assertEquals(ContactInfo.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        Conversation group = open("1555-1700@g.us");
        group.findViewById(R.id.conversation_contact_name).performClick();
        assertEquals(GroupChatInfo.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
        chat.findViewById(R.id.conversation_subtitle).performClick();
        android.content.Intent link = shadowOf(chat).getNextStartedActivity();
        assertEquals(JID, link.getStringExtra("jid"));
        // The subtitle starts an activity that carries the chat's jid and the origin "chat".
        assertEquals("chat", link.getStringExtra("origin"));

        AttachmentPopupTest.attach(chat, android.arch.persistence.a.c.c_2.pk);
        android.content.Intent pay = shadowOf(chat).getNextStartedActivity();
        assertEquals(com.mivevia.payments.ui.PaymentsAccountSetupActivity.class.getName(), pay.getComponent().getClassName());
        // The c_2.pk attachment item opens payments setup first, with setupMode 1 and the chat's
        // jid.
        assertEquals(1, pay.getIntExtra("setupMode", 0));
        assertEquals(JID, pay.getStringExtra("jid"));
        // After 300 ms of main-looper time the attachment popup is no longer showing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(false, chat.attachmentPopup.isShowing());
    }

    @Test
    public void anAtInAGroupsEntryOffersItsMembersWhileTheBarTakesTheMentionColour() {
        String group = "1555-1700@g.us";
        // Gives the group one known member, so an '@' has someone to offer.
        ContactSettings.getInstance().participants.put(group, new GroupParticipants(java.util.Collections.singletonList("15550081" + com.lanvedor.plus.Utils.getServerStringID())));
        Conversation chat = open(group);
        // "@1555" matches the start of the member's number, so the picker shows and the entry bar
        // turns 0xFFCC5B5B.
        chat.entry.setText("hi @1555");
        assertEquals(android.view.View.VISIBLE, chat.mentionPicker.getVisibility());
        android.graphics.drawable.ColorDrawable bar = (android.graphics.drawable.ColorDrawable) chat.findViewById(R.id.conversation_entry_bar).getBackground();
        assertEquals(0xFFCC5B5B, bar.getColor());
        chat.mentionPicker.performItemClick(null, 0, 0);
        // Picking item 0 replaces "@1555" with "@+15550081 ": the full number with a plus and a
        // trailing space, without the server suffix. The bar then returns to 0xFFF0F0F0.
        assertEquals("hi @+15550081 ", chat.entry.getText().toString());
        assertEquals(android.view.View.GONE, chat.mentionPicker.getVisibility());
        assertEquals(0xFFF0F0F0, ((android.graphics.drawable.ColorDrawable) chat.findViewById(R.id.conversation_entry_bar).getBackground()).getColor());
    }
}
