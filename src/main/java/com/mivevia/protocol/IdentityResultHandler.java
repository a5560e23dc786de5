/*
 * Reads the user results from an identity response and dispatches one message per user through the
 * session's message dispatcher. A user with an error child yields a bundle of jid and error code
 * with arg1 156. Otherwise it yields a bundle of jid, identity bytes and a one-byte type with arg1
 * 155.
 */
package com.mivevia.protocol;

import android.os.Bundle;
import android.os.Message;

import com.mivevia.messaging.xmpp.MessageDispatcher;
import com.lanvedor.util.Log;

public final class IdentityResultHandler extends ResponseCallback
{
  final XmppProtocolSession session;

  public IdentityResultHandler(XmppProtocolSession session)
  {
    this.session = session;
  }

  @Override
  public final void onSuccess(ProtocolNode node, String id)
    throws ProtocolException
  {
    for (ProtocolNode userNode : ProtocolNode.orEmpty(node.getChild("list")).getChildren("user"))
    {
      String jid = userNode.getAttribute("jid", null);
      // A missing jid throws and stops the loop; users handled before it have already been
      // dispatched.
      if (jid == null)
        throw new ProtocolException("missing jid on user node");
      ProtocolNode errorNode = userNode.getChild("error");
      if (errorNode != null)
      {
        ProtocolResponseHandler responseHandler = this.session.responseHandler;
        int errorCode = errorNode.getIntAttribute("code");
        Log.i("xmpp/reader/on-get-identity-error");
        MessageDispatcher dispatcher = responseHandler.messageDispatcher;
        Bundle bundle = new Bundle();
        bundle.putString("jid", jid);
        bundle.putInt("errorCode", errorCode);
        dispatcher.dispatch(Message.obtain(null, 0, 156, 0, bundle));
      }
      else
      {
        ProtocolNode identityNode = ProtocolNode.orEmpty(userNode.getChild("identity"));
        ProtocolNode typeNode = ProtocolNode.orEmpty(userNode.getChild("type"));
        // A missing type child, or content of any length other than one byte, is rejected, since
        // only content[0] is read.
        if ((typeNode.content == null) || (typeNode.content.length != 1))
          throw new ProtocolException("type node should contain exactly 1 byte");
        ProtocolResponseHandler responseHandler = this.session.responseHandler;
        // The identity content is passed on as is and is not length-checked.
        byte[] identity = identityNode.content;
        byte type = typeNode.content[0];
        Log.i("xmpp/reader/on-get-identity-success");
        MessageDispatcher dispatcher = responseHandler.messageDispatcher;
        Bundle bundle = new Bundle();
        bundle.putString("jid", jid);
        bundle.putByteArray("data", identity);
        bundle.putByte("type", type);
        dispatcher.dispatch(Message.obtain(null, 0, 155, 0, bundle));
      }
    }
  }
}
