/*
 * Lets the user change the single stored password kept in row _id=1 of PasswordSettings. onCreate
 * styles the screen from TextSettings and attaches a save handler. That handler checks the new
 * entries, compares the old entry with getLastPassword, and on success calls updatePassword and
 * returns to MainActivity. Every failed check shows its own short toast and leaves the typed
 * fields as they are.
 */
package aegean.secretnotepad;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevia.R;

public class UpdatePasswordActivity extends Activity {

    LinearLayout update_password_layout;
    EditText oldPassEdtx, newPassEdtx, reNewPassEdtx;
    Button updatePass;
    /**
     * Opened in onCreate; both database methods below depend on it, so neither may be called
     * earlier.
     */
    private DatabaseActivity dbKey;
    TextView getText;

    /**
     * Reads the password from row _id=1; if that row is missing, moveToFirst fails and getString
     * throws rather than returning the initial empty string.
     */
    public String getLastPassword() {
        Cursor pass;
        String last = "";
        String query = "Select password from PasswordSettings where _id=1";
        SQLiteDatabase db = dbKey.getReadableDatabase();
        pass = db.rawQuery(query, null);
        pass.moveToFirst();
        last = pass.getString(pass.getColumnIndex("password"));
        return last;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_password);
        update_password_layout = (LinearLayout) findViewById(R.id.update_password_layout);
        oldPassEdtx = (EditText) findViewById(R.id.oldPasswEdtx);
        newPassEdtx = (EditText) findViewById(R.id.updatePasswEdtx);
        reNewPassEdtx = (EditText) findViewById(R.id.reUpdatePasswEdtx);
        updatePass = (Button) findViewById(R.id.updatePassBtn);

        dbKey = new DatabaseActivity(this);

        // Defaults parsed as colour ints when TextSettings has no rows; otherwise the last row
        // read replaces them.
        String textBg = "-65281";
        String textStyle = "-1";
        Cursor cur;
        // One string holding all three names, which the query places as-is into the SELECT list,
        // so each column is still found by name.
        String[] columns = new String[] {"textBackground,textColor,textSize"};

        cur = dbKey.getReadableDatabase().query("TextSettings", columns, null, null, null, null, null);
        while (cur.moveToNext()) {
            textBg = cur.getString(cur.getColumnIndex("textBackground"));
            textStyle = cur.getString(cur.getColumnIndex("textColor"));
        }

        update_password_layout.setBackgroundColor(Integer.parseInt(textBg));
        // The button swaps the two colours, so its text takes the page background colour.
        updatePass.setBackgroundColor(Integer.parseInt(textStyle));
        updatePass.setTextColor(Integer.parseInt(textBg));

        updatePass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: both new entries at least 4 characters, old entry equal to
                // the stored password, then the two new entries equal; e.g. a new entry "abc"
                // fails the first check before the stored password is even read.
                if ((newPassEdtx.getText().length() >= 4) && (reNewPassEdtx.getText().length() >= 4)) {
                    if ((oldPassEdtx.getText().toString().equals(getLastPassword()))) {
                        if (newPassEdtx.getText().toString().equals(reNewPassEdtx.getText().toString())) {
                            // Stored before navigating, so MainActivity starts only after the new
                            // value is written.
                            updatePassword(newPassEdtx.getText().toString());
                            Toast.makeText(getApplicationContext(),
                                    com.gb.atnfas.R.string.conversations_row_height, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(UpdatePasswordActivity.this,
                                    MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    com.gb.atnfas.R.string.conversation_video_thumb_padding, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                com.gb.atnfas.R.string.conversation_text_size, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            com.gb.atnfas.R.string.contact_selector_width, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Overwrites the password in row _id=1 only; if that row is absent nothing changes and no
     * error is raised, since the returned row count is ignored.
     */
    public void updatePassword(String newPassword) {
        SQLiteDatabase db = dbKey.getWritableDatabase();
        ContentValues passw = new ContentValues();
        passw.put("password", newPassword);
        db.update("PasswordSettings", passw, "_id=1", null);
    }
}
