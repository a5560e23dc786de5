/*
 * Lists payment transactions. onCreate starts a background task that reads them from the payments
 * manager's data store. On the main thread, the task's result becomes the list's adapter together
 * with a click handler that opens a transaction's details. The adapter binds each row's avatar,
 * payee, reference code, amount text, color and date through the shared PaymentFormatter.
 * onDestroy cancels the task so a late result is not bound to a closed screen.
 */
package com.mivevia.payments.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevia.ParcelableMessageKey;
import com.mivevia.ParentActivity;
import com.mivevia.RtlLayoutHelper;
import com.mivevia.TextEmojiLabel;
import com.mivevia.data.MessageStore;
import com.mivevia.payments.PaymentFormatter;
import com.mivevia.payments.PaymentTransaction;
import com.mivevia.payments.PaymentsManager;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.ItemClickListener;
import com.lanvedor.util.Preconditions;
import com.lanvedor.util.TimeUtils;

import resources.values.colors.theme.palette.ColorIds;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryActivity extends ParentActivity {
    /**
     * Formatting helpers used for every row.
     */
    public final PaymentFormatter transactionFormatter = PaymentFormatter.getInstance();
    public final PaymentsManager paymentsManager = PaymentsManager.getInstance();
    /**
     * Passed to PaymentFormatter.getRefCode when binding rows.
     */
    public final MessageStore contactStore = MessageStore.getInstance();
    /**
     * Kept so onDestroy can cancel it.
     */
    private TransactionLoadTask historyLoadTask;

    @Override
    public void onCreate(Bundle bundle) {
        // This window flag is added only on API 21 and up, before super.onCreate.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(Integer.MIN_VALUE);
        }
        // The action bar is titled and given its up button before super.onCreate and
        // setContentView run.
        final android.support.v7.app.ActionBar actionBar = getActionBarCompat();
        if (actionBar != null) {
            actionBar.setTitle(android.arch.persistence.room.a_2.sh);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        super.onCreate(bundle);
        setContentView(android.arch.persistence.a.a_2.fM);
        this.historyLoadTask = new TransactionLoadTask();
        // Loading runs off the main thread; the list is filled in onPostExecute.
        AsyncExecutor.executeTask(this.historyLoadTask, new Void[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.historyLoadTask != null) {
            // A cancelled AsyncTask does not call onPostExecute, so the list is never bound after
            // the screen is destroyed.
            this.historyLoadTask.cancel(true);
        }
    }

    /**
     * Row adapter over a private copy of the transactions; getCount and getItem read the copy, not
     * the list handed to ArrayAdapter.
     */
    final class TransactionHistoryAdapter extends ArrayAdapter {
        private final LayoutInflater inflater;
        private final List<PaymentTransaction> transactions;

        TransactionHistoryAdapter(Context context, List<PaymentTransaction> list) {
            super(context, android.arch.persistence.a.a_2.eC, list);
            this.inflater = LayoutInflater.from(context);
            // Later changes to the caller's list do not reach the rows.
            this.transactions = new ArrayList<>(list);
        }

        private PaymentTransaction getTransaction(int position) {
            return this.transactions.get(position);
        }

        @Override
        public final int getCount() {
            return this.transactions != null ? this.transactions.size() : 0;
        }

        @Override
        public final Object getItem(int i) {
            return getTransaction(i);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup viewGroup) {
            TransactionViewHolder transactionViewHolder;
            // A new row is inflated and its views cached in a holder set as the tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                convertView =
                        RtlLayoutHelper.inflate(TransactionHistoryActivity.this.activityTools,
                                this.inflater,
                                android.arch.persistence.a.a_2.eC,
                                viewGroup,
                                false);
                transactionViewHolder = new TransactionViewHolder();
                transactionViewHolder.avatar = (ImageView) convertView.findViewById(android.arch.persistence.a.c.c_2.vK);
                transactionViewHolder.titleView = (TextView) convertView.findViewById(android.arch.persistence.a.c.c_2.vN);
                transactionViewHolder.descriptionView =
                        (TextEmojiLabel) convertView.findViewById(android.arch.persistence.a.c.c_2.vM);
                transactionViewHolder.amountView = (TextView) convertView.findViewById(android.arch.persistence.a.c.c_2.vJ);
                convertView.setTag(transactionViewHolder);
            } else {
                transactionViewHolder = (TransactionViewHolder) convertView.getTag();
            }
            // Recycled rows keep their old text and color, so title, reference and amount are
            // cleared and the title color reset before binding.
            transactionViewHolder.titleView.setText((CharSequence) null);
            transactionViewHolder.titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), ColorIds.listItemTitle));
            transactionViewHolder.descriptionView.setText((CharSequence) null);
            transactionViewHolder.amountView.setText((CharSequence) null);
            // Each transaction must pass checkNotEmpty before it is bound.
            PaymentTransaction transaction = Preconditions.checkNotEmpty(getTransaction(position));
            TransactionHistoryActivity.this.transactionFormatter.bindAvatar(TransactionHistoryActivity.this,
                    transaction,
                    transactionViewHolder.avatar);
            transactionViewHolder.titleView.setText(
                    TransactionHistoryActivity.this.transactionFormatter.getPayeeName(transaction));
            // The reference code is shown only when non-empty; otherwise the description stays
            // cleared.
            if (!TextUtils.isEmpty(PaymentFormatter.getRefCode(TransactionHistoryActivity.this.contactStore,
                    transaction))) {
                transactionViewHolder.descriptionView.setEmojiText(PaymentFormatter.getRefCode(
                        TransactionHistoryActivity.this.contactStore,
                        transaction));
            }
            String transactionDescription = PaymentFormatter.getTransactionDescription(transaction);
            // Type 1 transactions wrap the description in the rD format string; for example, a
            // description D becomes rD with D as its argument.
            if (transaction.type == 1) {
                transactionDescription = TransactionHistoryActivity.this.getString(android.arch.persistence.room.a_2.rD, transactionDescription);
            }
            transactionViewHolder.amountView.setText(transactionDescription);
            // The amount color comes from PaymentFormatter.getTransactionColorId for this
            // transaction.
            transactionViewHolder.amountView.setTextColor(
                    android.support.v4.content.ContextCompat.getColor(TransactionHistoryActivity.this, PaymentFormatter.getTransactionColorId(transaction)));
            // The date view is not in the holder and is looked up on each bind; it is set only
            // when the timestamp is positive.
            TextView dateView = (TextView) convertView.findViewById(android.arch.persistence.a.c.c_2.vP);
            if (transaction.timestamp > 0) {
                dateView.setText(TimeUtils.formatTimestamp(getContext(), TransactionHistoryActivity.this.localeInfo, transaction.timestamp));
            }
            return convertView;
        }
    }

    /**
     * Caches row views so getView skips findViewById on recycled rows, except for the date view.
     */
    static final class TransactionViewHolder {
        ImageView avatar;
        TextView titleView;
        TextEmojiLabel descriptionView;
        TextView amountView;

        public TransactionViewHolder() {
        }
    }

    /**
     * The task is an inner class that holds the activity; onDestroy cancels it.
     */
    @SuppressLint({"StaticFieldLeak"})
    final class TransactionLoadTask extends AsyncTask {
        public TransactionLoadTask() {
        }

        @Override
        public final Object doInBackground(Object[] objArr) {
            // Runs on a background thread; -1 is passed to getTransactions as given.
            return TransactionHistoryActivity.this.paymentsManager.dataStore.getTransactions(-1);
        }

        @Override
        protected final void onPostExecute(Object obj) {
            List<PaymentTransaction> list = (List) obj;
            // Runs on the main thread once the load finishes.
            final TransactionHistoryAdapter transactionHistoryAdapter = new TransactionHistoryAdapter(TransactionHistoryActivity.this, list);
            ListView listView = (ListView) TransactionHistoryActivity.this.findViewById(android.arch.persistence.a.c.c_2.vL);
            listView.setAdapter(transactionHistoryAdapter);
            listView.setOnItemClickListener(new ItemClickListener() {
                @Override
                public final void onItemClicked(AdapterView<?> adapterView, View view, int position) {
                    // getItemAtPosition reaches the adapter's getItem, so the transaction comes
                    // from the adapter's copy.
                    PaymentTransaction paymentTransaction = (PaymentTransaction) adapterView.getItemAtPosition(position);
                    Intent intent = new Intent(TransactionHistoryActivity.this, PaymentTransactionDetailsActivity.class);
                    // Same extra key as the settings screen's transaction click, built from
                    // keyJid, keyFromMe and messageId.
                    intent.putExtra("extra_message_key",
                            new ParcelableMessageKey(new Message2.MessageKey(paymentTransaction.keyJid, paymentTransaction.keyFromMe, paymentTransaction.messageId)));
                    TransactionHistoryActivity.this.startActivity(intent);
                }
            });
        }
    }
}
