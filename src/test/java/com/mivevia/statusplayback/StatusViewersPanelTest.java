/*
 * Checks the viewers panel by itself inside a plain activity. Two viewer entries are added
 * straight to its adapter and the layout is forced, then the first rendered row must show a name
 * and a non-empty view time.
 */
package com.mivevia.statusplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Who viewed my status: one row per viewer, with the viewer's name and when they looked. */
@RunWith(RobolectricTestRunner.class)
public class StatusViewersPanelTest {
    @Test
    public void eachViewerGetsARowWithNameAndTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // The panel's list is later found inside parent, so the constructor puts its views there.
        StatusViewersPanel panel = new StatusViewersPanel(parent);
        long now = System.currentTimeMillis();
        // Entries seen 2 minutes and 1 minute ago; the row checked later is the first one added.
        panel.viewersAdapter.viewers.add(new StatusViewersPanel.ViewerEntry("111" + com.lanvedor.plus.Utils.getServerStringID(), now - 120000L));
        panel.viewersAdapter.viewers.add(new StatusViewersPanel.ViewerEntry("222" + com.lanvedor.plus.Utils.getServerStringID(), now - 60000L));
        panel.viewersAdapter.notifyDataSetChanged();
        RecyclerView list = parent.findViewById(android.R.id.list);
        // A RecyclerView only creates child rows during layout, so without this exact 480x800 pass
        // getChildCount would be 0.
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        String name = ((TextView) row.findViewById(android.arch.persistence.a.c.c_2.dG)).getText().toString();
        String time = ((TextView) row.findViewById(android.arch.persistence.a.c.c_2.eR)).getText().toString();
        // With no contact name known, the row shows the jid's number with a plus sign.
        assertEquals("+111", name);
        assertFalse(time.isEmpty());
    }
}
