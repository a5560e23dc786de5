/*
 * Shows a searchable list of banks passed in through the launching intent, and once the user picks
 * one, asks for that bank's accounts and opens the account picker. onCreate turns the banks extra
 * into BankItem rows for BankAdapter, starts device binding if the device is not yet bound, and
 * wires search so that each query change runs a BankFilterTask whose result replaces the adapter's
 * list. Picking a bank and the device-binding result can arrive in either order, so onBankSelected
 * and the onDeviceBinding callback coordinate through selectedBank and deviceBindingError.
 * Whichever of the two runs once both are known sends the accounts request. Progress, failures and
 * retries are tracked in the shared PaymentsConfig states, which cleanup clears before this screen
 * is left by back, up or a hand-off.
 */
package com.mivevia.payments.ui.india;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import app.common.ui.util.PluralIds;

import com.mivevia.AppResources;
import com.mivevia.RtlLayoutHelper;
import com.mivevia.SearchBarAnimator;
import com.mivevia.TextEmojiLabel;
import com.mivevia.payments.BankAccount;
import com.mivevia.payments.DeviceBindingManager;
import com.mivevia.payments.PaymentError;
import com.mivevia.payments.PaymentStates;
import com.mivevia.payments.PaymentsConfig;
import com.mivevia.payments.requests.PaymentsRequestHandler;
import com.mivevia.payments.ui.BasePaymentsActivity;
import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.FileSizeFormatter;
import com.lanvedor.util.Log;
import com.lanvedor.util.MediaIndexer;
import com.lanvedor.util.Preconditions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IndiaUPIBankPickerActivity extends BasePaymentsActivity {
  /**
   * Keeps its rows in mItems rather than in ArrayAdapter's own list, which is handed an empty list
   * in the constructor, so getCount, getItem and getView are all overridden to read mItems.
   */
  final class BankAdapter extends ArrayAdapter {
    List<BankItem> mItems = new ArrayList();

    BankAdapter(Context context) {
      super(context, android.arch.persistence.a.a_2.ap, new ArrayList());
    }

    /**
     * Has no bounds check, so position must be below getCount(); callers pass list positions from
     * the same adapter.
     */
    public final BankItem getBankItem(int position) {
      return mItems.get(position);
    }

    /**
     * Stores the list reference as given and tells the ListView to redraw, which is how each
     * filter result is shown.
     */
    public final void setItems(List<BankItem> items) {
      mItems = items;
      notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
      // A null list is shown as an empty list instead of failing.
      if (mItems == null)
        return 0;
      return mItems.size();
    }

    @Override
    public final Object getItem(int position) {
      return getBankItem(position);
    }

    @Override
    public final int getViewTypeCount() {
      return 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
      // Inflates a row only when there is no recycled view, and caches its child views in a
      // ViewHolder kept as the view's tag.
      IndiaUPIBankPickerActivity.ViewHolder viewholder;
      if (convertView == null) {
        convertView = RtlLayoutHelper.inflate(activityLauncher, getLayoutInflater(), android.arch.persistence.a.a_2.ap, parent, false);
        viewholder = new IndiaUPIBankPickerActivity.ViewHolder(convertView);
        convertView.setTag(viewholder);
      } else {
        viewholder = (IndiaUPIBankPickerActivity.ViewHolder) convertView.getTag();
      }
      BankItem bankItem = getBankItem(position);
      // The last row hides its divider.
      if (position == getCount() - 1) {
        viewholder.divider.setVisibility(View.GONE);
      } else {
        // Set in both branches because a recycled view may come from the row that used to be last,
        // with its divider still hidden.
        viewholder.divider.setVisibility(View.VISIBLE);
      }
      if (bankItem != null) {
        // A logo URL is loaded through imageLoader with the default bank drawable as placeholder,
        // while a null or empty logo shows that drawable directly.
        if (!TextUtils.isEmpty(bankItem.logo)) {
          imageLoader.loadImage(bankItem.logo, viewholder.bankLogo, getResources().getDrawable(android.arch.persistence.a.c.b_2.a_2.X));
        } else {
          viewholder.bankLogo.setImageResource(android.arch.persistence.a.c.b_2.a_2.X);
        }
        // Highlights the current search keywords in the bank name; searchKeywords is null when the
        // query has no keywords.
        viewholder.bankNameLabel.setHighlightedText(bankItem.name, searchKeywords);
      }
      return convertView;
    }
  }

  /**
   * Holds the display fields of one BankAccount; code is kept so that a tapped row can be turned
   * back into a BankAccount in onBankSelected.
   */
  static final class BankItem {
    final String logo;
    final String name;
    final String code;

    BankItem(String logo, String name, String code) {
      this.logo = logo;
      this.name = name;
      this.code = code;
    }
  }

  @SuppressLint({"StaticFieldLeak"})
  final class BankFilterTask extends AsyncTask {
    private final ArrayList<String> keywords;

    // Copies the keywords so that a later query change cannot alter the list a running task is
    // matching; null is kept as null and means no filter.
    BankFilterTask(ArrayList<String> keywordList) {
      ArrayList<String> arrayList = null;
      if (keywordList != null)
        arrayList = new ArrayList(keywordList);
      this.keywords = arrayList;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
      List arrayList = new ArrayList();
      if (this.keywords != null && !this.keywords.isEmpty()) {
        if (bankItems != null)
          for (BankItem bankIterator : bankItems) {
            if (FileSizeFormatter.matchesKeywords(bankIterator.name, this.keywords))
              arrayList.add(bankIterator);
            if (isCancelled())
              return arrayList;
          }
      } else {
        // With no keywords, every bank is shown, for example right after the query is cleared.
        arrayList.addAll(bankItems);
      }
      if (arrayList.isEmpty())
        getString(android.arch.persistence.room.a_2.yd, searchQuery);
      return arrayList;
    }

    @Override
    protected final void onPostExecute(Object object) {
      // Runs on the UI thread; clearing filterTask first means the next query change has no
      // finished task left to cancel.
      List arrayList = (List) object;
      filterTask = null;
      adapter.setItems(arrayList);
    }

  }

  final class ViewHolder {
    final View divider;
    final ImageView bankLogo;
    final TextEmojiLabel bankNameLabel;

    ViewHolder(View view) {
      divider = view.findViewById(android.arch.persistence.a.c.c_2.fR);
      bankLogo = (ImageView) view.findViewById(android.arch.persistence.a.c.c_2.qm);
      bankNameLabel = (TextEmojiLabel) view.findViewById(android.arch.persistence.a.c.c_2.ak);
    }
  }

  private ListView bankList;
  /**
   * Banks from the intent extra; buildBankItems turns them into bankItems.
   */
  private ArrayList<BankAccount> banks;
  /**
   * The tapped row, whose own progress indicator showProgress and hideProgress toggle.
   */
  private View selectedView;
  private IndiaUPIBankPickerActivity.BankFilterTask filterTask;
  /**
   * A binding error that arrived before any bank was picked; zero means none, and onBankSelected
   * only acts on values above zero.
   */
  private int deviceBindingError;

  public BankAdapter adapter;
  public String searchQuery;
  public ArrayList<String> searchKeywords;
  SearchBarAnimator searchBarAnimator;
  public List<IndiaUPIBankPickerActivity.BankItem> bankItems;
  public PaymentStates states;
  /**
   * Null until a row is tapped; both request callbacks read it to decide whether the accounts
   * request can be sent yet.
   */
  public BankAccount selectedBank;
  /**
   * Set by the callbacks before an error is shown and passed on to the retry screen as error_type.
   */
  public int errorType;
  PaymentsRequestHandler requestSender;
  final PaymentsConfig paymentConfig = PaymentsConfig.INSTANCE;
  public final DeviceBindingManager deviceBinder = DeviceBindingManager.getInstance();
  public MediaIndexer imageLoader;

  /**
   * Disables the list so that a second bank cannot be picked while a request runs; showError
   * enables it again. If the device is already bound, the accounts request goes out now. If
   * binding already failed, that stored error is shown instead. Otherwise nothing is sent here,
   * and onDeviceBinding sends the request when binding succeeds, because selectedBank is set by
   * then.
   */
  final void onBankSelected(AdapterView parent, View clickedView, int position) {
    PluralIds.hideSoftKeyboard(clickedView.getContext(), clickedView);
    parent.setEnabled(false);
    selectedView = clickedView;
    selectedBank = new BankAccount();
    BankItem item = adapter.getBankItem(position);
    if (item != null) {
      selectedBank.bankCode = item.code;
      selectedBank.bankName = item.name;
      selectedBank.bankLogoUrl = item.logo;
      boolean deviceBound = deviceBinder.isDeviceBound();
      if (deviceBound && selectedBank != null) {
        Log.i("PAY: getAccountsAfterBankSelected: bank picked and calling sendGetBankAccounts for: " + selectedBank.bankName + ": " + selectedBank.bankCode);
        requestSender.sendGetBankAccounts(selectedBank);
      } else if (deviceBindingError > 0 && selectedBank != null) {
        showErrorAndFinish(this, getErrorString(deviceBindingError, states));
      } else {
        // Reached while binding is still pending; the request is left to the binding callback.
        Log.i("PAY: getAccountsAfterBankSelected: bank picked but could not call sendGetBankAccounts; deviceBinding: " + deviceBound + " deviceBindingError: " + deviceBindingError + " selectedBank: " + selectedBank);
      }
      showProgress();
      return;
    }
    Log.w("PAY: onCreate could not get bank accounts as selected bank is null at pos: " + position);
  }

  /**
   * Makes one row per bank in the same order; banks must already hold the intent extra.
   */
  private void buildBankItems() {
    bankItems = new ArrayList();
    for (BankAccount bank : banks) {
      BankItem bankItem = new BankItem(bank.bankLogoUrl, bank.bankName, bank.bankCode);
      bankItems.add(bankItem);
    }
  }

  /**
   * A negative errorCode means no specific message. It starts from a default string, which is
   * replaced if bind-device failed and replaced again if get-accounts failed, so with both failed
   * the get-accounts message wins.
   */
  public static void showErrorAndFinish(IndiaUPIBankPickerActivity activity, int errorCode) {
    Log.i("PAY: IndiaUPIPaymentBankSetupActivity showErrorAndFinish: " + errorCode);
    activity.hideProgress();
    if (errorCode < 0) {
      errorCode = android.arch.persistence.room.a_2.sl;
      if ((activity.states.hasFailed("upi-bind-device")))
        errorCode = android.arch.persistence.room.a_2.eT;
      if ((activity.states.hasFailed("upi-get-accounts")))
        errorCode = android.arch.persistence.room.a_2.jG;
    }
    // During setup, clears the shared state and hands off to the retry screen with the error,
    // errorType and setupMode. Outside setup, only a dialog is shown and this screen stays open.
    if ((activity.inSetup)) {
      activity.cleanup();
      Intent intent = new Intent(activity, IndiaUPIBankAccountLinkingRetryActivity.class);
      intent.putExtra("error", errorCode);
      intent.putExtra("error_type", activity.errorType);
      intent.putExtra("setupMode", activity.setupMode);
      activity.startActivity(intent);
      activity.finish();
      return;
    }
    activity.showErrorDialog(errorCode);
  }

  // Defers the error until a bank has been picked.
  public static void showBindingError(IndiaUPIBankPickerActivity activity, int error) {
    if (activity.selectedBank != null) {
      showErrorAndFinish(activity, getErrorString(error, activity.states));
      return;
    }
    // onBankSelected reads this raw code later and converts it with getErrorString only when it is
    // shown.
    activity.deviceBindingError = error;
  }

  @Override
  public final void showProgress() {
    // Does nothing before a row has been tapped, since the indicator lives inside the tapped row.
    View view = this.selectedView;
    if (view != null) {
      view.findViewById(android.arch.persistence.a.c.c_2.qa).setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void hideProgress() {
    View view = this.selectedView;
    if (view != null) {
      view.findViewById(android.arch.persistence.a.c.c_2.qa).setVisibility(View.GONE);
    }
  }

  @Override
  public final void showError(int i) {
    // Enables the list again so the user can pick another bank, and skips the base error handling
    // for the id that is also used for the empty-accounts alert.
    enableListView(this.bankList);
    if (i != android.arch.persistence.room.a_2.rn) {
      super.showError(i);
    }
  }

  @Override
  public final void cleanup() {
    // The states and config are the shared PaymentsConfig.INSTANCE objects, so resetting them here
    // also affects any later payments screen.
    this.states.clear();
    Log.i("PAY: clearStates: " + this.states);
    this.paymentConfig.reset();
  }

  @Override
  public void onBackPressed() {
    // Back first closes an open search bar and only leaves the screen when no search is showing.
    if (this.searchBarAnimator.isSearchVisible()) {
      this.searchBarAnimator.hideSearch();
      return;
    }
    cleanup();
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle bundle) {
    if (Build.VERSION.SDK_INT >= 21) {
      getWindow().addFlags(Integer.MIN_VALUE);
    }
    super.onCreate(bundle);
    // Records this screen as a step in the shared payment states.
    this.states = this.paymentConfig.states;
    this.states.addStep("upi-bank-picker");
    this.banks = Preconditions.checkNotEmpty(getIntent().getExtras()).getParcelableArrayList("banks_list_extra");
    this.requestSender = new PaymentsRequestHandler(this.paymentsManager, new PaymentsRequestHandler.Callback() {

      @Override
      public final void onBankAccountsList(ArrayList<BankAccount> list, PaymentError paymentError) {
        StringBuilder sb = new StringBuilder();
        sb.append("PAY: onBankAccountsList: ");
        sb.append(list);
        sb.append(" error: ");
        sb.append(paymentError);
        Log.i(sb.toString());
        // A non-empty list opens the account picker with the chosen bank's logo and closes this
        // screen. selectedBank is set here, because the accounts request is only sent after a bank
        // has been picked.
        if (list != null && !list.isEmpty()) {
          Log.i("PAY: IndiaUPIPaymentBankSetupActivity showBankAccounts called");
          Intent intent = new Intent(IndiaUPIBankPickerActivity.this, IndiaUPIBankAccountPickerActivity.class);
          intent.putParcelableArrayListExtra("accounts_list_extra", list);
          intent.putExtra("selected_account_bank_logo", IndiaUPIBankPickerActivity.this.selectedBank.bankLogoUrl);
          IndiaUPIBankPickerActivity.this.putSetupExtras(intent);
          IndiaUPIBankPickerActivity.this.startActivity(intent);
          IndiaUPIBankPickerActivity.this.finish();
        } else if (list != null && list.isEmpty()) {
          IndiaUPIBankPickerActivity.this.hideProgress();
          IndiaUPIBankPickerActivity.this.showAlert(0, android.arch.persistence.room.a_2.rn, new Object[]{IndiaUPIBankPickerActivity.this.selectedBank.bankName});
        } else if (paymentError != null) {
          if (paymentError.code == 11473) {
            IndiaUPIBankPickerActivity.this.hideProgress();
            IndiaUPIBankPickerActivity.this.showAlert(0, android.arch.persistence.room.a_2.rn, new Object[]{IndiaUPIBankPickerActivity.this.selectedBank.bankName});
          } else if (paymentError.code == 11467) {
            IndiaUPIBankPickerActivity.this.deviceBinder.clearBinding();
            Intent intent2 = new Intent(IndiaUPIBankPickerActivity.this, IndiaUPIPaymentBankSetupActivity.class);
            IndiaUPIBankPickerActivity.this.putSetupExtras(intent2);
            IndiaUPIBankPickerActivity.this.startActivity(intent2);
            IndiaUPIBankPickerActivity.this.cleanup();
            IndiaUPIBankPickerActivity.this.finish();
          } else {
            // Any other error is mapped to a message, and errorType becomes 1 unless the message
            // is ro.
            int errorString = BasePaymentsActivity.getErrorString(paymentError.code, IndiaUPIBankPickerActivity.this.states);
            if (errorString != android.arch.persistence.room.a_2.ro) {
              IndiaUPIBankPickerActivity.this.errorType = 1;
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("PAY: onBankAccountsList failure. showErrorAndFinish: ");
            sb2.append(IndiaUPIBankPickerActivity.this.states.getFailureCount("upi-get-accounts"));
            Log.i(sb2.toString());
            IndiaUPIBankPickerActivity.showErrorAndFinish(IndiaUPIBankPickerActivity.this, errorString);
          }
        }
      }

      @Override
      public void onDeviceBinding(PaymentError paymentError) {
        StringBuilder sb = new StringBuilder();
        sb.append("PAY: IndiaUPIPaymentBankSetupActivity: onDeviceBinding: ");
        sb.append(paymentError == null);
        Log.i(sb.toString());
        if (paymentError == null || paymentError.code == 11453) {
          IndiaUPIBankPickerActivity.this.deviceBinder.markDeviceBound();
          if (IndiaUPIBankPickerActivity.this.selectedBank != null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("PAY: getBankAccountsAfterDeviceBinding: onDeviceBinding success and calling sendGetBankAccounts for: ");
            sb2.append(IndiaUPIBankPickerActivity.this.selectedBank.bankName);
            sb2.append(": ");
            sb2.append(IndiaUPIBankPickerActivity.this.selectedBank.bankCode);
            Log.i(sb2.toString());
            IndiaUPIBankPickerActivity.this.requestSender.sendGetBankAccounts(IndiaUPIBankPickerActivity.this.selectedBank);
            return;
          }
          Log.i("PAY: getBankAccountsAfterDeviceBinding: onDeviceBinding success but could not call sendGetBankAccounts as bank not selected");
        } else if (paymentError.code == 11469) {
          if (IndiaUPIBankPickerActivity.this.states.shouldRetry("upi-bind-device")) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("PAY: onDeviceBinding failure. Retry delayedDeviceVerifIqHandlerMessage at error: ");
            sb3.append(IndiaUPIBankPickerActivity.this.states.getFailureCount("upi-bind-device"));
            Log.i(sb3.toString());
            IndiaUPIBankPickerActivity.this.requestSender.bindDevice();
          } else if (IndiaUPIBankPickerActivity.this.states.getFailureCount("upi-bind-device") >= 3) {
            // Move on to the next entry, wrapping around at the end.
            PaymentsConfig config = IndiaUPIBankPickerActivity.this.paymentConfig;
            // Moves to the next entry with wrap-around: with two ENTRIES, an index of 1 becomes 2
            // and is then reset to 0.
            config.entryIndex++;
            if (config.entryIndex >= PaymentsConfig.ENTRIES.length) {
              config.entryIndex = 0;
            }
            IndiaUPIBankPickerActivity.this.deviceBinder.clearBinding();
            IndiaUPIBankPickerActivity.this.errorType = 3;
            IndiaUPIBankPickerActivity.showBindingError(IndiaUPIBankPickerActivity.this, IndiaUPIBankPickerActivity.this.states.lastError);
          }
        } else if (paymentError.code == 11470 || paymentError.code == 11477 || paymentError.code == 11452) {
          // These three codes clear both the stored credentials and the binding before the error
          // is reported or deferred.
          IndiaUPIBankPickerActivity.this.deviceBinder.clearCredentials();
          IndiaUPIBankPickerActivity.this.deviceBinder.clearBinding();
          IndiaUPIBankPickerActivity.this.errorType = 3;
          IndiaUPIBankPickerActivity.showBindingError(IndiaUPIBankPickerActivity.this, paymentError.code);
        } else {
          StringBuilder sb4 = new StringBuilder();
          sb4.append("PAY: onDeviceBinding failure. showErrorAndFinish at error: ");
          sb4.append(IndiaUPIBankPickerActivity.this.states.getFailureCount("upi-bind-device"));
          Log.i(sb4.toString());
          // errorType 2 marks a binding failure that is not one of the codes handled above.
          IndiaUPIBankPickerActivity.this.errorType = 2;
          IndiaUPIBankPickerActivity.showBindingError(IndiaUPIBankPickerActivity.this, paymentError.code);
        }
      }
    });
    File file = new File(getCacheDir(), "BankLogos");
    // mkdirs returns false when the folder already exists, so isDirectory keeps that case from
    // being logged as a failure.
    if (!file.mkdirs()) {
      if (!file.isDirectory()) {
        Log.w("BankPickerUI/create unable to create bank logos cache directory");
      }
    }
    MediaIndexer.Builder builder = new MediaIndexer.Builder(file);
    // 40dp logos, in pixels.
    builder.imageSize = (int) (AppResources.DEFAULTS.density * 40.0F);
    // At density 2.0 the logo size is 80 pixels; the int cast truncates, so density 1.33 gives 53.
    this.imageLoader = builder.build();
    // Binding starts while the list is still being built, so it may finish before the user picks a
    // bank.
    if (!this.deviceBinder.isDeviceBound()) {
      this.requestSender.bindDevice();
    }
    setContentView(android.arch.persistence.a.a_2.ao);
    buildBankItems();
    Toolbar toolbar = (Toolbar) findViewById(android.arch.persistence.a.c.c_2.vD);
    setSupportActionBar(toolbar);
    this.searchBarAnimator = new SearchBarAnimator(this, this.activityLauncher, findViewById(android.arch.persistence.a.c.c_2.sh), toolbar, new SearchView.OnQueryTextListener() {
      @Override
      public final boolean onQueryTextSubmit(String str) {
        return false;
      }

      @Override
      public final boolean onQueryTextChange(String str) {
        // Cancels any running filter before starting a new one, so older results cannot overwrite
        // newer ones. An empty keyword list is turned into null, so that both the task and the row
        // highlighting treat it as no filter.
        IndiaUPIBankPickerActivity.this.searchQuery = str;
        IndiaUPIBankPickerActivity.this.searchKeywords = FileSizeFormatter.splitKeywords(str);
        if (IndiaUPIBankPickerActivity.this.searchKeywords.isEmpty()) {
          IndiaUPIBankPickerActivity.this.searchKeywords = null;
        }
        IndiaUPIBankPickerActivity indiaUPIBankPickerActivity = IndiaUPIBankPickerActivity.this;
        if (indiaUPIBankPickerActivity.filterTask != null) {
          indiaUPIBankPickerActivity.filterTask.cancel(true);
          indiaUPIBankPickerActivity.filterTask = null;
        }
        indiaUPIBankPickerActivity.filterTask = indiaUPIBankPickerActivity.new BankFilterTask(indiaUPIBankPickerActivity.searchKeywords);
        AsyncExecutor.execute(indiaUPIBankPickerActivity.filterTask, new Void[0]);
        return false;
      }
    });
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(getString(android.arch.persistence.room.a_2.rp));
    }
    if (this.bankItems != null) {
      this.bankList = (ListView) findViewById(android.arch.persistence.a.c.c_2.al);
      this.adapter = new BankAdapter(this);
      this.bankList.setAdapter(this.adapter);
      // Row taps are handled by BankPickerItemClickListener, which is given this activity.
      this.bankList.setOnItemClickListener(new BankPickerItemClickListener(this));
      this.adapter.setItems(this.bankItems);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Adds the search action to the toolbar; onOptionsItemSelected handles it.
    menu.add(0, android.arch.persistence.a.c.c_2.mj, 0, android.arch.persistence.room.a_2.xZ).setIcon(android.arch.persistence.a.c.b_2.a_2.Wc).setShowAsAction(10);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The filter task is an inner class that holds this activity, so it is cancelled here.
    if (this.filterTask != null) {
      this.filterTask.cancel(true);
      this.filterTask = null;
    }
    // Removes the request callback, drops pending handler messages and stops the handler thread,
    // then shuts down the logo loader.
    this.requestSender.listener = null;
    PaymentsRequestHandler sender = this.requestSender;
    sender.handler.removeCallbacksAndMessages(null);
    sender.handlerThread.quit();
    this.imageLoader.shutdown(false);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    int itemId = menuItem.getItemId();
    if (itemId == android.arch.persistence.a.c.c_2.mj) {
      onSearchRequested();
    } else if (itemId == android.R.id.home) {
      // Up clears the shared state and closes the screen without first closing search, unlike
      // back.
      cleanup();
      finish();
    }
    return true;
  }

  @Override
  public boolean onSearchRequested() {
    // Opens the search bar, sets its hint if a SearchView exists, and attaches a
    // BankPickerClickListener to a view in the bar; it returns false.
    this.searchBarAnimator.showSearch();
    String hint = getString(android.arch.persistence.room.a_2.rq);
    if (this.searchBarAnimator.searchView != null) {
      this.searchBarAnimator.searchView.setQueryHint(hint);
    }
    ((ImageView) findViewById(android.arch.persistence.a.c.c_2.sa)).setOnClickListener(new BankPickerClickListener(this));
    return false;
  }
}
