/*
 * Wraps one contact so that, when run, it is handed to the fragment's chatStore.updateContact;
 * onActivityCreated queues it on AsyncExecutor after clearing the contact's pendingUpdate flag.
 */
package com.mivevia.statusplayback;

import com.mivevia.data.ChatInfo;

public final class ContactRefreshRunnable implements Runnable {
    private final StatusPlaybackFragment fragment;
    private final ChatInfo contact;
    public ContactRefreshRunnable(StatusPlaybackFragment fragment, ChatInfo contact) {
        super();
        this.fragment = fragment;
        this.contact = contact;
    }
    @Override
    public final void run() {
        this.fragment.chatStore.updateContact(this.contact);
    }
}
