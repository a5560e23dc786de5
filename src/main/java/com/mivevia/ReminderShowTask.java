/*
 * Runnable that, when run, closes the reminder's emoji popup with close(true) if it is open, and
 * otherwise does nothing.
 */
package com.mivevia;

public final class ReminderShowTask implements Runnable
{
    private final ProfilePhotoReminder reminder;
    
    public ReminderShowTask(final ProfilePhotoReminder reminder) {
        this.reminder = reminder;
    }
    
    @Override
    public final void run() {
        final ProfilePhotoReminder reminder = this.reminder;
        if (reminder.emojiPopup.isOpen()) {
            reminder.emojiPopup.close(true);
        }
    }
}
