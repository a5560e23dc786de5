/*
 * Forwards each click to the ProfilePhotoReminder given at construction by calling its
 * onCloseClicked; the clicked view is not used.
 */
package com.mivevia;

import android.view.View;

public final class ReminderCloseClickListener implements View.OnClickListener
{
    private final ProfilePhotoReminder reminder;
    
    public ReminderCloseClickListener(final ProfilePhotoReminder reminder) {
        this.reminder = reminder;
    }
    
    @Override
    public final void onClick(final View view) {
        this.reminder.onCloseClicked();
    }
}
