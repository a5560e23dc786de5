/*
 * Dialog button listener that logs the choice and starts the reregister intent built by the
 * screen's registration object. It then finishes the host activity, so that activity leaves the
 * back stack.
 */
package com.mivevia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanvedor.util.Log;

public final class ReregisterClickListener
        implements DialogInterface.OnClickListener
{
    private final BaseActivity2.RegistrationActivity screen;

    public ReregisterClickListener(BaseActivity2.RegistrationActivity screen)
    {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        BaseActivity2.RegistrationActivity screen = this.screen;

        Log.i("home/reregister");
        Intent intent = screen.registration.createReregisterIntent();
        // The host activity both launches the new intent and is finished right after startActivity
        // returns.
        Activity activity = screen.getHost();
        activity.startActivity(intent);
        activity.finish();
    }
}
