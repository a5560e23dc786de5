/*
 * Sets up the home screen in a fixed order: the layout, the mod layer's activity reference and
 * toolbar, a three-page pager that opens on the chat list, the privacy notice and a clock-change
 * receiver. After that comes the startup dialog check, which decides whether the Drive restore is
 * offered and whether the event bus registration and the server session start. onDestroy undoes
 * the receiver and the registration, and stops the session only when the screen is finishing. The
 * chat-delete confirmation uses the chat list fragment found among the attached fragments.
 */
package com.mivevia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toolbar;

import com.gb.CodesOther.AfterPrivacyListener;
import com.gb.CodesOther.ViewTintRunnable;
import com.gb.atnfas.GB;
import com.lanvedor.plus.Utils;
import com.mivevia.data.ChatDataStore;
import com.mivevia.gdrive.GoogleDriveRestoreDialog;

/**
 * The home screen. An expired build shows the expiry dialog here, and a wrong clock the clock
 * dialog; either closes the screen. On the first start it offers the messages of a Drive backup.
 * It is the mod layer's activity (GB.GBActivity); on the first start it shows the mod's privacy
 * notice, and its toolbar takes the theme's colours. Its toolbar is the action bar that the mod's
 * chats hooks paint (Utils.setChatsOnCreate); its up arrow opens the settings (Utils.clickBackOnChats).
 * A login that the chat server refuses shows the login-failed dialog.
 */
public class HomeActivity extends BaseActivity {
   private ExpiryReceiver expiryReceiver;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.home);
      GB.GBActivity = this;
      Toolbar toolbar = (Toolbar) this.findViewById(R.id.home_toolbar);
      // The toolbar must become the action bar first, because setChatsOnCreate is handed
      // getActionBar(), which only returns the toolbar's bar after setActionBar.
      this.setActionBar(toolbar);
      this.setTitle(R.string.home);
      Utils.setChatsOnCreate(this, this.getActionBar());
      // Posting to the toolbar's queue makes the tint run after onCreate returns, once the toolbar
      // is attached.
      toolbar.post(new ViewTintRunnable(this, toolbar, "home_title_picker", "home_title_check"));
      // The camera left of the chat list, which the home opens on, and the status page right of it.
      ViewPager pager = (ViewPager) this.findViewById(R.id.home_pager);
      pager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {
         @Override
         public Fragment getItem(int position) {
            // Positions 0, 1 and 2 are camera, chats and status; getCount must stay 3 to match,
            // and setCurrentItem(1) depends on chats being at index 1.
            return position == 0 ? new CameraHomeFragment() : position == 1 ? new ConversationsFragment() : new StatusFragment();
         }

         @Override
         public int getCount() {
            return 3;
         }
      });
      pager.setCurrentItem(1);
      this.findViewById(R.id.home_new_chat).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            startActivity(new Intent(HomeActivity.this, ContactPicker.class));
         }
      });
      // The notice shows on every start until GB.getBool reads "privacy_shown" as true; the OK
      // button hands over to AfterPrivacyListener.
      if(!GB.getBool(this, "privacy_shown")) {
         new AlertDialog.Builder(this).setMessage(R.string.privacy_notice)
               .setPositiveButton(android.R.string.ok, new AfterPrivacyListener(this)).show();
      }
      ExpiryChecker expiryChecker = ExpiryChecker.getInstance();
      // A change of the clock makes the build-age check run again.
      this.expiryReceiver = new ExpiryReceiver(expiryChecker);
      IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
      filter.addAction(Intent.ACTION_DATE_CHANGED);
      // This receiver is unregistered in onDestroy, so the two calls must stay paired.
      this.registerReceiver(this.expiryReceiver, filter);
      // A null result means no startup dialog was needed; otherwise the dialog's type decides
      // below whether the session starts.
      android.support.v4.app.DialogFragment startupDialog = DisplayExceptionDialogFactory.showStartupDialog(this);
      // The Drive restore is offered only when no startup dialog is showing.
      if(startupDialog == null) {
         GoogleDriveRestoreDialog.offer(this);
      }
      // The session to the chat server, unless the build may not run here (only the coming expiry leaves the home open).
      if(startupDialog == null || startupDialog instanceof DisplayExceptionDialogFactory$SoftwareAboutToExpireDialogFragment) {
         // Registering before the session starts lets a login failure that comes after the start
         // reach onEvent on this screen.
         event.bus.core.EventDispatcher.getDefault().register(this);
         MessageHandler.getInstance().start();
      }
   }

   /** The server refused the account at login: the login-failed dialog, whose button leads to registration. */
   public void onEvent(MessageHandler.LoginFailedEvent event) {
      // A failure that arrives while the screen is closing is dropped; commitAllowingStateLoss
      // still adds the dialog after the state has been saved.
      if(!this.isFinishing()) {
         this.getSupportFragmentManager().beginTransaction().add(new DisplayExceptionDialogFactory$LoginFailedDialogFragment(), "login_failed").commitAllowingStateLoss();
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The mod hook sees every menu item id first; the item then still goes to the superclass,
      // whose answer is returned.
      Utils.clickBackOnChats(this, item.getItemId());
      return super.onOptionsItemSelected(item);
   }

   /** Dialog 13 asks before the chats selected on the chat list are deleted. */
   @Override
   public Dialog onCreateDialog(int id) {
      if (id != 13) {
         return super.onCreateDialog(id);
      }
      ConversationsFragment chats = null;
      // Scans every attached fragment and keeps the last ConversationsFragment it finds; its
      // selection and endSelection feed the delete listener.
      for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
         chats = fragment instanceof ConversationsFragment ? (ConversationsFragment) fragment : chats;
      }
      final ConversationsFragment list = chats;
      // Delete passes the selected chats and a callback that ends the selection; cancel and back
      // each have their own listener.
      return new AlertDialog.Builder(this).setMessage(R.string.delete_chats_question)
            .setPositiveButton(R.string.delete_chats, new DeleteChatsConfirmListener(this, ChatDataStore.getInstance(), list.selectedChats, this.globalUi, list::endSelection))
            .setNegativeButton(android.R.string.cancel, new ClearChatDismissListener(this))
            .setOnCancelListener(new ClearChatCancelListener(this)).create();
   }

   @Override
   protected void onDestroy() {
      // Undoes the registration made in onCreate.
      this.unregisterReceiver(this.expiryReceiver);
      event.bus.core.EventDispatcher.getDefault().unregister(this);
      // Leaving the home leaves the app: its session closes.
      if(this.isFinishing()) {
         MessageHandler.getInstance().stop();
      }
      super.onDestroy();
   }
}
