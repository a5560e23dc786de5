package com.mivevia;

/**
 * Hides the spacer only when both keyboard and panel heights are 0. INVISIBLE keeps its layout
 * space.
 */
public final class ReminderHideTask implements Runnable
{
    private final ProfilePhotoReminder reminder;
    
    public ReminderHideTask(final ProfilePhotoReminder reminder) {
        this.reminder = reminder;
    }
    
    @Override
    public final void run() {
        final ProfilePhotoReminder reminder = this.reminder;
        if (reminder.inputLayout.keyboardHeight == 0 && reminder.inputLayout.panelHeight == 0) {
            reminder.spacerView.setVisibility(android.view.View.INVISIBLE);
        }
    }
}
