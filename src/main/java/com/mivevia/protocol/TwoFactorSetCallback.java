package com.mivevia.protocol;

import android.os.Bundle;
import android.os.Message;

import com.lanvedor.util.Log;

/**
 * Reply handler for setting two-factor code and email. Both values are passed back on success and
 * on failure.
 */
public final class TwoFactorSetCallback extends ProtocolCallback {
    final /* synthetic */ String code;
    final /* synthetic */ String email;
    final /* synthetic */ XmppProtocolSession this$0;

    public TwoFactorSetCallback(XmppProtocolSession this$0, String code, String email) {
        this.this$0 = this$0;
        this.code = code;
        this.email = email;
    }

    @Override
    public void onError(int errorCode, String backoff) {
        this.this$0.responseHandler.onTwoFactorSetError(this.code, this.email, errorCode, backoff);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        ProtocolResponseHandler handler = this.this$0.responseHandler;
        Log.i("xmpp/reader/on-set-two-factor-auth-confirmation");
        Bundle bundle = new Bundle();
        bundle.putString("code", this.code);
        bundle.putString("email", this.email);
        // The confirmation goes out as a Bundle with arg1 110.
        handler.messageDispatcher.dispatch(Message.obtain(null, 0, 110, 0, bundle));
    }

    /**
     * Read failures use the same error path, with code -1 and the exception message in the backoff
     * slot.
     */
    @Override
    public void onReadError(Exception e) {
        this.this$0.responseHandler.onTwoFactorSetError(this.code, this.email, -1, e.getMessage());
    }
}
