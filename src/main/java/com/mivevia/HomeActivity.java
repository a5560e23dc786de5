package com.mivevia;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The home screen. An expired build shows the expiry dialog here, which closes the screen.
 */
public class HomeActivity extends AppCompatActivity {
   private ExpiryReceiver expiryReceiver;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.home);
      ExpiryChecker expiryChecker = ExpiryChecker.getInstance();
      // A change of the clock makes the build-age check run again.
      this.expiryReceiver = new ExpiryReceiver(expiryChecker);
      IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
      filter.addAction(Intent.ACTION_DATE_CHANGED);
      this.registerReceiver(this.expiryReceiver, filter);
      if(expiryChecker.isExpired()) {
         new DisplayExceptionDialogFactory$SoftwareExpiredDialogFragment().show(this.getSupportFragmentManager(), null);
      }
   }

   @Override
   protected void onDestroy() {
      this.unregisterReceiver(this.expiryReceiver);
      super.onDestroy();
   }
}
