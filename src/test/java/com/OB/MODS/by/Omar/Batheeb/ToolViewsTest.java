/*
 * Checks that each of seven web-view tools, built on a plain Robolectric activity, loads its own
 * bundled HTML asset. The views and page names are paired by index, so the two arrays must keep
 * the same length and the same order. Each pair is checked twice: once for the URL the view last
 * loaded, and once for the asset's text containing its own page name.
 */
package com.OB.MODS.by.Omar.Batheeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ToolViewsTest {

    @Test
    public void eachToolLoadsItsBundledPage() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        WebView[] views = {new OB_calculator_OB_by_OB_Omar_Batheeb_OB(a), new OB_age_by_OB_Omar_Batheeb_OB(a),
                new OB_currency_by_Omar_Batheeb_OB(a), new OB_date_OB_convert_by_Omar_Batheeb_OB(a),
                new OB_wether_by_OB_Omar_Batheeb_OB(a), new OB_x_o_ob_game_OB_by_OB_Omar_Batheeb_OB(a),
                new OB_OB_women_OB_by_Omar_Batheeb_OB(a)};
        String[] pages = {"OB_calculator_OB_by_OB_Jane_Doe_OB", "OB_age_by_jane_ob", "OB_currency_by_jane_ob",
                "OB_date_OB_convert_by_Jane_Doe_OB", "OB_wether_by_ob_jane", "OB_x_o_OB_game_by_Jane_Doe_OB",
                "OB_OB_women_OB_by_Jane_Doe_OB"};
        for (int i = 0; i < views.length; i++) {
            // The expected URL is the asset scheme, then the page name, then ".html", so the
            // shadow must have recorded a load of exactly that bundled file.
            assertEquals("file:///android_asset/" + pages[i] + ".html", shadowOf(views[i]).getLastLoadedUrl());
            try (InputStream page = a.getAssets().open(pages[i] + ".html")) {
                // The asset is read as UTF-8 and searched for its own page name, which shows the
                // file exists and is the matching page rather than some other file.
                assertTrue(new String(page.readAllBytes(), "UTF-8").contains(pages[i]));
            }
        }
    }
}
