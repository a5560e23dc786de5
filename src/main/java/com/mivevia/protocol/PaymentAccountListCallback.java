/*
 * Handles a paged payment account list reply. Accounts are parsed from the account child and its
 * attributes fill a PaymentPagination, then both go to onPaymentAccountList under tag 12. Errors
 * go to onPaymentAccountListError.
 */
package com.mivevia.protocol;

import com.mivevia.payments.PaymentAccount;
import com.mivevia.payments.PaymentPagination;
import com.lanvedor.util.Preconditions;

import java.util.ArrayList;

public final class PaymentAccountListCallback extends ProtocolCallback {
    final String id;
    final XmppProtocolSession session;

    public PaymentAccountListCallback(XmppProtocolSession session, String id) {
        this.session = session;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String text) {
        this.session.responseHandler.onPaymentAccountListError(this.id, errorCode, text);
    }

    @Override
    public void onResponse(ProtocolNode node, String stanzaId) {
        ProtocolResponseHandler handler = this.session.responseHandler;
        ArrayList<PaymentAccount> accounts = this.session.payments.accountParser.parseAccountList(node.getChild("account"));
        PaymentPagination pagination = new PaymentPagination();
        // Without an account child, the pagination keeps its defaults.
        ProtocolNode accountNode = node.getChild("account");
        if (accountNode != null) {
            // Scans every attribute. "after" sets the cursor, and "last" is true only for the
            // exact value "1", so a value such as "true" leaves it false. Unknown keys are
            // skipped.
            for (int i = 0; i < Preconditions.checkNotEmpty(accountNode.attributes).length; i++) {
                String key = accountNode.attributes[i].first;
                String value = accountNode.attributes[i].second;
                if ("after".equals(key)) {
                    pagination.after = value;
                } else if ("last".equals(key)) {
                    pagination.last = "1".equals(value);
                }
            }
        }
        handler.onPaymentAccountList(this.id, 12, accounts, pagination);
    }
}
