/*
 * Checks quick replies and status replies: the text, an emoji, a keyboard GIF and a camera photo
 * all go to the right chat quoting the original message, and a blocked chat takes nothing until it
 * is unblocked. The reply helper stores an incoming message, looks up its row id and starts the
 * reply screen with the jid and that row id. Each test then drives the screen's views and reads
 * the result through ConversationTest.open or the next started intent. The database is emptied
 * before each test, which is why two tests can both use key Q3.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.mivevia.data.BlockList;
import com.mivevia.data.DatabaseHelper;
import com.mivevia.statusplayback.StatusReplyActivity;

import com.mivevia.protocol.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Quick reply to a message: the text goes to its chat quoting it; a blocked chat takes none.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageReplyTest {

    /**
     * Empties the messages table before each test. The helper's lookup by key_id takes the first
     * row, so a leftover row with the same key could be picked instead.
     */
    @org.junit.Before
    public void emptyMessageDatabase() throws Exception {
        ConversationTest.freshDatabase();
    }

    /**
     * Stores an incoming "question?" with status 0 and starts the given screen quoting it. Its row
     * id comes from a query on key_id and is passed as quoted_message_row_id, and the reply's
     * target comes from the jid extra.
     */
    static MessageReplyActivity reply(String jid, String keyId, Class<? extends MessageReplyActivity> screen) {
        // For StatusReplyActivity the quoted message is stored in "status@broadcast", while the
        // reply still goes to jid. For MessageReplyActivity both are the same chat.
        ConversationTest.store(screen == MessageReplyActivity.class ? jid : "status@broadcast", false, keyId, 0, "question?");
        long rowId;
        try (Cursor c = DatabaseHelper.getInstance().getReadableDatabase().rawQuery("SELECT _id FROM messages WHERE key_id=?", new String[]{keyId})) {
            c.moveToFirst();
            rowId = c.getLong(0);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("jid", jid).putExtra("quoted_message_row_id", rowId);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aQuickReplyQuotesTheMessageInItsChat() {
        String jid = "15550010" + com.lanvedor.plus.Utils.getServerStringID();
        MessageReplyActivity reply = reply(jid, "Q1", MessageReplyActivity.class);
        reply.entry.setText("answer");
        // Sending finishes the screen, which the test checks before opening the chat.
        reply.findViewById(R.id.message_reply_send).performClick();
        assertTrue(reply.isFinishing());
        Conversation chat = ConversationTest.open(jid);
        // the quoted message, the chat's first notice from the store, the answer
        assertEquals(3, chat.messages.size());
        // Index 2 is the third entry listed above: the sent answer.
        assertEquals("answer", chat.messages.get(2).getData());
        // The answer must quote the same key as the message the reply screen loaded from the row
        // id.
        assertEquals(reply.quotedMessage.key, chat.messages.get(2).quotedMessage.key);
    }

    @Test
    public void aStatusReplyWithAnEmojiGoesToTheAuthorsChat() {
        String author = "15550012" + com.lanvedor.plus.Utils.getServerStringID();
        MessageReplyActivity reply = reply(author, "S1", StatusReplyActivity.class);
        // The emoji button must open the popup before a key can be picked from it.
        reply.findViewById(R.id.message_reply_emoji).performClick();
        assertTrue(reply.emojiPopup.isShowing());
        // The first key on page 1 must insert the code point 0x1F600, which is compared as a
        // UTF-16 string.
        reply.emojiPopup.picker.showPage(1);
        reply.emojiPopup.picker.getKey(0).performClick();
        reply.findViewById(R.id.message_reply_send).performClick();
        Conversation chat = ConversationTest.open(author);
        Message2 sent = chat.messages.get(chat.messages.size() - 1);
        assertEquals(new String(Character.toChars(0x1F600)), sent.getData());
        // The status reply goes to the author's chat, yet it quotes the status message stored
        // under "status@broadcast".
        assertEquals(reply.quotedMessage.key, sent.quotedMessage.key);
    }

    @Test
    public void aBlockedChatTakesNoReplyUntilItsDialogUnblocksIt() {
        String jid = "15550011" + com.lanvedor.plus.Utils.getServerStringID();
        // Adds the jid straight to the blocked set, before the reply screen starts.
        BlockList.getInstance().blocked.add(jid);
        MessageReplyActivity reply = reply(jid, "Q2", MessageReplyActivity.class);
        reply.entry.setText("answer");
        reply.findViewById(R.id.message_reply_send).performClick();
        // A send to a blocked chat shows a dialog instead of sending. The chat still holds only
        // the quoted message, so its size is 1.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ConversationTest.open(jid).messages.size());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // The unblock completes only after the main looper idles.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(!BlockList.getInstance().isBlocked(jid));
    }

    @Test
    public void aGifTheKeyboardCommitsOpensTheMediaPreviewWithTheTypedCaption() {
        MessageReplyActivity reply = reply("15550013" + com.lanvedor.plus.Utils.getServerStringID(), "Q3", MessageReplyActivity.class);
        reply.entry.setText("look");
        android.view.inputmethod.EditorInfo editorInfo = new android.view.inputmethod.EditorInfo();
        // Gets the entry's input connection as a keyboard would, filling in editorInfo, which
        // commitContent needs too.
        android.view.inputmethod.InputConnection connection = reply.entry.onCreateInputConnection(editorInfo);
        android.net.Uri gif = android.net.Uri.parse("content://keyboard/cat.gif");
        android.support.v13.view.inputmethod.InputContentInfoCompat content = new android.support.v13.view.inputmethod.InputContentInfoCompat(
                gif, new android.content.ClipDescription("cat", new String[]{"image/gif"}), null);
        // commitContent returns true only if the entry accepts the GIF's content.
        assertTrue(android.support.v13.view.inputmethod.InputConnectionCompat.commitContent(connection, editorInfo, content, 0, null));
        Intent preview = org.robolectric.Shadows.shadowOf(reply).getNextStartedActivity();
        assertEquals(com.mivevia.gallerypicker.MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(25, preview.getIntExtra("origin", 0));
        // The preview gets the GIF in the STREAM list. The typed text "look" goes into a captions
        // map keyed by the same Uri, and the quoted row id passes through unchanged.
        assertEquals(gif, preview.<android.net.Uri>getParcelableArrayListExtra("android.intent.extra.STREAM").get(0));
        assertEquals("look", ((java.util.HashMap<?, ?>) preview.getSerializableExtra("captions")).get(gif));
        assertEquals(reply.quotedMessage.rowId, preview.getLongExtra("quoted_message_row_id", 0));
    }

    @Test
    public void theCamerasPhotoGoesToTheChatFromTheStoresMediaDirectory() throws Exception {
        String jid = "15550013" + com.lanvedor.plus.Utils.getServerStringID();
        MessageReplyActivity reply = reply(jid, "Q3", MessageReplyActivity.class);
        java.io.File photo = new java.io.File(reply.getCacheDir(), "camera-2.jpg");
        // Writes a real 4×4 JPEG to the cache directory, which is outside the store's media
        // directory.
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        reply.findViewById(R.id.message_reply_camera).performClick();
        // The camera button starts CameraActivity for a result. The result, which carries the
        // photo's file Uri, is delivered back to the reply screen.
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = org.robolectric.Shadows.shadowOf(reply).getNextStartedActivityForResult();
        assertEquals(com.mivevia.camera.CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        org.robolectric.Shadows.shadowOf(reply).receiveResult(camera.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        assertTrue(reply.isFinishing());
        Conversation chat = ConversationTest.open(jid);
        Message2 sent = chat.messages.get(chat.messages.size() - 1);
        assertEquals(1, sent.mediaWaType);
        // The sent photo has media type 1. Its file must be one that FileLocator manages, so the
        // message does not point at the cache file.
        assertTrue(FileLocator.getInstance().isManagedFile(sent.getMediaData().file));
    }
}
