/*
 * Runnable that recolors a toolbar-like ViewGroup: the TextView at child 0 and every ImageView
 * inside its ActionMenuView. It uses the color pref named by strColor, but only while the boolean
 * pref named by strCheck is on. Prefs are read through GB with GB.GBActivity as context.
 */
package com.gb.CodesOther;

import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.ActionMenuView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gb.atnfas.GB;
import com.mivevia.HomeActivity;

public class ViewTintRunnable implements Runnable {
    private final HomeActivity activity;
    ViewGroup container;
    String strColor;
    String strCheck;

    public ViewTintRunnable(HomeActivity activity, ViewGroup container, String strColor, String strCheck) {
        this.activity = activity;
        this.container = container;
        this.strColor = strColor;
        this.strCheck = strCheck;
    }

    public static ApplicationInfo getAppInfo() {
        return GB.context.getApplicationInfo();
    }

    @Override
    public void run() {
        try {
            ActionMenuView innerLayout;
            // The ActionMenuView is expected at child 1, otherwise at child 2. If child 2 is not
            // one, the cast throws and the catch below abandons the whole tint.
            if (this.container.getChildAt(1) instanceof ActionMenuView) {
                innerLayout = (ActionMenuView) this.container.getChildAt(1);
            } else {
                innerLayout = (ActionMenuView) this.container.getChildAt(2);
            }
            if ((this.container.getChildAt(0) instanceof TextView) && GB.getBool(GB.GBActivity, this.strCheck)) {
                ((TextView) this.container.getChildAt(0)).setTextColor(GB.getIntfromKey(GB.GBActivity, this.strColor));
            }
            int i = 0;
            while (i < innerLayout.getChildCount()) {
                if (innerLayout.getChildAt(i) instanceof ImageView) {
                    ImageView v = (ImageView) innerLayout.getChildAt(i);
                    // SRC_IN keeps each icon's shape (alpha) and replaces its colors with the pref
                    // color. A null drawable throws, which ends the loop and leaves the remaining
                    // icons untinted.
                    Drawable unwrapDrawable = v.getDrawable();
                    if (GB.getBool(GB.GBActivity, this.strCheck)) {
                        unwrapDrawable.setColorFilter(GB.getIntfromKey(GB.GBActivity, this.strColor), PorterDuff.Mode.SRC_IN);
                    }
                    v.setImageDrawable(unwrapDrawable);
                }
                i++;
            }
        } catch (Exception e) {
        }
    }
}
