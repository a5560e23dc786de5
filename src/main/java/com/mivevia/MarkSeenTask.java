/*
 * Runnable that hands one status message, the two entries after it and the receipts flag to
 * statusStore.markSeen. SetReadTask builds one per markable status and posts it to mainHandler, so
 * the marking runs on that handler's thread after SetReadTask has moved on.
 */
package com.mivevia;

import com.mivevia.protocol.Message2;

final class MarkSeenTask implements Runnable
{
    private final WebMessageHandler manager;
    private final Message2 message;
    private final Message2 next;
    private final Message2 nextNext;
    private final boolean sendReceipts;

    MarkSeenTask(WebMessageHandler manager, Message2 message, Message2 next, Message2 nextNext, boolean sendReceipts)
    {
        this.manager = manager;
        this.message = message;
        this.next = next;
        this.nextNext = nextNext;
        this.sendReceipts = sendReceipts;
    }

    @Override
    public void run()
    {
        WebMessageHandler mgr = manager;
        Message2 message = this.message;
        Message2 next = this.next;
        Message2 nextNext = this.nextNext;
        boolean sendReceipts = this.sendReceipts;

        mgr.statusStore.markSeen(message, next, nextNext, sendReceipts);
    }
}
