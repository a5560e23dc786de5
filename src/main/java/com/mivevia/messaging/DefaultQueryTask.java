/*
 * Answers a text-less search from the web client with an empty result, then acknowledges the
 * request.
 */
package com.mivevia.messaging;

import java.util.ArrayList;

/**
 * A search (query type 27) without text: it finds nothing, so the answer is an empty list.
 */
public final class DefaultQueryTask implements Runnable {
    private final WebSessionManager sessionManager;
    private final String requestId;
    private final String chatId;

    public DefaultQueryTask(WebSessionManager sessionManager, String requestId, String chatId) {
        this.sessionManager = sessionManager;
        this.requestId = requestId;
        this.chatId = chatId;
    }

    @Override
    public void run() {
        // The response goes out before the acknowledgement; with an empty list, sendMessages
        // builds a response element that has no message children.
        MessageSender.getInstance().sendQueryResponse(requestId, new ArrayList<>(), 27);
        sessionManager.ackSender.sendAck(requestId, chatId, "web");
    }
}
