/*
 * Shows the contacts help layout and posts ContactPickerHelpScrollRunnable to a view, so the
 * scroll runs only once that view is attached and laid out.
 */
package com.mivevia;

import android.os.Bundle;

/**
 * Why contacts may be missing from the picker, opened from the picker's empty list. It opens
 * scrolled to its end, where the steps are.
 */
public class ContactPickerHelp extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_picker_help);
        findViewById(android.arch.persistence.a.c.c_2.rX).post(new ContactPickerHelpScrollRunnable(this));
    }
}
