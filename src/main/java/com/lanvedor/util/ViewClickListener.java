/*
 * onClick is final and passes every click on to onViewClick; unlike SafeClickListener, it drops
 * none.
 */
package com.lanvedor.util;

import android.view.View;

/**
 * A click listener whose subclasses handle the click in onViewClick.
 */
public abstract class ViewClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        onViewClick(view);
    }

    public abstract void onViewClick(View view);
}
