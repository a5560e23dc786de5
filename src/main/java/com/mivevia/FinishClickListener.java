/*
 * View click listener that finishes the given BaseActivity2 on any click.
 */
package com.mivevia;

import android.view.View;

public final class FinishClickListener implements View.OnClickListener
{
    private final BaseActivity2 activity;

    public FinishClickListener(BaseActivity2 baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
