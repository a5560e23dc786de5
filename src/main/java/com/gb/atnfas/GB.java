package com.gb.atnfas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

/**
 * The mod layer's hub: app-wide state and the helpers that its screens and hooks call.
 */
public class GB {
    public static Context context;
    public static String IsGB = "";

    public static void setcontext(Context ctx) {
        context = ctx;
    }

    public static int getID(String name, String type, Context ctx) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static String getString(Context ctx, int id) {
        return ctx.getString(id);
    }

    // Records whether the app lock is on.
    public static void setBoolL(Context ctx, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("lock", on).apply();
    }

    public static void StartActivity(Class<?> cls, Activity activity) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static boolean isOnline(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
