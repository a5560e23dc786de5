/*
 * A refresh doesn't wait for a system broadcast. updatePlusWidget makes a provider itself and runs
 * onUpdate over every placed widget id of this class.
 */
package com.lanvedor.plus;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.mivevia.R;

// The home-screen widget: shows the action bar logo that the settings chose (the second logo
// while the "C-string" setting is on). Utils refreshes it after each change.
public class MiveviaWidgetProvider extends AppWidgetProvider {

    public static void updatePlusWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        new MiveviaWidgetProvider().onUpdate(context, manager,
                manager.getAppWidgetIds(new ComponentName(context, MiveviaWidgetProvider.class)));
    }

    public static void updateOfficialWidget(Context context) {
        // Both entry points do the same refresh.
        updatePlusWidget(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        // The logo is chosen once, then applied to every placed widget. With none placed, the loop
        // does nothing.
        int logo = Utils.getCStringPrefBoolean(context) ? Utils.getActionBarLogo2DrawableID()
                : Utils.getActionBarLogoDrawableID(context);
        for (int id : ids) {
            // Each widget gets a fresh RemoteViews, so every update carries the full layout.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.utils_widget);
            views.setImageViewResource(Utils.getWidgetLogoID(), logo);
            manager.updateAppWidget(id, views);
        }
    }
}
