/*
 * Parses the reply to a usync feature query into a map from each listed jid to its feature
 * name/value pairs, and hands that map to the response handler's dispatcher. A feature-level error
 * in the result short-circuits to onCapabilityError, as does a request error code. Read failures
 * are dispatched as a message carrying the exception.
 */
package com.mivevia.protocol;

import android.os.Message;

import com.lanvedor.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CapabilityCallback extends ProtocolCallback {
    final XmppProtocolSession session;

    public CapabilityCallback(XmppProtocolSession session) {
        this.session = session;
    }

    /**
     * Requires a feature child, and each of its children yields a pair of its tag and its value
     * attribute. A feature node with no children gives an empty list.
     */
    private static List<NodeAttribute> parseFeatures(ProtocolNode node) throws ProtocolException {
        List<NodeAttribute> features = new ArrayList();
        ProtocolNode featureNode = ProtocolNode.requireNode(node.getChild("feature"));
        if (!(featureNode.children == null || featureNode.children.length == 0)) {
            ProtocolNode[] children = featureNode.children;
            int count = children.length;
            for (int index = 0; index < count; index++) {
                ProtocolNode c = children[index];
                features.add(new NodeAttribute(c.tag, c.getAttribute("value")));
            }
        }
        return features;
    }

    @Override
    public void onError(int errorCode) {
        this.session.responseHandler.onCapabilityError(errorCode);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) throws ProtocolException {
        ProtocolNode usyncNode = node.getChild("usync");
        // With no usync child the response is ignored and no handler is called.
        if (usyncNode != null) {
            // Both result and its feature child are required through requireNode. An error child
            // there means the whole query failed, and its code attribute (default 0) is reported.
            ProtocolNode resultNode = ProtocolNode.requireNode(ProtocolNode.requireNode(usyncNode.getChild("result")).getChild("feature"));
            if (resultNode.getChild("error") != null) {
                this.session.responseHandler.onCapabilityError(ProtocolNode.requireNode(resultNode.getChild("error")).getAttribute("code", 0));
                return;
            }
            ProtocolNode listNode = ProtocolNode.requireNode(usyncNode.getChild("list"));
            int size = listNode.children != null ? listNode.children.length : 0;
            Map<String, List<NodeAttribute>> attributes = new HashMap(size);
            for (int i = 0; i < size; i++) {
                ProtocolNode child = listNode.children[i];
                String jid = child.getRequiredAttribute("jid");
                // Entries without a feature child are left out of the map, and a repeated jid
                // keeps only its last features.
                if (child.getChild("feature") != null) {
                    attributes.put(jid, parseFeatures(child));
                }
            }
            ProtocolResponseHandler handler = this.session.responseHandler;
            Log.i("xmpp/reader/on-capability-response");
            handler.messageDispatcher.dispatch(Message.obtain(null, 0, 97, 0, attributes));
        }
    }

    @Override
    public void onReadError(Exception e) {
        ProtocolResponseHandler handler = this.session.responseHandler;
        Log.i("xmpp/reader/on-capability-read-error");
        handler.messageDispatcher.dispatch(Message.obtain(null, 0, 99, 0, e));
    }
}
