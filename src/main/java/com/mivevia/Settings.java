/*
 * onCreate inflates the preference list from the settings XML resource and does nothing more, so
 * adding or changing an entry means editing that resource.
 */
package com.mivevia;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The host's settings list, opened from the home's up arrow (Utils.clickBackOnChats). Its entries
 * are res/xml/settings.xml: each opens a settings screen of the build by its Intent.
 */
public class Settings extends PreferenceActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.addPreferencesFromResource(R.xml.settings);
   }
}
