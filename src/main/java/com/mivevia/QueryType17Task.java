/*
 * Logs the request id as an error, then calls the handler's acknowledge with the chat id, the
 * request id and code 501, one acknowledgement per run.
 */
package com.mivevia;

import com.lanvedor.util.Log;
import com.mivevia.protocol.WebQuery;

/**
 * The linked browser's query of type 17. The tree holds no body for it: it is answered 501 and
 * acked, as an unknown type is.
 */
final class QueryType17Task implements Runnable {
    private final WebMessageHandler handler;
    private final String requestId;
    private final String chatId;

    /**
     * Only the handler and the two ids are kept; the query and type arguments are dropped, so they
     * never reach the reply.
     */
    QueryType17Task(WebMessageHandler handler, WebQuery query, String requestId, int type, String chatId) {
        this.handler = handler;
        this.requestId = requestId;
        this.chatId = chatId;
    }

    @Override
    public void run() {
        Log.e("app/xmpp/recv/qr_query " + requestId + " type 17 not served");
        handler.acknowledge(chatId, requestId, 501);
    }
}
