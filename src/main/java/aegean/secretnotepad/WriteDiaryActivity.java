/*
 * Shows one diary entry for editing: onCreate takes note_id and nowDate from the launching
 * intent's extras, styles the screen from the TextSettings table, fills the date, title and
 * message fields, and wires the toolbar icons. Save validates the fields and then either updates
 * the DiaryDays row with _id note_id or inserts a new row, depending on whether that row exists.
 * Trash deletes that same row after a confirm dialog. Both actions end by opening
 * ListDiaryActivity, and every database action on this screen is keyed by note_id, which is set
 * once in onCreate.
 */
package aegean.secretnotepad;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.mivevia.R;

public class WriteDiaryActivity extends Activity {
    /**
     * Source of both readable and writable databases; created in onCreate before any handler is
     * attached.
     */
    private DatabaseActivity dbKey;
    final Context context = this;
    EditText dateEdtTxt, titleEdtTxt, messageEdtTxt;
    Button diarySaveBtn;
    /**
     * _id of the DiaryDays row this screen edits, read from the extra "note_id"; a missing extra
     * reads as 0 from getInt.
     */
    private int note_id;
    /**
     * Date text passed in as "nowDate", split below as day-month-year separated by dashes.
     */
    private String nowDate;
    ImageView homeImageView, shareImageView, calendarImageView, listImageView, trashImageView;
    /**
     * Filled only when sharing, from the current field text.
     */
    String title, message;
    private AdView mAdView;
    /**
     * Deletes the DiaryDays row whose _id equals note_id, then closes the writable database
     * handle.
     */
    public void deleteContact(String date) {
        SQLiteDatabase db = dbKey.getWritableDatabase();
        db.delete("DiaryDays", "_id = ?", new String[] { String.valueOf(note_id) });
        db.close();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_diary);

        // Must exist before the styling and entry queries below run.
        dbKey = new DatabaseActivity(this);
        dateEdtTxt = (EditText) findViewById(R.id.dateDiaryEdtTxt);
        titleEdtTxt = (EditText) findViewById(R.id.titleDiaryEdtTxt);
        messageEdtTxt = (EditText) findViewById(R.id.messageDiaryEdtTxt);
        diarySaveBtn = (Button) findViewById(R.id.saveDiaryBtn);

        homeImageView = (ImageView) findViewById(R.id.homeImageView);
        calendarImageView = (ImageView) findViewById(R.id.calendarImageView);
        listImageView = (ImageView) findViewById(R.id.listImageView);
        shareImageView = (ImageView) findViewById(R.id.shareImageView);
        trashImageView = (ImageView) findViewById(R.id.trashImageView);

        // Each navigation icon opens another screen with clear-top and clear-task flags, so if the
        // target is already lower in the task, the activities above it are finished.
        homeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WriteDiaryActivity.this,
                        MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });


        calendarImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WriteDiaryActivity.this,
                        CalendarActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Tapping the date field opens the same calendar screen as the calendar icon.
        dateEdtTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WriteDiaryActivity.this,
                        CalendarActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        listImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WriteDiaryActivity.this,
                        ListDiaryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Shares the current, untrimmed title and message as one plain-text body with a blank line
        // between them; nothing is saved first.
        shareImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                title = titleEdtTxt.getText().toString();
                message = messageEdtTxt.getText().toString();
                intent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + message);
                intent.setType("text/plain");
                startActivity(intent);
            }
        });

        // Asks for confirmation first; only the positive button deletes the row for note_id and
        // moves to the list, while the negative one just cancels the dialog.
        trashImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WriteDiaryActivity.this);
                builder.setMessage(com.gb.atnfas.R.string.abc_text_size_large_material);

                builder.setPositiveButton(com.gb.atnfas.R.string.design_fab_border_width, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The delete runs synchronously, before the list screen is started.
                        deleteContact(dateEdtTxt.getText().toString().trim());
                        Intent intent = new Intent(WriteDiaryActivity.this,
                                ListDiaryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(com.gb.atnfas.R.string.compat_button_padding_vertical_material,  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });

        LinearLayout writeLayout = (LinearLayout) findViewById(R.id.writeLayout);


        // for design
        Cursor cur = null;
        // Defaults parsed as colour ints and a text size; they stay in effect when TextSettings
        // has no rows.
        String textBg = "-65281";
        String textStyle = "-1";
        String textSize = "16";

        // One string holding all three names; the query places it as-is in the SELECT list, so the
        // cursor still exposes each column by name.
        String[] columns = new String[]{"textBackground,textColor,textSize"};

        cur = dbKey.getReadableDatabase().query("TextSettings", columns, null, null, null, null, null);

        // Every row overwrites the values, so the last row returned wins; stored values must be
        // integer strings or Integer.parseInt below throws NumberFormatException.
        while (cur.moveToNext()) {
            textBg = cur.getString(cur.getColumnIndex("textBackground"));
            textStyle = cur.getString(cur.getColumnIndex("textColor"));
            textSize = cur.getString(cur.getColumnIndex("textSize"));
        }

        writeLayout.setBackgroundColor(Integer.parseInt(textBg));

        titleEdtTxt.setTextColor(Integer.parseInt(textStyle));
        titleEdtTxt.setHintTextColor(Integer.parseInt(textStyle));

        messageEdtTxt.setTextColor(Integer.parseInt(textStyle));
        messageEdtTxt.setHintTextColor(Integer.parseInt(textStyle));

        // Text size goes to the message field only, and setTextSize with a plain number uses
        // scaled pixels.
        messageEdtTxt.setTextSize(Integer.parseInt(textSize));

        dateEdtTxt.setTextColor(Integer.parseInt(textStyle));
        dateEdtTxt.setHintTextColor(Integer.parseInt(textStyle));

        // The save button swaps the colours: the text colour becomes its background and the page
        // background becomes its text colour.
        diarySaveBtn.setBackgroundColor(Integer.parseInt(textStyle));
        diarySaveBtn.setTextColor(Integer.parseInt(textBg));
        diarySaveBtn.getBackground().setAlpha(220);  // 0 (transparent) to 255 (opaque)

        // note id and date passed by the caller
        Bundle b = getIntent().getExtras();
        // getExtras() must not be null here, so the activity has to be launched with extras or
        // this line throws.
        note_id = b.getInt("note_id");
        nowDate = b.getString("nowDate");

        // Needs at least three dash-separated parts with the day first; fewer parts throw
        // ArrayIndexOutOfBoundsException.
        String[] dayOfMonth = nowDate.split("-");
        String day = dayOfMonth[0];
        String month = dayOfMonth[1];
        String year = dayOfMonth[2];
        // Only the day is padded to two digits, so a day "7" shows as "07" while month and year
        // are copied unchanged.
        String realDate = day.length() > 1? day : "0" + day;
        realDate += "-" + month + "-" + year;
        dateEdtTxt.setText(realDate);

        SharedPreferences settingList= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String titleTxt = "";
        String messageTxt = "";
        String title_check = "";
        String message_check = "";
        Cursor cur1;
        String[] columns2 = new String[]{"_id", "title", "date", "message"};
        // Loads the entry for note_id; if no row matches, the fields start empty and empty strings
        // are what get stored below.
        cur1 = dbKey.getReadableDatabase().query("DiaryDays", columns2, "_id = ?", new String[]{String.valueOf(note_id)}, null, null, null);
        while (cur1.moveToNext()) {
            titleTxt = cur1.getString(cur1.getColumnIndex("title"));
            messageTxt = cur1.getString(cur1.getColumnIndex("message"));
            title_check = titleTxt;
            message_check = messageTxt;
        }

        // remember the loaded title and message in the preferences
        SharedPreferences.Editor editor = settingList.edit();
        // Records the title and message as loaded from the database, before any edit; commit()
        // writes synchronously.
        editor.putString("title_check", title_check);
        editor.putString("message_check", message_check);
        editor.commit();

        titleEdtTxt.setText(titleTxt.toString());
        messageEdtTxt.setText(messageTxt.toString());

        diarySaveBtn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {

                // The title is checked first, then the message; each must contain non-whitespace
                // text, and only the first failure is reported.
                if (titleEdtTxt.getText().toString().trim().length()==0) {
                    Toast.makeText(getApplicationContext(), R.string.rename_action, Toast.LENGTH_LONG).show();
                }
                else if (messageEdtTxt.getText().toString().trim().length()==0) {
                    Toast.makeText(getApplicationContext(), com.gb.atnfas.R.string.button_press_elevation, Toast.LENGTH_LONG).show();
                } else {
                    // The shown day-month-year text is reordered for real_date, so "dd-mm-yyyy"
                    // becomes "yyyy-mm-dd", while the date column keeps the shown order; a date
                    // field with fewer than three dash parts throws here.
                    String[] dayOfMonth = dateEdtTxt.getText().toString().trim().split("-");
                    String day = dayOfMonth[0];
                    String month = dayOfMonth[1];
                    String year = dayOfMonth[2];
                    String realDate = year + "-" + month + "-" + day;

                    Cursor cur = null;
                    SQLiteDatabase db = dbKey.getWritableDatabase();
                    ContentValues val = new ContentValues();
                    val.put("date", dateEdtTxt.getText().toString().trim());
                    val.put("title", titleEdtTxt.getText().toString().trim());
                    val.put("message", messageEdtTxt.getText().toString().trim());
                    val.put("real_date", realDate);

                    // This existence check for note_id decides between update and insert; a count
                    // of 0 means no such row, so a new one is inserted.
                    String query = "SELECT * FROM DiaryDays WHERE _id='" + note_id + "'";
                    cur = dbKey.getReadableDatabase().rawQuery(query, null);

                    if (cur.getCount() > 0) {
                        try {
                            // An SQLException from the update is caught and shown as a toast,
                            // keeping the user on this screen with the text intact.
                            db.update("DiaryDays", val, "_id=" + note_id , null);
                            Toast.makeText(getApplicationContext(), com.gb.atnfas.R.string.conversation_row_margin, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(WriteDiaryActivity.this, ListDiaryActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } catch (SQLException sqle) {
                            Toast.makeText(getApplicationContext(), com.gb.atnfas.R.string.activity_horizontal_margin, Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        try {
                            // val carries no _id, so the table assigns the new row's key;
                            // insertOrThrow raises SQLException on failure instead of returning
                            // -1, which the catch below turns into a toast.
                            db.insertOrThrow("DiaryDays", null, val);
                            Toast.makeText(getApplicationContext(), com.gb.atnfas.R.string.conversation_participant_name_tv, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(WriteDiaryActivity.this, ListDiaryActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } catch (SQLException sqle) {
                            Toast.makeText(getApplicationContext(), com.gb.atnfas.R.string.actionbar_elevation, Toast.LENGTH_LONG).show();
                        }
                    }
                }

            }
        });
    }
}
