/*
 * Runs the payments settings screen, which shows the user's bank accounts, up to two recent
 * transactions and a footer link. onCreate checks the setup state and starts LoadDataTask. While
 * paymentsManager.initialFetchDone is false, it also asks the network for payment methods and
 * transactions, with this activity as the callback. LoadDataTask reads the stored data off the
 * main thread, then fills both adapters, sizes both lists to their rows and sets the footer.
 * Network callbacks and activity results call loadPaymentData again. The shared loadTask field
 * holds the single pending load, and each new load cancels the previous one.
 */
package com.mivevia.payments.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevia.DescribeProblemActivity;
import com.mivevia.ParentActivity;
import com.mivevia.RtlLayoutHelper;
import com.mivevia.TextEmojiLabel;
import com.mivevia.data.MessageStore;
import com.mivevia.payments.BankAccount;
import com.mivevia.payments.PaymentCallbacks;
import com.mivevia.payments.PaymentError;
import com.mivevia.payments.PaymentFormatter;
import com.mivevia.payments.PaymentSettings;
import com.mivevia.payments.PaymentTransaction;
import com.mivevia.payments.PaymentTransactionCancelled;
import com.mivevia.payments.PaymentTransactionDetails;
import com.mivevia.payments.PaymentTransactionResult;
import com.mivevia.payments.PaymentRegionConfig;
import com.mivevia.payments.ui.india.IndiaUPIBankAccountDetailsActivity;
import com.mivevia.payments.ui.india.IndiaUPIPaymentBankSetupActivity;
import com.lanvedor.util.Log;
import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.Preconditions;
import com.lanvedor.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the screen, as the callback for the payment requests it sends, and as the click listener
 * for every tappable view wired in onCreate, so onClick tells them apart by view id.
 */
public class PaymentSettingsActivity extends BasePaymentsActivity implements PaymentCallbacks.PaymentCallback, View.OnClickListener {
    // the listview of user's bank accounts
    public ListView accountsList;
    // adapter for the user's bank accounts
    public BankAccountsAdapter bankAccountsAdapter;
    /**
     * Shows the recent PaymentTransaction rows supplied by paymentMethodsAdapter; it is assigned
     * in onCreate and read by LoadDataTask.
     */
    private ListView paymentMethodsList;
    PaymentMethodsAdapter paymentMethodsAdapter;
    // the text view for "Show more" or "No transactions yet"
    public TextView moreTextView;
    // asyntask for loading bankaccounts, paymentmethods
    private LoadDataTask loadTask;
    /**
     * Shared singleton instances; contactStore is used only to resolve reference codes for
     * transaction rows.
     */
    public final PaymentFormatter paymentFormatter = PaymentFormatter.getInstance();
    public final MessageStore contactStore = MessageStore.getInstance();
    private final PaymentSettings paymentSettings = PaymentSettings.getInstance();

    /**
     * Gives the list a fixed height that fits all its rows. It builds a fresh row view for each
     * position, measures it and sums the heights. For example, three 60px rows with 1px dividers
     * give 180 + 2 = 182px.
     */
    public static void setListViewHeightToContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            // UNSPECIFIED mode lets each row measure at its natural size instead of being clipped
            // to the list's current width.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows, so n rows add n - 1 divider heights.
            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));

            listView.setLayoutParams(params);
            listView.requestLayout();
        }

    }

    // load the data for user's bank accounts and payment methods
    private synchronized void loadPaymentData() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the latest load
        // ever writes into the adapters.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        this.loadTask = new LoadDataTask();
        // The empty array fills the task's Void varargs parameter.
        AsyncExecutor.execute(this.loadTask, new Void[0]);
    }

    private void openPaymentFlow() {
        Intent paymentFlowIntent;
        // Goes straight to the region's send-payment activity once setup step 1 is complete;
        // otherwise it opens account setup in setupMode 1.
        if (paymentsManager.setupState.isComplete(1)) {
            Class<?> sendPaymentClass = this.paymentsManager.paymentsConfig.getSendPaymentActivity();
            paymentFlowIntent = new Intent(this, sendPaymentClass);
        } else {
            paymentFlowIntent = new Intent(this, PaymentsAccountSetupActivity.class);
            paymentFlowIntent.putExtra("setupMode", 1);
        }
        // Both extras are added on either branch, so the target screen gets them whether it is
        // setup or send-payment.
        paymentFlowIntent.putExtra("extra_from_settings", true);
        paymentFlowIntent.putExtra("is_group", false);
        startActivity(paymentFlowIntent);
    }

    // PaymentCallback
    @Override
    public final void onPaymentNetworkError(PaymentError paymentError) {
        // Only logs; the screen keeps whatever data it last loaded.
        Log.w("PAY: getPaymentMethods/getPaymentTransactions/onRequestError. paymentNetworkError: " + paymentError);
    }

    /**
     * Cancelled results trigger a reload, and result types other than details are ignored. For a
     * details page, either the last page or a page with no next cursor just reloads. Otherwise it
     * requests the next page with this same callback and also reloads, so each page that arrives
     * refreshes the screen. For example, pages with cursors "a", then "b", then lastPage cause two
     * more requests and three reloads.
     */
    @Override
    public final void onPaymentTransactionResult(PaymentTransactionResult result) {
        if (result instanceof PaymentTransactionCancelled) {
            loadPaymentData();
            return;
        }

        if (!(result instanceof PaymentTransactionDetails)) {
            return;
        }
        PaymentTransactionDetails paymentTransactionDetails = (PaymentTransactionDetails) result;

        // A details result without queryInfo cannot be paged, so it is logged and still reloads.
        if (paymentTransactionDetails.queryInfo != null) {
            if (paymentTransactionDetails.queryInfo.lastPage
                    || TextUtils.isEmpty(paymentTransactionDetails.queryInfo.nextPageCursor)) {
                loadPaymentData();
            } else {
                this.paymentsManager.sendGetPaymentTransactions(paymentTransactionDetails.queryInfo.nextPageCursor, this);
                loadPaymentData();
            }
        } else {
            Log.w("PAY: unexpected payment transaction result type.");
            loadPaymentData();
        }
    }

    @Override
    public final void onPaymentResponseError(PaymentError paymentError) {
        Log.w("PAY: getPaymentMethods/getPaymentTransactions/onResponseError. paymentNetworkError: " + paymentError);
        // Guards the code check below; the log above already ran with the null.
        if (paymentError == null) return;
        // Only codes 404 and 440 send the user to account setup; other errors are just logged.
        if (paymentError.code == 404 || paymentError.code == 440) {
            startAccountSetup();
        }
    }

    /**
     * The inner task keeps a reference to the activity, and the annotation silences the lint check
     * for that. onDestroy and loadPaymentData cancel it.
     */
    @SuppressLint("StaticFieldLeak")
    final class LoadDataTask extends AsyncTask<Void, Void, android.support.v4.util.Pair<List<BankAccount>, List<PaymentTransaction>>> {
        public LoadDataTask() {}

        @Override
        protected final android.support.v4.util.Pair<List<BankAccount>, List<PaymentTransaction>> doInBackground(Void... params) {
            // Both reads run on the background thread. Three recent transactions are fetched
            // although at most two are shown, because the third one tells onPostExecute whether
            // there are more.
            return new android.support.v4.util.Pair<>(PaymentSettingsActivity.this.paymentsManager.paymentMethods.getBankAccounts(),
                    PaymentSettingsActivity.this.paymentsManager.dataStore.getRecentTransactions(3));
        }

        @Override
        protected final void onPostExecute(android.support.v4.util.Pair<List<BankAccount>, List<PaymentTransaction>> result) {
            synchronized (this) {
                // onPostExecute runs on the main thread after onCreate has returned, so every view
                // and adapter assigned there already exists.
                PaymentSettingsActivity.this.findViewById(android.arch.persistence.a.c.c_2.oq).setVisibility(android.view.View.VISIBLE);

                BankAccountsAdapter adapter = PaymentSettingsActivity.this.bankAccountsAdapter;
                // Replaces the adapter's list outright, then remeasures, because the list's fixed
                // height would otherwise keep the old row count.
                adapter.bankAccounts = result.first;
                adapter.notifyDataSetChanged();
                PaymentSettingsActivity.setListViewHeightToContent(PaymentSettingsActivity.this.accountsList);

                // show recent transactions
                List<PaymentTransaction> paymentMethods = result.second;
                // check if there are any transactions
                if (paymentMethods != null && paymentMethods.size() != 0) {
                    // When transactions exist, both sections are hidden. The second one is the
                    // section onCreate shows while show_payments_education is true.
                    PaymentSettingsActivity.this.findViewById(android.arch.persistence.a.c.c_2.ow).setVisibility(android.view.View.GONE);
                    PaymentSettingsActivity.this.findViewById(android.arch.persistence.a.c.c_2.ov).setVisibility(android.view.View.GONE);
                    // subList is only a view of the loaded list, so it is copied into a new
                    // ArrayList below. For example, three results keep items 0 and 1.
                    List<PaymentTransaction> transactions = paymentMethods.subList(0, Math.min(paymentMethods.size(), 2)); // 2 is the maximum number of transactions for display
                    PaymentMethodsAdapter adapterPayment = PaymentSettingsActivity.this.paymentMethodsAdapter;
                    adapterPayment.paymentMethods = new ArrayList<>(transactions);
                    adapterPayment.notifyDataSetChanged();
                    PaymentSettingsActivity.setListViewHeightToContent(PaymentSettingsActivity.this.paymentMethodsList);

                    // If there are more than 2 transactions, displays "Show more"
                    if (paymentMethods.size() > 2) {
                        // Reached only when the third transaction came back. The footer text
                        // changes and gets a PaymentSettingsHistoryClickListener.
                        PaymentSettingsActivity.this.moreTextView.setText(android.arch.persistence.room.a_2.si);
                        PaymentSettingsActivity.this.moreTextView.setOnClickListener(new PaymentSettingsHistoryClickListener(PaymentSettingsActivity.this));
                    } else {
                        if (paymentMethods.size() <= 0) {
                            PaymentSettingsActivity.this.moreTextView.setText(android.arch.persistence.room.a_2.rG);
                        } else {
                            // With one or two transactions there is nothing more to show, so the
                            // footer is hidden.
                            PaymentSettingsActivity.this.moreTextView.setVisibility(android.view.View.GONE);
                        }
                    }
                } else {
                    // A null or empty transaction list leaves the rows unchanged and only sets the
                    // footer text.
                    PaymentSettingsActivity.this.moreTextView.setText(android.arch.persistence.room.a_2.rG);
                }

                // Reports to the shared load listener with the inherited loadMarker, after both
                // lists are filled.
                ParentActivity.loadListener.onLoaded(PaymentSettingsActivity.this.loadMarker);
            }
        }

    }

    /**
     * Count and items come from the paymentMethods field, which LoadDataTask replaces. They do not
     * come from the empty list passed to the ArrayAdapter constructor.
     */
    final class PaymentMethodsAdapter extends ArrayAdapter<Object> {
        List<PaymentTransaction> paymentMethods = new ArrayList<PaymentTransaction>();

        @Override
        public final int getViewTypeCount() {
            return 1;
        }

        @Override
        public final int getCount() {
            // Treats a null list as empty so the ListView asks for no rows.
            return this.paymentMethods == null ? 0 : this.paymentMethods.size();
        }

        @Override
        public final Object getItem(int i) {
            return getPaymentMethod(i);
        }

        public final PaymentTransaction getPaymentMethod(int i) {
            return this.paymentMethods.get(i);
        }

        PaymentMethodsAdapter(Context context) {
            super(context, android.arch.persistence.a.a_2.eC, new ArrayList<Object>());
        }

        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflates only when no recycled row is offered. A reused row keeps any text or
                // visibility that this method does not overwrite.
                view = RtlLayoutHelper.inflate(PaymentSettingsActivity.this.layoutLocale, PaymentSettingsActivity.this.getLayoutInflater(), android.arch.persistence.a.a_2.eC, viewGroup, false);
            }
            PaymentTransaction paymentMethod = getPaymentMethod(i);
            Preconditions.checkNotEmpty(paymentMethod);

            ImageView avatarView = view.findViewById(android.arch.persistence.a.c.c_2.vK);
            PaymentSettingsActivity.this.paymentFormatter.bindAvatar(PaymentSettingsActivity.this, paymentMethod, avatarView);

            TextView payeeNameTextView = view.findViewById(android.arch.persistence.a.c.c_2.vN);
            payeeNameTextView.setText(PaymentSettingsActivity.this.paymentFormatter.getPayeeName(paymentMethod));

            TextView transactionDescriptionTextView = view.findViewById(android.arch.persistence.a.c.c_2.vJ);
            String transactionDescription = PaymentFormatter.getTransactionDescription(paymentMethod);
            // Transactions of type 1 have their description passed into a format string resource,
            // not shown as is.
            if (paymentMethod.type == 1) {
                transactionDescription = PaymentSettingsActivity.this.getString(android.arch.persistence.room.a_2.rD, transactionDescription);
            }
            transactionDescriptionTextView.setText(transactionDescription);
            // The text color depends on the transaction, as chosen by
            // PaymentFormatter.getTransactionColorId.
            transactionDescriptionTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), PaymentFormatter.getTransactionColorId(paymentMethod)));

            TextEmojiLabel refCodeTextView = view.findViewById(android.arch.persistence.a.c.c_2.vM);
            // Sets the reference code only when it is non-empty; getRefCode is evaluated twice,
            // once to test and once to set.
            if (!TextUtils.isEmpty(PaymentFormatter.getRefCode(PaymentSettingsActivity.this.contactStore, paymentMethod))) {
                refCodeTextView.setEmojiText(PaymentFormatter.getRefCode(PaymentSettingsActivity.this.contactStore, paymentMethod));
            }

            TextView transactionTimeTextView = view.findViewById(android.arch.persistence.a.c.c_2.vP);
            // A timestamp of zero or less leaves the time text untouched.
            if (paymentMethod.timestamp > 0) {
                transactionTimeTextView.setText(TimeFormatter.formatDateTime(getContext(), PaymentSettingsActivity.this.localeInfo,
                        paymentMethod.timestamp));
            }

            // Hide the divider on the last row unless the "More" text view is visible.
            if (i < getCount() - 1 || PaymentSettingsActivity.this.moreTextView.getVisibility() == View.VISIBLE) {
                // For example, with two rows and the footer gone, row 0 shows its divider and row
                // 1 does not. This reads the footer's visibility at bind time, so it depends on
                // when LoadDataTask changed the footer.
                view.findViewById(android.arch.persistence.a.c.c_2.fR).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(android.arch.persistence.a.c.c_2.fR).setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Follows the same pattern as PaymentMethodsAdapter: rows come from the bankAccounts field
     * that LoadDataTask replaces.
     */
    final class BankAccountsAdapter extends ArrayAdapter<Object> {
        List<BankAccount> bankAccounts = new ArrayList<BankAccount>();

        @Override
        public final int getViewTypeCount() {
            return 1;
        }

        @Override
        public final int getCount() {
            return this.bankAccounts == null ? 0 : this.bankAccounts.size();
        }

        @Override
        public final Object getItem(int i) {
            return getBankAccount(i);
        }

        public final BankAccount getBankAccount(int i) {
            return this.bankAccounts.get(i);
        }

        BankAccountsAdapter(Context context) {
            super(context, android.arch.persistence.a.a_2.eA, new ArrayList());
        }

        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = RtlLayoutHelper.inflate(PaymentSettingsActivity.this.layoutLocale, PaymentSettingsActivity.this.getLayoutInflater(), android.arch.persistence.a.a_2.eA, viewGroup, false);
            }
            BankAccount bankAccount = getBankAccount(i);
            ImageView avatar = view.findViewById(android.arch.persistence.a.c.c_2.qm);
            TextView accountType = view.findViewById(android.arch.persistence.a.c.c_2.ak);
            TextView bankLogoView = view.findViewById(android.arch.persistence.a.c.c_2.qn);

            // Falls back to a fixed drawable when the formatter has no bitmap for the account.
            if (PaymentFormatter.getMethodIcon(bankAccount) != null) {
                avatar.setImageBitmap(PaymentFormatter.getMethodIcon(bankAccount));
            } else {
                avatar.setImageResource(android.arch.persistence.a.c.b_2.a_2.X);
            }
            accountType.setText(PaymentSettingsActivity.this.paymentFormatter.getMethodLabel(bankAccount));
            // The subtitle view is made visible only when there is a subtitle; it is never hidden
            // here.
            if (PaymentSettingsActivity.this.paymentFormatter.getMethodSubtitle(bankAccount) != null) {
                bankLogoView.setText(PaymentSettingsActivity.this.paymentFormatter.getMethodSubtitle(bankAccount));
                bankLogoView.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * Dispatches on view id; each branch returns, so at most one branch runs per click.
     */
    @Override
    public void onClick(View view) {
        Class<?> setupClass;
        if (view.getId() == android.arch.persistence.a.c.c_2.or) {
            // Opens the problem report screen tagged with "payments:settings" as its source.
            Intent supportIntent = new Intent(null, null, this, DescribeProblemActivity.class);
            supportIntent.putExtra("com.mivevia.DescribeProblemActivity.from", "payments:settings");
            startActivity(supportIntent);
            return;
        }
        // With no bank accounts loaded yet, this closes the screen and starts account setup.
        // Otherwise it picks the region's bank setup screen.
        if (view.getId() == android.arch.persistence.a.c.c_2.D) {
            if (this.bankAccountsAdapter.getCount() == 0) {
                finish();
                Intent setupIntent = new Intent(this, PaymentsAccountSetupActivity.class);
                startActivity(setupIntent);
                return;
            }

            PaymentRegionConfig paymentRegionConfig = this.paymentsManager.paymentsConfig;
            switch (paymentRegionConfig.country) {
                case INDIA:
                    setupClass = IndiaUPIPaymentBankSetupActivity.class;
                    break;
                default:
                    setupClass = null;
            }
            if (setupClass != null) {
                Intent intent2 = new Intent(this, setupClass);
                // Request code 1 makes onActivityResult reload the data when setup returns. For
                // regions without a setup class the click does nothing.
                startActivityForResult(intent2, 1);
                return;
            }
            return;
        }
        if (view.getId() == android.arch.persistence.a.c.c_2.aq) {
            int accountListViewVisibility = this.accountsList.getVisibility();
            ListView listView = this.accountsList;
            // Toggles the account list; any state other than GONE, including INVISIBLE, becomes
            // GONE.
            if (accountListViewVisibility == View.GONE) {
                accountListViewVisibility = View.VISIBLE;
            } else {
                accountListViewVisibility = View.GONE;
            }
            listView.setVisibility(accountListViewVisibility);
            return;
        }
        if (view.getId() == android.arch.persistence.a.c.c_2.cw) {
            // Dismissing stores false for the education flag, which onCreate reads, and hides the
            // button and its section now.
            this.paymentSettings.setShowPaymentsEducation(false);
            view.setVisibility(View.GONE);
            findViewById(android.arch.persistence.a.c.c_2.ov).setVisibility(android.view.View.GONE);
            return;
        }
        if (view.getId() == android.arch.persistence.a.c.c_2.wl) {
            // Accepting the education prompt also stores false, then opens setup or send-payment
            // through openPaymentFlow.
            this.paymentSettings.setShowPaymentsEducation(false);
            openPaymentFlow();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes immediately only when the data store is available and setup step 2 is not
        // complete. An unavailable store lets the screen open anyway.
        if (paymentsManager.dataStore.isAvailable() && !this.paymentsManager.setupState.isComplete(2)) {
            Log.i("PAY: onCreate payment setup is not complete; finish");
            finish();
            return;
        }
        setTitleResource(android.arch.persistence.room.a_2.rE);
        loadPaymentData();
        // The network fetch happens only while the shared initialFetchDone flag is false, and the
        // flag is set right after. Transactions are requested with an empty cursor.
        if (this.paymentsManager.setupState.isComplete(2) && !this.paymentsManager.initialFetchDone) {
            this.paymentsManager.sendGetPaymentMethods(this);
            paymentsManager.sendGetPaymentTransactions("", this);
            this.paymentsManager.initialFetchDone = true;
        }
        setContentView(RtlLayoutHelper.inflate(layoutLocale, getLayoutInflater(), android.arch.persistence.a.a_2.eB, null, false));

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(android.arch.persistence.room.a_2.sg));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The preference defaults to true, so the education section and its two listeners appear
        // until one of the clicks above stores false.
        if (this.paymentSettings.preferences.getBoolean("show_payments_education", true)) {
            findViewById(android.arch.persistence.a.c.c_2.ov).setVisibility(android.view.View.VISIBLE);
            findViewById(android.arch.persistence.a.c.c_2.wl).setOnClickListener(this);
            findViewById(android.arch.persistence.a.c.c_2.cw).setOnClickListener(this);
        }

        findViewById(android.arch.persistence.a.c.c_2.aq).setOnClickListener(this);

        findViewById(android.arch.persistence.a.c.c_2.D).setOnClickListener(this);

        findViewById(android.arch.persistence.a.c.c_2.or).setOnClickListener(this);

        // Every field LoadDataTask touches is assigned from here to the end of onCreate.
        this.bankAccountsAdapter = new BankAccountsAdapter(this);

        // listView 에 어댑터 설정까지
        this.accountsList = findViewById(android.arch.persistence.a.c.c_2.mL);
        this.accountsList.setAdapter(this.bankAccountsAdapter);
        this.accountsList.setOnItemClickListener(new PaymentSettingsItemClickListener(this));

        this.paymentMethodsList = findViewById(android.arch.persistence.a.c.c_2.t);
        this.paymentMethodsList.setOnItemClickListener(new PaymentSettingsTransactionClickListener(this));
        this.paymentMethodsAdapter = new PaymentMethodsAdapter(this);
        this.paymentMethodsList.setAdapter(this.paymentMethodsAdapter);

        this.moreTextView = findViewById(android.arch.persistence.a.c.c_2.ol);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is displayed.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a pending load from touching this destroyed activity's views.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action bar's up button, enabled in onCreate, just closes this screen.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (menuItem.getItemId() == android.arch.persistence.a.c.c_2.mm) {
            Log.i("PAY: PaymentSettingsActivity/send-payment");
            openPaymentFlow();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("PAY: onActivityResult for request: " + requestCode + " result:" + resultCode + " data: " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from bank setup and request 2 from account details; other codes are
        // ignored.
        switch(requestCode) {
            case 1: {
                loadPaymentData();
                break;
            }
            case 2: {
                // -1 is Activity.RESULT_OK. Details returning OK with remove_payment_account true
                // closes this screen; any other outcome reloads.
                if (resultCode == -1 && data != null && data.getBooleanExtra("remove_payment_account", false)) {
                    finish();
                    break;
                } else {
                    loadPaymentData();
                }
                break;
            }
        }
    }

    /**
     * Only the INDIA region maps to a details screen; for others the call returns without doing
     * anything.
     */
    final void openBankAccountDetails(int position) {
        Class<?> bankAccountDetailsClass;
        PaymentRegionConfig paymentRegionConfig = this.paymentsManager.paymentsConfig;
        bankAccountDetailsClass = null;
        switch (paymentRegionConfig.country) {
            case INDIA:
                bankAccountDetailsClass = IndiaUPIBankAccountDetailsActivity.class;
                break;
        }
        if (bankAccountDetailsClass == null) {
            return;
        }

        Intent bankAccountDetailsIntent = new Intent(this, bankAccountDetailsClass);
        // The account is cast to Parcelable to travel as an extra. is_last_bank is true when at
        // most one account is listed.
        bankAccountDetailsIntent.putExtra("extra_bank_account", (android.os.Parcelable) this.bankAccountsAdapter.getBankAccount(position));
        bankAccountDetailsIntent.putExtra("is_last_bank", this.bankAccountsAdapter.getCount() <= 1);
        // Request code 2 makes onActivityResult either close the screen or reload when details
        // returns.
        startActivityForResult(bankAccountDetailsIntent, 2);
    }
}
