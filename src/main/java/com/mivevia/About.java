/*
 * Shows an about screen: it loads a layout, tints the status bar on newer Android versions, fills
 * a text view by formatting a resource string with one of two fixed strings, chosen by whether
 * either FeatureFlags check is true, and gives a button an underlined label that opens the
 * Licenses activity.
 */
package com.mivevia;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import appres.values.ids.shared.res.ColorIds;
import com.mivevia.config.FeatureFlags;
import com.lanvedor.util.SafeClickListener;

public class About extends ParentActivity {

    /**
     * Called when the activity is first created.
     * @param icicle Saved instance state
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(android.arch.persistence.a.a_2.U);

        // Window.setStatusBarColor exists only from API level 21, so older devices keep their
        // default bar colour.
        if(Build.VERSION.SDK_INT >= 21)
            getWindow().setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, ColorIds.statusBarColor));

        ((TextView)findViewById(android.arch.persistence.a.c.c_2.ww)).setText(String.format(getString(android.arch.persistence.room.a_2.EM), FeatureFlags.isBeta() || FeatureFlags.isDirty() ? "953d175a0508-dirty" : "2.18.9"));
        Button licensesButton = (Button) findViewById(android.arch.persistence.a.c.c_2.b);
        final SpannableString s = new SpannableString(getText(android.arch.persistence.room.a_2.Fj));
        // The span runs from 0 to the full length, so the whole label is underlined.
        s.setSpan(new UnderlineSpan(), 0, s.length(), 0);
        licensesButton.setText(s);
        licensesButton.setOnClickListener(new SafeClickListener() {
            @Override
            public final void onSafeClick(View v)
            {
                // An explicit Intent built from this activity's context; each click starts
                // Licenses.
                Intent i = new Intent(About.this, Licenses.class);
                startActivity(i);
            }
        });
    }
}
