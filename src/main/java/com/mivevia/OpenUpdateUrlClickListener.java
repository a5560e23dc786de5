/*
 * On a dialog button click, dismisses the dialog like the other dismiss listeners (request code
 * 19, then onDialogDismissed) and opens a web page through a VIEW intent started by
 * ActivityLauncher. The URI joins the AppSettings base, AppPaths.basePath and the segment
 * "26000068", then adds query parameters lg and lc from LocaleInfo's language and country.
 */
package com.mivevia;

import app.shared.ui.res.PluralIds;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.mivevia.core.AppPreferences;
import com.mivevia.links.AppPaths;

public final class OpenUpdateUrlClickListener implements android.content.DialogInterface.OnClickListener {
   private final LocaleInfo localeManager;
   private final ActivityLauncher activityLauncher;
   private final Activity activity;
   private final int requestCode;
   private final AppPreferences appPreferences;

   public OpenUpdateUrlClickListener(Activity activity, AppPreferences appPreferences,
           LocaleInfo localeManager, ActivityLauncher activityLauncher) {
      this.activity = activity;
      this.requestCode = 19;
      this.appPreferences = appPreferences;
      this.localeManager = localeManager;
      this.activityLauncher = activityLauncher;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Activity activity = this.activity;
      int requestCode = this.requestCode;
      AppPreferences appPreferences = this.appPreferences;
      LocaleInfo localeManager = this.localeManager;
      ActivityLauncher activityLauncher = this.activityLauncher;
      PluralIds.dismissDialog(activity, requestCode);
      appPreferences.onDialogDismissed();
      Uri uri = AppSettings.baseUriBuilder().appendPath(AppPaths.basePath).appendPath("26000068").appendQueryParameter("lg", localeManager.getLanguage()).appendQueryParameter("lc", localeManager.getCountry()).build();
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. Android requires it when an activity is
      // started from a non-Activity context, such as the base context passed below.
      intent.addFlags(268435456);
      activityLauncher.startActivity(activity.getBaseContext(), intent);
   }
}
