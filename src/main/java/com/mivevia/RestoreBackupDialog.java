/*
 * Shows a backup restore in stages held in the int state. Stage 0 changes no views; 1 shows the
 * animation's restoring view with an indeterminate tinted progress bar and status text; 2 shows
 * the restored view, the restored message count and the np button. Cancel, skip and retry clicks
 * go through small listener classes to abstract methods that subclasses implement. The stage is
 * saved under the key "state" and read back in onCreate, so a recreated dialog returns to the same
 * stage.
 */
package com.mivevia;

import app.shared.ui.res.PluralIds;
import app.shared.ui.res.colors.ColorIds;

import android.app.Activity;
import android.arch.persistence.a.c;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivevia.config.FeatureFlags;
import com.mivevia.data.AccountStore;
import com.mivevia.data.DataEvents;
import com.mivevia.gdrive.GoogleDriveRestoreAnimationView;
import com.mivevia.registration.EULA;
import com.mivevia.registration.RegistrationManager;
import com.lanvedor.util.DisplayFormatter;
import com.lanvedor.util.Log;
import com.lanvedor.util.Preconditions;

public abstract class RestoreBackupDialog extends BaseDialog {
   private GoogleDriveRestoreAnimationView animationView;
   private final LocaleInfo localeInfo = LocaleInfo.getInstance();
   private final AccountStore accountStore = AccountStore.getInstance();
   private final DataEvents messageStore = DataEvents.getInstance();
   private final RegistrationManager registrationManager = RegistrationManager.getInstance();
   private ProgressBar progressBar;
   private TextView statusText;
   private Activity activity;
   /**
    * Starts at 0. Only 1 and 2 change views in setState; any other value is just stored.
    */
   private int state;
   public abstract void onCancelRequested();
   public abstract void onSkipRequested();
   public abstract void onRetryRequested();

   public RestoreBackupDialog(Activity activity) {
      super(activity, android.arch.persistence.a.a_2.an, false);
      this.activity = activity;
      this.state = 0;
   }

   /**
    * The value is stored before the switch, so onSaveInstanceState keeps it even when no case
    * handles it.
    */
   public final void setState(int state) {
      this.state = state;
      TextView countView;
      switch(this.state) {
      case 1:
         // animationView is found lazily in both stages because either may be applied first, for
         // example stage 2 restored straight from a saved bundle.
         if(this.animationView == null) {
            this.animationView = (GoogleDriveRestoreAnimationView)this.findViewById(c.c_2.rA);
         }

         this.findViewById(c.c_2.rz).setVisibility(android.view.View.GONE);
         this.findViewById(c.c_2.rA).setVisibility(android.view.View.VISIBLE);
         // progressBar and statusText are looked up only here. Stage 2 null-checks them because
         // they were never found if the dialog enters 2 without passing through 1.
         this.progressBar = (ProgressBar)this.findViewById(c.c_2.qa);
         this.statusText = (TextView)this.findViewById(c.c_2.qf);
         this.progressBar.setVisibility(android.view.View.VISIBLE);
         this.progressBar.setIndeterminate(true);
         PluralIds.tintProgressBar(this.progressBar, android.support.v4.content.ContextCompat.getColor(this.getContext(), ColorIds.restoreProgress));
         this.statusText.setVisibility(android.view.View.VISIBLE);
         this.animationView.showRestoring();
         break;
      case 2:
         if(this.animationView == null) {
            this.animationView = (GoogleDriveRestoreAnimationView)this.findViewById(c.c_2.rA);
         }

         this.animationView.showRestored();
         this.findViewById(c.c_2.rz).setVisibility(android.view.View.GONE);
         if(this.progressBar != null) {
            this.progressBar.setVisibility(android.view.View.GONE);
         }

         if(this.statusText != null) {
            this.statusText.setVisibility(android.view.View.GONE);
         }

         countView = (TextView)this.findViewById(c.c_2.mS);
         countView.setVisibility(android.view.View.VISIBLE);
         // getQuantityString picks the plural form from messageCount and also passes it as the
         // format argument, so counts of 1 and 5 can get different wording.
         String countText = this.activity.getResources().getQuantityString(PluralIds.restoredMessages, this.messageStore.backupInfo.messageCount, new Object[]{Integer.valueOf(this.messageStore.backupInfo.messageCount)});
         Log.i("restorebackupdialog/after-msgstore-verified/ " + countText);
         countView.setText(countText);
         ((Button)this.findViewById(c.c_2.np)).setVisibility(android.view.View.VISIBLE);
      }

   }

   @Override
   protected void onCreate(Bundle savedState) {
      super.onCreate(savedState);
      // Each listener holds this dialog and calls one abstract method: oH calls cancel, fV calls
      // skip, np calls retry.
      this.findViewById(c.c_2.oH).setOnClickListener(new RestoreCancelClickListener(this));
      this.findViewById(c.c_2.fV).setOnClickListener(new RestoreSkipClickListener(this));
      this.findViewById(c.c_2.np).setOnClickListener(new RestoreRetryClickListener(this));
      int initialState;
      if(savedState == null) {
         initialState = 0;
      } else {
         // Bundle.getInt returns 0 when the key is absent, so a bundle without "state" also starts
         // at stage 0.
         initialState = savedState.getInt("state");
      }

      this.setState(initialState);
      // Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, which keeps the soft keyboard hidden while the
      // dialog has focus.
      Preconditions.checkNotEmpty(this.getWindow()).setSoftInputMode(3);
      this.setTitle(android.arch.persistence.room.a_2.s);
      // The account number is formatted with the current LocaleInfo and inserted as the single
      // format argument of the rC view's string.
      String accountText = DisplayFormatter.format(this.activity, this.localeInfo, this.accountStore.getAccountNumber()).toString();
      ((TextView)this.findViewById(c.c_2.rC)).setText(this.getContext().getResources().getString(android.arch.persistence.room.a_2.nz, new Object[]{accountText}));
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // The Reset item, id 0, exists only when the debug menu flag is on.
      if(FeatureFlags.isDebugMenuEnabled()) {
         menu.add(0, 0, 0, "Reset");
      }

      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      switch(item.getItemId()) {
      // Id 0 can only come from the debug Reset item. It resets RegistrationManager and starts the
      // EULA activity; every other id goes to the base class.
      case 0:
         this.registrationManager.reset();
         this.activity.startActivity(new Intent(this.activity, EULA.class));
         handled = true;
         break;
      default:
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   @Override
   public Bundle onSaveInstanceState() {
      // Adds the stage on top of the base class's bundle under the same key that onCreate reads.
      Bundle bundle = super.onSaveInstanceState();
      bundle.putInt("state", this.state);
      return bundle;
   }
}
