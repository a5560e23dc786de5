package com.mivevia.payments;

import com.mivevia.protocol.Message2;
import com.lanvedor.util.Log;

public final class CashInSuccessTask implements Runnable
{
	private final PaymentsManager paymentsManager;
	private final Message2 message;
	private final PaymentTransaction.TransferInfo sourceInfo;
	private final PaymentTransaction.TransferInfo destInfo;
	private final PaymentCallback callback;
	
	public CashInSuccessTask(PaymentsManager paymentsManager, Message2 message, PaymentTransaction.TransferInfo sourceInfo, PaymentTransaction.TransferInfo destInfo, PaymentCallback callback)
	{
		this.paymentsManager = paymentsManager;
		this.message = message;
		this.sourceInfo = sourceInfo;
		this.destInfo = destInfo;
		this.callback = callback;
	}
	
	@Override
	public final void run()
	{
		// Copies the fields into locals before use; run holds no other state.
		PaymentsManager paymentsManager = this.paymentsManager;
		Message2 message = this.message;
		PaymentTransaction.TransferInfo sourceInfo = this.sourceInfo;
		PaymentTransaction.TransferInfo destInfo = this.destInfo;
		PaymentCallback callback = this.callback;
		
		Log.i("PaymentsManager onRecvPaymentCashInOutUpdate creating payment message after cash-in success");
		// Sends the payment using the source transfer's amount and the destination's usesDefault
		// flag, passing null as the last argument.
		paymentsManager.sendPayment(message, sourceInfo.amount, destInfo.usesDefault, callback, null);
	}
}
