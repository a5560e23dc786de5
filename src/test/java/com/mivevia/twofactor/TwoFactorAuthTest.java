/*
 * Runs the two-step verification screens against a local chat server that the app is connected to
 * before each test. Setting up walks the steps activity through a new code, its repeat and an
 * email with its confirmation, then waits for the server round trip that shows the done screen and
 * stores the code. A new panel then learns from the server that the feature is on and can turn it
 * off. A second test checks that changing an existing code asks for the current one first.
 */
package com.mivevia.twofactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivevia.R;
import com.mivevia.MessageHandler;
import com.mivevia.protocol.SessionTestSupport;
import com.mivevia.stubs.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TwoFactorAuthTest {
    private ChatServer server;

    @Before
    public void startServer() throws Exception {
        this.server = new ChatServer();
        SessionTestSupport.startApp(this.server);
    }

    @After
    public void stopServer() throws Exception {
        // The message handler is stopped before the server closes so nothing keeps using the
        // closed connection.
        MessageHandler.getInstance().stop();
        this.server.close();
    }

    private interface Condition {
        boolean holds();
    }

    // Lets the session's replies reach the main thread until the condition holds.
    private static void await(Condition condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, for server replies, idling the main looper so they
        // are delivered; the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.holds());
    }

    /**
     * Idles first so any pending step change has replaced the fragment in the container.
     */
    private static Fragment shown(TwoFactorAuthActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.two_factor_container);
    }

    /**
     * Code fields move on as soon as six digits are entered, so setting the text is enough without
     * a confirm click.
     */
    private static void type(Fragment fragment, int fieldId, String text) {
        ((EditText) fragment.getView().findViewById(fieldId)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(Fragment fragment) {
        fragment.getView().findViewById(android.support.design.widget.e.wI).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TwoFactorAuthActivity panel() {
        return Robolectric.buildActivity(TwoFactorAuthActivity.class).setup().get();
    }

    @Test
    public void setConfirmAndRemoveTwoStepVerification() throws Exception {
        // Opens the panel through the settings entry and casts the returned object to the panel
        // activity.
        final TwoFactorAuthActivity panel = (TwoFactorAuthActivity) com.mivevia.Start.settings("settings_two_factor");
        final TextView state = (TextView) panel.findViewById(R.id.two_factor_state);
        assertEquals(panel.getString(R.string.two_factor_off), state.getText().toString());
        panel.findViewById(R.id.two_factor_toggle).performClick();
        // The toggle starts the steps activity, which is built from that intent.
        Intent steps = shadowOf(panel).getNextStartedActivity();

        final TwoFactorAuthActivity setup = Robolectric.buildActivity(TwoFactorAuthActivity.class, steps).setup().get();
        int code = android.support.design.widget.e.dF;
        Fragment newCode = shown(setup);
        // the six digits move on by themselves; the repeat must match
        type(newCode, code, "123456");
        Fragment repeat = shown(setup);
        type(repeat, code, "123455");
        // A wrong repeat keeps the same fragment on screen and fills its error text.
        assertEquals(repeat, shown(setup));
        assertFalse(((TextView) repeat.getView().findViewById(android.support.design.widget.e.hw)).getText().toString().isEmpty());
        type(repeat, code, "123456");
        Fragment email = shown(setup);
        assertTrue(email instanceof SetEmailFragment);
        type(email, android.support.design.widget.e.gE, "me@example.com");
        confirm(email);
        Fragment confirmEmail = shown(setup);
        type(confirmEmail, android.support.design.widget.e.gE, "me@example.com");
        confirm(confirmEmail);
        // The done screen only appears after the server answers, so this waits instead of checking
        // once.
        await(() -> shown(setup) instanceof DoneFragment);
        assertEquals("123456", CodeStore.getInstance().getCode());
        assertTrue(CodeStore.getInstance().hasEmail());

        // the server tells a new panel that it is on; disabling turns it off there
        final TwoFactorAuthActivity again = panel();
        final TextView againState = (TextView) again.findViewById(R.id.two_factor_state);
        await(() -> againState.getText().toString().equals(again.getString(R.string.two_factor_on)));
        again.findViewById(R.id.two_factor_toggle).performClick();
        await(() -> againState.getText().toString().equals(again.getString(R.string.two_factor_off)));
        // Turning the feature off also clears the stored code.
        assertNull(CodeStore.getInstance().getCode());
    }

    @Test
    public void changingTheCodeAsksForTheCurrentOneFirst() throws Exception {
        // A stored code means the steps activity first asks for the current code.
        CodeStore.getInstance().update("654321", "");
        TwoFactorAuthActivity change = Robolectric.buildActivity(TwoFactorAuthActivity.class,
                TwoFactorAuthActivity.steps(RuntimeEnvironment.getApplication(), TwoFactorAuthActivity.STEP_CODE)).setup().get();
        Fragment verify = shown(change);
        type(verify, android.support.design.widget.e.dF, "111111");
        // A wrong current code keeps the verify fragment on screen.
        assertEquals(verify, shown(change));
        type(verify, android.support.design.widget.e.dF, "654321");
        Fragment newCode = shown(change);
        assertTrue(newCode != verify && newCode instanceof SetCodeFragment);
        // Overwrites the preset code and email so they do not carry into other tests.
        CodeStore.getInstance().update("", "");
    }
}
