/*
 * Dialog button listener that calls exit() on the stored BaseActivity2.ExitActivity screen,
 * whichever button or dialog fired the click.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class ConfirmClickListener2
        implements DialogInterface.OnClickListener
{
    private final BaseActivity2.ExitActivity screen;

    public ConfirmClickListener2(BaseActivity2.ExitActivity screen)
    {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        screen.exit();
    }
}
