/*
 * Each test opens a chat or quick-reply screen on a fresh message database and drives its emoji
 * picker through key clicks, paging and dialogs. It then checks the entry text and the stored
 * recent emojis. Recents are read back through a newly built RecentEmojis or its shared INSTANCE,
 * so the assertions check what was stored and not only what the open picker shows.
 */
package com.mivevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mivevia.emoji.RecentEmojis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat's emoji button: a picked emoji goes into the entry and is kept among the recent ones
 * across restarts; an emoji that takes a skin tone asks for one and keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiPickerTest {

    @org.junit.Before
    public void emptyMessageDatabase() throws Exception {
        // Every test starts from an empty message database, using the helper shared with
        // ConversationTest.
        ConversationTest.freshDatabase();
    }

    @Test
    public void aPickedEmojiGoesIntoTheEntryAndStaysRecentAfterARestart() {
        Conversation chat = ConversationTest.open("15550020" + com.lanvedor.plus.Utils.getServerStringID());
        chat.findViewById(R.id.utils_emoji_picker).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.conversation_emoji_panel).getVisibility());
        // On the page shown first, key 2 must insert U+1F602; the assertion below fixes that
        // layout.
        chat.emojiPicker.getKey(2).performClick();
        assertEquals(new String(Character.toChars(0x1F602)), chat.entry.getText().toString());

        // A RecentEmojis built afresh, as after a restart, must list the emoji just picked as its
        // first entry.
        RecentEmojis afterRestart = new RecentEmojis();
        assertArrayEquals(new int[]{0x1F602}, afterRestart.getEmojis(chat).get(0));
        // Once recents exist, a newly built picker starts on page 0.
        assertEquals(0, new EmojiPicker(chat, null).currentPage);
    }

    @Test
    public void deletingTheRecentEmojisEmptiesTheRecentPage() {
        Conversation chat = ConversationTest.open("15550023" + com.lanvedor.plus.Utils.getServerStringID());
        chat.findViewById(R.id.utils_emoji_picker).performClick();
        chat.emojiPicker.showPage(1);
        chat.emojiPicker.getKey(2).performClick();
        // Runs the queued main-thread tasks so that the pick is fully handled before the long
        // press.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // A long press on the emoji button opens the dialog whose positive button empties the
        // recents, leaving a count of 0.
        chat.findViewById(R.id.utils_emoji_picker).performLongClick();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, RecentEmojis.INSTANCE.getCount(chat));
    }

    @Test
    public void anEmojiWithSkinTonesAsksForOneAndKeepsIt() {
        Conversation chat = ConversationTest.open("15550021" + com.lanvedor.plus.Utils.getServerStringID());
        chat.findViewById(R.id.utils_emoji_picker).performClick();
        EmojiPicker picker = chat.emojiPicker;
        picker.showPage(2);
        // Key 0 of page 2 takes a skin tone, so the click inserts nothing and opens the tone popup
        // instead.
        picker.getKey(0).performClick();
        assertEquals("", chat.entry.getText().toString());
        assertTrue(picker.skinTonePopup.isShowing());
        // Child 3 of the popup row gives the thumbs-up U+1F44D followed by the tone modifier
        // U+1F3FD, which is the two-code-point string built below.
        picker.skinTonePopup.row.getChildAt(3).performClick();
        int[] toned = {0x1F44D, 0x1F3FD};
        assertEquals(new String(toned, 0, 2), chat.entry.getText().toString());

        // Showing the page again rebuilds its keys. Key 0 now carries the kept tone, so a second
        // click inserts the toned emoji directly and shows the skin tip instead of the popup.
        picker.showPage(2);
        assertArrayEquals(toned, picker.getKey(0).emoji);
        picker.getKey(0).performClick();
        assertEquals(new String(toned, 0, 2) + new String(toned, 0, 2), chat.entry.getText().toString());
        assertEquals(View.VISIBLE, picker.skinTipView.getVisibility());
    }

    @Test
    public void theEmojiSearchFindsAnEmojiByNameAndItsPickGoesIntoTheEntry() {
        MessageReplyActivity reply = MessageReplyTest.reply("15550022" + com.lanvedor.plus.Utils.getServerStringID(), "S1", MessageReplyActivity.class);
        reply.findViewById(R.id.message_reply_emoji).performClick();
        // The search button sits in the popup's picker view, while the search container it opens
        // belongs to the reply screen itself.
        reply.emojiPopup.picker.view.findViewById(R.id.emoji_picker_search).performClick();
        com.mivevia.emoji.search.EmojiSearchContainer search = (com.mivevia.emoji.search.EmojiSearchContainer) reply.findViewById(R.id.message_reply_emoji_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        // The query "tears joy" narrows the results to a single emoji, U+1F602.
        search.searchField.setText("tears joy");
        assertEquals(1, search.results.getChildCount());
        search.results.getChildAt(0).performClick();
        assertEquals(new String(Character.toChars(0x1F602)), reply.entry.getText().toString());
        // A pick from the search is recorded as the newest recent emoji, just as a pick from a
        // page is.
        assertArrayEquals(new int[]{0x1F602}, new RecentEmojis().getEmojis(reply).get(0));
    }
}
