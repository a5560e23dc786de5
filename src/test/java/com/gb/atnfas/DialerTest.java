/*
 * Tests the Dialer screen opened from the mod settings. Numbers are typed through inputNumber the
 * way keypad buttons do, and then the call and message buttons either start a dial or conversation
 * intent or show a toast. Numbers need an international prefix, "+" or "00". The own number held
 * in JidRegistry and the GB.IsGB gate can both block the actions. reset clears the registry's
 * shared me after each test.
 */
package com.gb.atnfas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mivevia.Conversation;
import com.mivevia.JidRegistry;
import com.mivevia.Me;
import com.mivevia.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {
    private Dialer dialer;

    @Before
    public void open() {
        GB.IsGB = "GB";
        dialer = (Dialer) Start.modSetting("dialer");
    }

    @After
    public void reset() {
        JidRegistry.getInstance().me = null;
    }

    private void enter(String number) {
        EditText field = (EditText) dialer.findViewById(GB.getID("editText1", "id", dialer));
        // The field is cleared first, so each enter replaces the number rather than extending it.
        field.setText("");
        // typed on the keypad, as its buttons do
        for (char c : number.toCharArray()) {
            // A fresh view per key carries the character as its tag, and inputNumber is handed
            // that view.
            android.view.View key = new android.view.View(dialer);
            key.setTag(String.valueOf(c));
            dialer.inputNumber(key);
        }
    }

    private void press(String id) {
        dialer.findViewById(GB.getID(id, "id", dialer)).performClick();
    }

    @Test
    public void callsAndChatsWithAndWithoutPlus() {
        enter("+34 612 345 678");
        press("call_btn");
        Intent call = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Spaces are dropped, so "+34 612 345 678" dials tel:+34612345678.
        assertEquals("tel:+34612345678", call.getDataString());

        enter("0034612345678");
        press("msg_btn");
        Intent chat = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Conversation.class.getName(), chat.getComponent().getClassName());
        // The "00" prefix is dropped: "0034612345678" becomes "34612345678" followed by the server
        // suffix.
        assertEquals("34612345678" + com.lanvedor.plus.Utils.getServerStringID(), chat.getStringExtra("jid"));

        enter("612345678901");
        press("call_btn");
        // With neither "+" nor "00" in front, the number is refused with a toast and no intent is
        // started.
        assertEquals("please add number in International Format exe: 0034 - +34", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dialer).getNextStartedActivity());
    }

    @Test
    public void rejectsShortNumbersTheOwnNumberAndHoldsTheGate() {
        enter("+3461");
        press("call_btn");
        // "+3461" is too short and gets the incorrect-number toast.
        assertEquals("This number is incorrect!!", ShadowToast.getTextOfLatestToast());

        // Registering 34612345678 as the own number makes messaging it start nothing.
        JidRegistry.getInstance().me = new Me("34", "612345678", "34612345678" + com.lanvedor.plus.Utils.getServerStringID(), "me");
        enter("+34612345678");
        press("msg_btn");
        assertNull(shadowOf(dialer).getNextStartedActivity());

        // With the gate at "g", a call only shows "Called!!!" and starts no intent.
        GB.IsGB = "g";
        press("call_btn");
        assertEquals("Called!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dialer).getNextStartedActivity());
    }

    @Test
    public void deleteRemovesTheDigitBeforeTheCursor() {
        enter("0034");
        // ImageButton3 deletes the character before the cursor, so "0034" becomes "003".
        press("ImageButton3");
        assertEquals("003", ((EditText) dialer.findViewById(GB.getID("editText1", "id", dialer))).getText().toString());
    }
}
