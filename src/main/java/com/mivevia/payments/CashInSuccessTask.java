/*
 * Runs once a cash-in has succeeded and sends the waiting payment message through the payments
 * manager. It uses the amount on the message's transaction and the destination's method. All
 * inputs are captured at construction and read only when run executes.
 */
package com.mivevia.payments;

import com.mivevia.protocol.Message2;
import com.lanvedor.util.Log;
import com.mivevia.payments.PaymentCallbacks.PaymentCallback;

public final class CashInSuccessTask implements Runnable
{
	private final PaymentsManager paymentsManager;
	private final Message2 message;
	private final PaymentTransaction.Source sourceInfo;
	private final PaymentTransaction.Source destInfo;
	private final PaymentCallback callback;
	
	/**
	 * Stores the references as given. Nothing is sent until run executes, so building the task has
	 * no side effect.
	 */
	public CashInSuccessTask(PaymentsManager paymentsManager, Message2 message, PaymentTransaction.Source sourceInfo, PaymentTransaction.Source destInfo, PaymentCallback callback)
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
		// Copies the fields into locals before making the single sendPayment call.
		PaymentsManager paymentsManager = this.paymentsManager;
		Message2 message = this.message;
		PaymentTransaction.Source sourceInfo = this.sourceInfo;
		PaymentTransaction.Source destInfo = this.destInfo;
		PaymentCallback callback = this.callback;
		
		Log.i("PaymentsManager onRecvPaymentCashInOutUpdate creating payment message after cash-in success");
		// Sends the waiting payment's amount now that the destination's method is topped up; its
		// sender hears of it as of a payment sent straight away.
		paymentsManager.sendPayment(message, message.paymentTransaction.amount, destInfo.method, callback, message.paymentTransaction.sendCallback);
	}
}
