package com.gb.atnfas;

import android.app.Application;

import com.gb.CodesOther.AppLockManager;
import com.lanvedor.plus.Utils;
import com.mivevia.core.AppContext;

public class app extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context, available before any activity starts.
        GB.setcontext(this);
        AppContext.init(this);
        AppLockManager.getInstance().enableAppLock(this);
        GB.IsGB = "g";
        Utils.setAppOnCreate(this);
    }
}
