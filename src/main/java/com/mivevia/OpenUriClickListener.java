/*
 * View click listener that builds the help URI from HelpUrls and opens it with an ACTION_VIEW
 * intent started from the stored DescribeProblemActivity.
 */
package com.mivevia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class OpenUriClickListener implements View.OnClickListener
{
  private final DescribeProblemActivity activity;

  public OpenUriClickListener(DescribeProblemActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    DescribeProblemActivity activity = this.activity;
    Uri uri = HelpUrls.helpUriBuilder().build();
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    activity.startActivity(intent);
  }
}
