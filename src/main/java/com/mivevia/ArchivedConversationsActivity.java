/*
 * Shows ArchivedConversationsFragment as the screen's whole content.
 */
package com.mivevia;

import android.os.Bundle;

/**
 * The archived chats, opened from the entry below the chat list.
 */
public class ArchivedConversationsActivity extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the fragment manager restores the fragment itself;
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ArchivedConversationsFragment()).commit();
        }
    }
}
