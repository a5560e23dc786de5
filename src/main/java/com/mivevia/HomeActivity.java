package com.mivevia;

import android.app.Activity;
import android.os.Bundle;

/**
 * The home screen.
 */
public class HomeActivity extends Activity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.home);
   }
}
