/*
 * View click listener that calls retry() on the stored DescribeProblemActivity on any click.
 */
package com.mivevia;

import android.view.View;

public final class ProblemRetryClickListener
        implements View.OnClickListener
{
  public ProblemRetryClickListener(DescribeProblemActivity activity) {
      this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
      activity.retry();
  }

    private final DescribeProblemActivity activity;
}
