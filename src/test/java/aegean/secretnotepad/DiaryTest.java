/*
 * Drives the diary screens end to end under Robolectric. Each test starts an activity, types into
 * and clicks on its views, then checks the Intent it started and starts that Intent in turn,
 * walking a flow one screen at a time. Outcomes are read from views, from the latest toast, and
 * straight from the database with column. The helpers build on each other: save writes a note and
 * expects the list, setPassword goes through NewPasswordActivity and returns the recovery key, and
 * login launches from the launcher entry and expects the lock screen.
 */
package aegean.secretnotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.mivevia.R;
import com.mivevia.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Robolectric simulates the Android framework on the JVM, including the main looper, started
 * Intents and toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start and resume, so its views and listeners
        // exist before the test touches them.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Checks that the activity started cls last and starts it with that Intent. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the oldest Intent not yet taken and removes it; when none
        // is left it returns null, and the next line fails with a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Starting from the captured Intent keeps its extras, such as note_id, for the next
        // screen.
        return start(cls, next);
    }

    /**
     * setText replaces what the field held, so tests retype a field to correct it.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick runs the click listener at once on the test thread; any work the listener
        // posts waits until the main looper is idled.
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent note(String date, int id) {
        // The writer reads nowDate and note_id; the tests pass 0 to write a new note and an
        // existing _id to edit one.
        return new Intent(RuntimeEnvironment.getApplication(), WriteDiaryActivity.class).putExtra("nowDate", date).putExtra("note_id", id);
    }

    private static void save(String date, String title, String message) {
        WriteDiaryActivity w = start(WriteDiaryActivity.class, note(date, 0));
        type(w, R.id.titleDiaryEdtTxt, title);
        type(w, R.id.messageDiaryEdtTxt, message);
        click(w, R.id.saveDiaryBtn);
        // Expecting the list here makes a refused save fail inside the helper.
        follow(w, ListDiaryActivity.class);
    }

    private static String column(String sql) {
        // Each call opens the app's database helper and returns the first column of the first row,
        // or null when the query finds no rows; for example, title || '|' || real_date gives Long
        // walk|2024-01-09.
        Cursor c = new DatabaseActivity(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null);
        return c.moveToFirst() ? c.getString(0) : null;
    }

    /** Sets the first password through the diary; returns the recovery key it shows. */
    private static String setPassword(String password) {
        return setPassword(start(NewPasswordActivity.class), password);
    }

    private static String setPassword(NewPasswordActivity np, String password) {
        // The same text goes into both fields because a mismatch is refused, as
        // firstPasswordShowsTheRecoveryKey checks.
        type(np, R.id.newPasswEdtx, password);
        type(np, R.id.reNewPasswEdtx, password);
        click(np, R.id.savePasswBtn);
        // NewPasswordActivity passes the key it shows as the recoveryKey extra of the screen it
        // starts.
        return shadowOf(np).getNextStartedActivity().getStringExtra("recoveryKey");
    }

    /** Opens the diary from its launcher entry; with a password set, that leads to the lock. */
    private static SplashScreenActivity launch() {
        SplashScreenActivity splash = start(SplashScreenActivity.class, Start.launcher(SplashScreenActivity.class.getName()));
        // Runs what is queued on the main looper, so the splash's start of the next screen is
        // recorded before follow reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static LoginActivity login() {
        // With a password set, the launch must lead to LoginActivity; follow fails otherwise.
        return follow(launch(), LoginActivity.class);
    }

    private static void enter(LoginActivity login, String password) {
        // Types the password into the lock screen's field, then presses its button to check it.
        type(login, R.id.APKTOOL_DUMMY_8dc, password);
        click(login, R.id.APKTOOL_DUMMY_8dd);
    }

    @Test
    public void fromTheLauncherWriteANoteLockTheDiaryAndUnlockIt() {
        // No password is set yet, so the launch goes straight to MainActivity.
        MainActivity main = follow(launch(), MainActivity.class);
        click(main, R.id.layout1);
        WriteDiaryActivity w = follow(main, WriteDiaryActivity.class);
        type(w, R.id.titleDiaryEdtTxt, "Walk");
        type(w, R.id.messageDiaryEdtTxt, "by the sea");
        click(w, R.id.saveDiaryBtn);
        follow(w, ListDiaryActivity.class);
        // Only one note exists, so the first row is the one just written.
        assertEquals("Walk", column("SELECT title FROM DiaryDays"));

        click(main, R.id.layout4);
        // Without a password the fourth tile leads to NewPasswordActivity; setting the password
        // makes the next launch lead to the lock.
        setPassword(follow(main, NewPasswordActivity.class), "4321");
        LoginActivity login = login();
        enter(login, "1111");
        // A wrong password starts no screen and shows the toast checked next.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("status_bar_extended_notify_summary", ShadowToast.getTextOfLatestToast());
        enter(login, "4321");
        follow(login, MainActivity.class);
    }

    @Test
    public void menuTilesOpenTheirScreens() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.layout1);
        WriteDiaryActivity w = follow(main, WriteDiaryActivity.class);
        // A new note's date defaults to today, formatted as dd-MM-yyyy.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), text(w, R.id.dateDiaryEdtTxt));
        click(main, R.id.layout2);
        follow(main, ListDiaryActivity.class);
        click(main, R.id.layout3);
        follow(main, SettingsActivity.class);
        click(main, R.id.layout4);
        follow(main, NewPasswordActivity.class);
        // Once a password exists, the same tile opens UpdatePasswordActivity instead of
        // NewPasswordActivity.
        setPassword("1234");
        click(main, R.id.layout4);
        follow(main, UpdatePasswordActivity.class);
    }

    @Test
    public void writeEditShareAndDeleteANote() {
        WriteDiaryActivity w = start(WriteDiaryActivity.class, note("5-03-2024", 0));
        // The one-digit day is padded: 5-03-2024 is shown as 05-03-2024.
        assertEquals("05-03-2024", text(w, R.id.dateDiaryEdtTxt));
        // An empty title, and then an empty message, are each refused with their own toast, and no
        // screen starts.
        click(w, R.id.saveDiaryBtn);
        assertEquals("rename_action", ShadowToast.getTextOfLatestToast());
        type(w, R.id.titleDiaryEdtTxt, "Walk");
        click(w, R.id.saveDiaryBtn);
        assertEquals("button_press_elevation", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(w).getNextStartedActivity());
        type(w, R.id.messageDiaryEdtTxt, "by the sea");
        click(w, R.id.saveDiaryBtn);
        assertEquals("conversation_participant_name_tv", ShadowToast.getTextOfLatestToast());
        follow(w, ListDiaryActivity.class);
        // real_date is kept year first, so 05-03-2024 is stored as 2024-03-05.
        assertEquals("2024-03-05", column("SELECT real_date FROM DiaryDays WHERE title='Walk'"));

        // the calendar moves the saved note to another day
        ListDiaryActivity.note_id = Integer.parseInt(column("SELECT _id FROM DiaryDays"));
        // Passing the saved row's _id opens the note for editing rather than as a new one.
        w = start(WriteDiaryActivity.class, note("05-03-2024", ListDiaryActivity.note_id));
        click(w, R.id.calendarImageView);
        CalendarActivity calendar = follow(w, CalendarActivity.class);
        ((DatePicker) calendar.findViewById(R.id.calendarPicker)).updateDate(2024, 0, 9);
        w = follow(calendar, WriteDiaryActivity.class);
        // DatePicker months count from 0, so updateDate(2024, 0, 9) picks 9 January; the writer
        // shows 09-01-2024 and keeps the note's title.
        assertEquals("09-01-2024", text(w, R.id.dateDiaryEdtTxt));
        assertEquals("Walk", text(w, R.id.titleDiaryEdtTxt));
        type(w, R.id.titleDiaryEdtTxt, "Long walk");
        click(w, R.id.saveDiaryBtn);
        // Saving an edit shows a different toast from a new note and updates the row in place:
        // there is still one row, with both title and date changed.
        assertEquals("conversation_row_margin", ShadowToast.getTextOfLatestToast());
        follow(w, ListDiaryActivity.class);
        assertEquals("Long walk|2024-01-09", column("SELECT title || '|' || real_date FROM DiaryDays"));

        click(w, R.id.shareImageView);
        Intent share = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the title, a blank line, then the message.
        assertEquals("Long walk\n\nby the sea", share.getStringExtra(Intent.EXTRA_TEXT));

        click(w, R.id.trashImageView);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The work of the confirmed delete is posted, so the looper is idled before the list
        // Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        follow(w, ListDiaryActivity.class);
        assertNull(column("SELECT _id FROM DiaryDays"));
    }

    @Test
    public void listSearchSortAndTheEmptyList() {
        ListDiaryActivity list = start(ListDiaryActivity.class);
        // With no notes, the list forwards to EmptyListActivity.
        EmptyListActivity empty = follow(list, EmptyListActivity.class);
        // note_id is static; it is set to 7 first so the assert proves the empty screen resets it
        // to 0 for a new note.
        ListDiaryActivity.note_id = 7;
        click(empty, R.id.empty_layout);
        assertEquals(0, ListDiaryActivity.note_id);
        follow(empty, WriteDiaryActivity.class);

        save("01-02-2024", "Shopping", "milk");
        save("15-11-2023", "Trip", "train <b>tickets</b>");
        list = start(ListDiaryActivity.class);
        ListView rows = list.findViewById(R.id.diaryListView);
        assertEquals(2, rows.getAdapter().getCount());
        TextView month = rows.getAdapter().getView(0, null, rows).findViewById(R.id.txtMonth);
        // Row 0 is the February 2024 note, so the default order puts the later date first.
        assertEquals("February", month.getText().toString());
        // Markup is dropped from the row text: train <b>tickets</b> shows as train tickets.
        assertEquals("train tickets", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.txtMessage)).getText().toString());

        click(list, R.id.orderBtn);
        // The order dialog's second item stores real_date asc in query_order and restarts the
        // list, which then begins with the November 2023 note.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("real_date asc", PreferenceManager.getDefaultSharedPreferences(list).getString("query_order", null));
        list = follow(list, ListDiaryActivity.class);
        rows = list.findViewById(R.id.diaryListView);
        assertEquals("Trip", ((ListDiary) rows.getAdapter().getItem(0)).getTitle());

        click(list, R.id.filterSearch);
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.conversation_row_document_left)).setSelection(2);
        ((EditText) filter.findViewById(R.id.conversation_row_document_popup)).setText("milk");
        // The spinner's third entry with the text milk leaves only the Shopping note.
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = follow(list, ListDiaryActivity.class);
        rows = list.findViewById(R.id.diaryListView);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        WriteDiaryActivity w = follow(list, WriteDiaryActivity.class);
        assertEquals("Shopping", text(w, R.id.titleDiaryEdtTxt));
    }

    @Test
    public void firstPasswordShowsTheRecoveryKey() {
        NewPasswordActivity np = start(NewPasswordActivity.class);
        type(np, R.id.newPasswEdtx, "12");
        type(np, R.id.reNewPasswEdtx, "12");
        // A two-digit password is refused with a toast.
        click(np, R.id.savePasswBtn);
        assertEquals("menuitem_advanced", ShadowToast.getTextOfLatestToast());
        type(np, R.id.newPasswEdtx, "1234");
        type(np, R.id.reNewPasswEdtx, "1243");
        // Differing entries are refused with another toast.
        click(np, R.id.savePasswBtn);
        assertEquals("contacts_hide_search_icon", ShadowToast.getTextOfLatestToast());
        // Only the second field is retyped; the first still holds 1234.
        type(np, R.id.reNewPasswEdtx, "1234");
        click(np, R.id.savePasswBtn);
        RecoveryPasswordActivity shown = follow(np, RecoveryPasswordActivity.class);
        // The screen shows the stored recovery key, and the stored password equals the typed one.
        assertEquals(column("SELECT recoveryPassword FROM PasswordSettings"), text(shown, R.id.recoveryTxt));
        assertEquals("1234", column("SELECT password FROM PasswordSettings"));
        click(shown, R.id.continueNextPage);
        follow(shown, MainActivity.class);
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        setPassword("1234");
        UpdatePasswordActivity up = start(UpdatePasswordActivity.class);
        // A wrong old password is refused even though both new entries match.
        type(up, R.id.oldPasswEdtx, "9999");
        type(up, R.id.updatePasswEdtx, "5678");
        type(up, R.id.reUpdatePasswEdtx, "5678");
        click(up, R.id.updatePassBtn);
        assertEquals("conversation_text_size", ShadowToast.getTextOfLatestToast());
        // Only the old field is retyped; the new entries still hold 5678.
        type(up, R.id.oldPasswEdtx, "1234");
        click(up, R.id.updatePassBtn);
        assertEquals("conversations_row_height", ShadowToast.getTextOfLatestToast());
        follow(up, MainActivity.class);
        LoginActivity login = login();
        // After the change, the old password opens nothing and the new one opens the diary.
        enter(login, "1234");
        assertNull(shadowOf(login).getNextStartedActivity());
        enter(login, "5678");
        follow(login, MainActivity.class);
    }

    @Test
    public void recoveryKeyGivesANewPassword() {
        String key = setPassword("1234");
        LoginActivity login = login();
        click(login, R.id.APKTOOL_DUMMY_8de);
        RecoveryLoginActivity rl = follow(login, RecoveryLoginActivity.class);
        // Picks a key sure to differ from the real one: 111111 if the real key happens to be
        // 000000, otherwise 000000.
        type(rl, R.id.APKTOOL_DUMMY_8eb, key.equals("000000") ? "111111" : "000000");
        click(rl, R.id.APKTOOL_DUMMY_8ec);
        // A wrong key starts no screen.
        assertNull(shadowOf(rl).getNextStartedActivity());
        type(rl, R.id.APKTOOL_DUMMY_8eb, key);
        click(rl, R.id.APKTOOL_DUMMY_8ec);
        NewPasswordRecoveryActivity shown = follow(rl, NewPasswordRecoveryActivity.class);
        // The recovery screen shows a fresh password and the stored recovery key; the fresh
        // password then unlocks the diary.
        String password = text(shown, R.id.APKTOOL_DUMMY_8e5);
        assertEquals(column("SELECT recoveryPassword FROM PasswordSettings"), text(shown, R.id.APKTOOL_DUMMY_8e7));
        click(shown, R.id.APKTOOL_DUMMY_8e8);
        follow(shown, MainActivity.class);
        login = login();
        enter(login, password);
        follow(login, MainActivity.class);
    }

    @Test
    public void recoveryMailSendsThePassword() throws Exception {
        RecoveryMailServer server = new RecoveryMailServer();
        try {
            // commit writes the server url synchronously, so the mail screens can read it.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("recovery_mail_server", server.url()).commit();
            setPassword("2468");
            RecoveryLoginActivity rl = start(RecoveryLoginActivity.class);
            click(rl, R.id.APKTOOL_DUMMY_8ed);
            RecoveryMailDefine define = follow(rl, RecoveryMailDefine.class);
            type(define, R.id.APKTOOL_DUMMY_8ef, "me@example.org");
            type(define, R.id.APKTOOL_DUMMY_8f0, "me@example.com");
            // The second mail entry differs from the first, so the screen refuses it with a toast.
            click(define, R.id.APKTOOL_DUMMY_8f1);
            assertEquals("abc_text_size_medium_material", ShadowToast.getTextOfLatestToast());
            type(define, R.id.APKTOOL_DUMMY_8f0, "me@example.org");
            click(define, R.id.APKTOOL_DUMMY_8f1);
            RecoveryMailInfo info = follow(define, RecoveryMailInfo.class);

            click(info, R.id.saveBtnMailInfo);
            Intent sent = null;
            // Sending finishes on another thread, so the test polls up to 250 times at 20 ms,
            // about 5 s in all, idling the main looper each time to deliver the result, until a
            // screen is started.
            for (int i = 0; sent == null && i < 250; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                sent = shadowOf(info).getNextStartedActivity();
            }
            assertEquals(RecoveryMailSendMessageActivity.class.getName(), sent.getComponent().getClassName());
            // The server's first outbox entry holds the confirmed mail and the password 2468.
            assertEquals("me@example.org|2468", server.outbox.get(0)[0] + "|" + server.outbox.get(0)[1]);
            RecoveryMailSendMessageActivity done = start(RecoveryMailSendMessageActivity.class, sent);
            click(done, R.id.continueBtnMailToLogin);
            follow(done, LoginActivity.class);

            rl = start(RecoveryLoginActivity.class);
            // With a mail now defined, the same button leads straight to RecoveryMailInfo instead
            // of the define screen.
            click(rl, R.id.APKTOOL_DUMMY_8ed);
            info = follow(rl, RecoveryMailInfo.class);

            // With the service down the screen stays, its button usable again.
            server.stop();
            click(info, R.id.saveBtnMailInfo);
            // The button is disabled while sending, so it is polled the same way until it is
            // enabled again.
            for (int i = 0; !info.findViewById(R.id.saveBtnMailInfo).isEnabled() && i < 250; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(shadowOf(info).getNextStartedActivity());
            assertEquals("notification_ticker_live_location_fg", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stops the server even when an assert fails, so no test leaves it running.
            server.stop();
        }
    }

    @Test
    public void settingsChangeColoursAndSize() {
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.bgColorBtn);
        BackgroundColorActivity bg = follow(settings, BackgroundColorActivity.class);
        ColorPicker picker = bg.findViewById(R.id.picker);
        // If the picker keeps 0xff204080, the column holds -14663552, since the opaque alpha makes
        // the int negative.
        picker.setColor(0xff204080);
        click(bg, R.id.textColorBtn);
        follow(bg, SettingsActivity.class);
        // The stored value is compared with the picker's own getColor, written in decimal.
        assertEquals(String.valueOf(picker.getColor()), column("SELECT textBackground FROM TextSettings"));

        click(settings, R.id.txtColorBtn);
        TextColorActivity tc = follow(settings, TextColorActivity.class);
        picker = tc.findViewById(R.id.picker);
        picker.setColor(0xffe0c020);
        click(tc, R.id.textColorBtn);
        follow(tc, SettingsActivity.class);
        assertEquals(String.valueOf(picker.getColor()), column("SELECT textColor FROM TextSettings"));

        click(settings, R.id.txtSizeBtn);
        TextSizeActivity ts = follow(settings, TextSizeActivity.class);
        ((SeekBar) ts.findViewById(R.id.textSizeSeekBar)).setProgress(6);
        click(ts, R.id.txtSizeBtn);
        follow(ts, SettingsActivity.class);
        // Seek bar progress 6 is stored as text size 20.
        assertEquals("20", column("SELECT textSize FROM TextSettings"));
        WriteDiaryActivity w = start(WriteDiaryActivity.class, note("01-01-2024", 0));
        // getTextSize gives pixels; dividing by scaledDensity gives sp, so the writer applies 20
        // sp to the message field.
        assertEquals(20f, ((TextView) w.findViewById(R.id.messageDiaryEdtTxt)).getTextSize() / w.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }
}
