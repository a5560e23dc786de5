/*
 * Tracks the step in setupState through showStep, which also shows the button only at step 0. A
 * device already bound, as DeviceBindingManager reports, jumps to step 1 at once. Otherwise the
 * button, through SetupButtonClickListener, calls onSetupButtonClick. Either way a "get-banks"
 * country-specific operation is sent with this activity as callback. Its successful reply opens
 * the bank picker with the converted banks and this screen's setup extras, then finishes this
 * screen. Any error opens the linking retry screen.
 */
package com.mivevia.payments.ui.india;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvedor.util.Log;
import com.mivevia.R;
import com.mivevia.payments.DeviceBindingManager;
import com.mivevia.payments.PaymentCallbacks;
import com.mivevia.payments.PaymentError;
import com.mivevia.payments.PaymentSuccess;
import com.mivevia.payments.PaymentTransactionResult;
import com.mivevia.payments.requests.PaymentsRequestHandler;
import com.mivevia.payments.ui.BasePaymentsActivity;

/**
 * UPI bank setup: step 0's "Verify" hands the banks the server offers (step 1) to the bank picker,
 * which binds the device (PaymentsRequestHandler.bindDevice, tried again and over the next route
 * after refusals) while one is picked and its account linked. A failed step opens the linking
 * retry screen.
 */
public class IndiaUPIPaymentBankSetupActivity extends BasePaymentsActivity implements PaymentCallbacks.PaymentCallback {
    /** The step under way: 0 verifying the device, 1 getting the banks for the bank picker, 2 linking. */
    public int setupState;
    /**
     * One shared instance, taken when the activity is constructed.
     */
    public final DeviceBindingManager deviceBinder = DeviceBindingManager.getInstance();
    TextView stepView;
    Button setupButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.payments_bank_setup);
        stepView = findViewById(R.id.payments_setup_step);
        setupButton = findViewById(R.id.payments_setup_button);
        setupButton.setOnClickListener(new SetupButtonClickListener(this, setupButton));
        // Checked only when the screen is created; a binding made later is not noticed here.
        if (deviceBinder.isDeviceBound()) {
            showStep(1);
            send("get-banks");
        } else {
            showStep(0);
        }
    }

    public void showStep(int step) {
        setupState = step;
        // Any step other than 0 or 1, such as 2, shows the linking text.
        stepView.setText(step == 0 ? R.string.payments_setup_bind_device : step == 1 ? R.string.payments_setup_pick_bank : R.string.payments_setup_linking);
        setupButton.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
    }

    /** Step 0's button: on to the bank picker, which binds the device. */
    public void onSetupButtonClick(Button button) {
        // Disabled so a second tap cannot send a second "get-banks"; step 1 then hides the button
        // as well.
        button.setEnabled(false);
        showStep(1);
        send("get-banks");
    }

    private void send(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        showProgress();
        paymentsManager.sendCountrySpecificOperation(bundle, false, this);
    }

    @Override
    public void onPaymentTransactionResult(final PaymentTransactionResult result) {
        runOnUiThread(() -> {
            // Hidden for every reply, including ones that do not move the setup on.
            hideProgress();
            String action = result instanceof PaymentSuccess ? ((PaymentSuccess) result).action : null;
            Log.i("PAY: IndiaUPIPaymentBankSetupActivity step " + setupState + " done: " + action);
            // Only a "get-banks" success moves on. Any other reply leaves this screen on its
            // current step with the progress hidden.
            if ("get-banks".equals(action)) {
                Intent intent = new Intent(this, IndiaUPIBankPickerActivity.class);
                // The reply's data is converted with PaymentsRequestHandler.toBankAccounts and
                // passed to the picker under "banks_list_extra".
                intent.putParcelableArrayListExtra("banks_list_extra", PaymentsRequestHandler.toBankAccounts(((PaymentSuccess) result).data, null));
                putSetupExtras(intent);
                startActivity(intent);
                // Finishing means back from the picker does not return to this screen.
                finish();
            }
        });
    }

    @Override
    public void onPaymentNetworkError(PaymentError error) {
        onPaymentResponseError(error);
    }

    /** A failed step opens the retry screen with the error's text. */
    @Override
    public void onPaymentResponseError(final PaymentError error) {
        runOnUiThread(() -> openLinkingRetry(error));
    }
}
