/*
 * Delivers a stored payment error to a worker's callback as a network error, on whichever thread
 * runs the task.
 */
package com.mivevia.payments;

final class PaymentCallbackTask implements Runnable
{
	private final PaymentsManager.CallbackWorker holder;
	private final PaymentError result;
	
	PaymentCallbackTask(PaymentsManager.CallbackWorker holder, PaymentError result)
	{
		this.holder = holder;
		this.result = result;
	}
	
	@Override
	final public void run()
	{
		PaymentsManager.CallbackWorker holder = this.holder;
		PaymentError result = this.result;
		holder.callback.onPaymentNetworkError(result);
	}
}
