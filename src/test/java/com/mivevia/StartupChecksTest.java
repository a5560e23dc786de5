/*
 * Checks what HomeActivity does at start based on shared clock state: ExpiryChecker's cachedDate
 * and the Clock's serverOffset. The @After method resets both after every test. The clock test
 * builds a home without and then with a cached date, and follows a time-change broadcast. The
 * expiry test moves the server time into the warning window. The last test registers a subscriber
 * on the default EventDispatcher and checks that a connectivity broadcast reaches it once.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;

import com.mivevia.events.NetworkStateEvent;

import event.bus.core.EventDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest {

    @After
    public void clearClockCheck() {
        // Both values are singleton state and would leak into the next test's HomeActivity without
        // this reset.
        ExpiryChecker.getInstance().cachedDate = null;
        com.mivevia.core.Clock.getInstance().serverOffset = 0;
    }

    /**
     * Returns the clock dialog fragment attached to the home, or null when none is.
     */
    private static Fragment clockDialog(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DisplayExceptionDialogFactory$ClockWrongDialogFragment) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void wrongClockShowsItsDialogUntilTheClockChanges() {
        // Baseline: with no cached date, a new home shows no clock dialog.
        assertNull(clockDialog(Robolectric.buildActivity(HomeActivity.class).setup().get()));

        // the build-age check found the clock before the build's date
        ExpiryChecker.getInstance().cachedDate = new Date(1000L);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotNull(clockDialog(home));

        // the clock is set: the check runs again on today's date, and the dialog closes the home
        home.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        ShadowLooper.idleMainLooper();
        // The time-change broadcast clears the cached date, so the next check has to work the date
        // out again.
        assertNull(ExpiryChecker.getInstance().cachedDate);
        // Calling onResume by hand makes the dialog act on the cleared date without a real pause
        // and resume.
        clockDialog(home).onResume();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aBuildNearItsExpiryWarnsAndKeepsTheHomeOpen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(home.getSupportFragmentManager().findFragmentByTag(DisplayExceptionDialogFactory$SoftwareAboutToExpireDialogFragment.class.getName()));

        // the server's time is two days before the build expires
        com.mivevia.core.Clock clock = com.mivevia.core.Clock.getInstance();
        // The offset is chosen so that clock.now() plus the offset falls exactly 2 × 86,400,000 =
        // 172,800,000 ms before getExpiryTime().
        clock.serverOffset = SoftwareInfo.getInstance().getExpiryTime() - 2L * 86400000L - clock.now();
        // A new home is built after the offset is set, because the checks run while it starts.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The warning fragment is found by a tag equal to its class name.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(DisplayExceptionDialogFactory$SoftwareAboutToExpireDialogFragment.class.getName()));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Confirming the warning leaves the home open, unlike the expired and wrong-clock cases.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!home.isFinishing());
    }

    /**
     * Records each NetworkStateEvent it receives, in order, so the test can count deliveries and
     * read the first one.
     */
    public static final class Subscriber {
        final List<NetworkStateEvent> events = new ArrayList<>();

        public void onEvent(NetworkStateEvent event) {
            this.events.add(event);
        }
    }

    @Test
    public void connectivityChangeIsPostedToTheApp() {
        Subscriber subscriber = new Subscriber();
        EventDispatcher.getDefault().register(subscriber);
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            // One broadcast must produce exactly one posted event.
            assertEquals(1, subscriber.events.size());
            NetworkStateEvent event = subscriber.events.get(0);
            ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            // The event's connected flag must match the active network's state, and it must be
            // false when there is no active network.
            assertEquals(manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected(), event.connected);
        } finally {
            // Unregistering in finally keeps later broadcasts from reaching this subscriber.
            EventDispatcher.getDefault().unregister(subscriber);
        }
    }
}
