/*
 * Exercises handlers on a Robolectric HomeActivity. They cover the first-run privacy notice
 * leading into the read-tick choice, the toolbar title colour taken from preferences, the link,
 * picture and media listeners that start viewer intents, and the chat action that asks before
 * opening a conversation. Each test builds activities through home(), then reads results back from
 * preferences with GB.getBool or from the shadow's next started intent. Preferences persist across
 * home() calls within a test, and the notice test relies on that.
 */
package com.gb.CodesOther;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Toolbar;
import android.widget.TextView;

import com.gb.atnfas.GB;
import com.gb.atnfas.ImageActivity;
import com.gb.atnfas.ImageButtonVoice;
import com.mivevia.ChatActionHelper;
import com.mivevia.Conversation;
import com.mivevia.HomeActivity;
import com.mivevia.data.ChatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeHandlersTest {

    /**
     * Runs the full create, start and resume lifecycle, so any dialog shown at start is already up
     * when this returns.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void privacyNoticeLeadsToTheHideTicksChoice() {
        HomeActivity home = home();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the follow-up dialog posted after the click is showing before
        // getLatestDialog is read.
        ShadowLooper.idleMainLooper();
        assertTrue(GB.getBool(home, "privacy_shown"));
        AlertDialog ticks = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the choice list hides ticks for groups only: the group flag is set while the
        // general flag stays off.
        shadowOf(ticks).clickOnItem(1);
        assertTrue(GB.getBool(home, "hide_2ticks_group"));
        assertTrue(!GB.getBool(home, "hide_2ticks"));

        // answered once, the notice stays away
        home();
        // The latest dialog is still the ticks dialog, which shows the second activity put up no
        // new notice.
        assertEquals(ticks, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void toolbarTitleTakesTheThemeColour() {
        // The switch and the colour are both committed before the activity is built, so they are
        // in place when it is created.
        GB.prefs(RuntimeEnvironment.getApplication()).edit().putBoolean("home_title_check", true).putInt("home_title_picker", Color.RED).commit();
        HomeActivity home = home();
        ShadowLooper.idleMainLooper();
        Toolbar bar = (Toolbar) home.findViewById(com.mivevia.R.id.home_toolbar);
        // The title is read from the toolbar's first child, which is expected to be a TextView.
        assertEquals(Color.RED, ((TextView) bar.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void linkOpensAndIsRememberedByKind() {
        Activity home = home();
        // Called as a dialog-style click with no dialog and item 0. Besides opening a view intent,
        // each kind of link sets its own preference flag, so a second kind of link sets a second
        // flag.
        new LinkClickListener(home, "https://facebook.example/page").onClick(null, 0);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(GB.getBool(home, "link_facebook"));
        new LinkClickListener(home, "https://mod.example/").onClick(null, 0);
        assertTrue(GB.getBool(home, "link_mod"));
    }

    @Test
    public void picturesAndMediaOpenTheirViewer() {
        Activity home = home();
        new PicBarClickListener(home, "bar.jpg").onClick(null);
        Intent pic = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), pic.getComponent().getClassName());
        // The file name is appended to a base address, so only the ending of the url extra is
        // checked.
        assertTrue(pic.getStringExtra("url").endsWith("/bar.jpg"));

        ImageButtonVoice button = new ImageButtonVoice(home, null);
        button.url = "https://media.example/a.mp4";
        button.setTag("v");
        button.performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals("video/*", video.getType());
    }

    @Test
    public void chatActionAsksThenOpensTheChat() {
        Activity home = home();
        // The jid is the number followed by the server suffix from Utils.getServerStringID.
        // Nothing starts until the confirmation dialog is accepted, and then that same string must
        // reach Conversation as the jid extra.
        new ChatActionHelper().performAction(new ChatInfo("34600000001" + com.lanvedor.plus.Utils.getServerStringID()), home, null, false, true);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(Conversation.class.getName(), chat.getComponent().getClassName());
        assertEquals("34600000001" + com.lanvedor.plus.Utils.getServerStringID(), chat.getStringExtra("jid"));
    }
}
