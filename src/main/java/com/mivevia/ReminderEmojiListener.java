/*
 * Receives emoji search selections and inserts each selected result's emoji into the reminder's
 * emojiInput, so picking a search result types that emoji into the reminder's input.
 */
package com.mivevia;

import com.mivevia.emoji.EmojiSearchResult;
import com.mivevia.emoji.search.EmojiSearchController;

final class ReminderEmojiListener implements EmojiSearchController.EmojiSearchListener
{
    private final ProfilePhotoReminder reminder;
    
    ReminderEmojiListener(final ProfilePhotoReminder reminder) {
        this.reminder = reminder;
    }
    
    @Override
    public final void onEmojiSelected(final EmojiSearchResult emojiSearchResult) {
        this.reminder.emojiInput.insertEmoji(emojiSearchResult.emoji);
    }
}
