/*
 * Sends the handler's 200 response for the chat under the browser's request id, and only after
 * that acks the same request id for the chat.
 */
package com.mivevia;

/**
 * Answers a linked browser's question about one chat with its summary, then acks.
 */
final class ChatTitleTask implements Runnable {
    private final WebMessageHandler handler;
    private final String chatJid;
    private final String requestId;

    ChatTitleTask(WebMessageHandler handler, String chatJid, String requestId) {
        this.handler = handler;
        this.chatJid = chatJid;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        handler.messageSender.sendQueryResponse(requestId, handler.buildResponse(chatJid, 200), 3);
        handler.sendSuccessAck(chatJid, requestId);
    }
}
