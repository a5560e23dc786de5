/*
 * Sets the current user and a three-member group directly in the singletons, then opens the admin
 * picker for that group. It checks that the picker lists the two other members, that a search
 * filters them or shows the empty view, that back leaves the search, and that a tapped member is
 * returned as the result. Filtering completes asynchronously, so each check goes through
 * ChatInfoTest.await.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupAdminPickerTest {
    @Test
    public void searchesTheGroupsMembersWithoutOneselfAndReturnsThePickedAdmin() throws Exception {
        String group = "15550100-1600000002@g.us";
        // The user's own id is also among the participants below, so the count of 2 shows that the
        // user is left out of the list.
        JidRegistry.getInstance().me = new Me("1", "555", "1555" + com.lanvedor.plus.Utils.getServerStringID(), "me");
        ContactSettings.getInstance().participants.put(group, new GroupParticipants(Arrays.asList("1555" + com.lanvedor.plus.Utils.getServerStringID(), "15550100" + com.lanvedor.plus.Utils.getServerStringID(), "15550200" + com.lanvedor.plus.Utils.getServerStringID())));
        final GroupAdminPickerActivity picker = Robolectric.buildActivity(GroupAdminPickerActivity.class, new Intent().putExtra("gid", group)).setup().get();
        assertEquals(2, picker.adapter.getItemCount());

        picker.findViewById(android.support.design.widget.e.tx).performClick();
        assertEquals(View.VISIBLE, picker.searchLayout.getVisibility());
        SearchView search = (SearchView) picker.findViewById(android.support.design.widget.e.tK);
        // The prefix 155502 matches only the third member.
        search.setQuery("155502", false);
        ChatInfoTest.await(() -> picker.adapter.getItemCount() == 1);
        // A query that matches no member must make the view with id e.tG visible.
        search.setQuery("zzz", false);
        final TextView none = (TextView) picker.findViewById(android.support.design.widget.e.tG);
        ChatInfoTest.await(() -> none.getVisibility() == View.VISIBLE);
        search.setQuery("155502", false);
        ChatInfoTest.await(() -> picker.adapter.getItemCount() == 1);

        // back leaves the search first, with every member listed again
        picker.onBackPressed();
        ChatInfoTest.await(() -> picker.adapter.getItemCount() == 2);

        RecyclerView list = (RecyclerView) picker.findViewById(android.support.design.widget.e.kK);
        // Measuring and laying out at 480 by 800 creates the rows; without this pass the list has
        // no children for getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Row 1 is the second listed member, 15550200, and its jid is returned under the "contact"
        // extra.
        list.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("15550200" + com.lanvedor.plus.Utils.getServerStringID(), shadowOf(picker).getResultIntent().getStringExtra("contact"));

    }
}
