/*
 * Lets the user set the first password. Both fields must hold at least four characters and match.
 * A six-digit recovery key is then generated, the password and key are inserted as a
 * PasswordSettings row, and RecoveryPasswordActivity opens with the key. Screen colours come from
 * the last TextSettings row, with fixed fallback strings when that table is empty.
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
import android.widget.Toast;

import com.mivevia.R;

import java.security.SecureRandom;

public class NewPasswordActivity extends Activity {

    Button listBtn, savePasswBtn;
    EditText newpasswEdtx, reNewPasswEdtx;
    private DatabaseActivity dbKey;
    LinearLayout new_pass_layout;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_password);
        dbKey = new DatabaseActivity(NewPasswordActivity.this);

        newpasswEdtx = (EditText) findViewById(R.id.newPasswEdtx);
        reNewPasswEdtx = (EditText) findViewById(R.id.reNewPasswEdtx);
        savePasswBtn = (Button) findViewById(R.id.savePasswBtn);
        new_pass_layout = (LinearLayout) findViewById(R.id.new_pass_layout);

        String selectText[] = {"textBackground,textColor,textSize"};
        Cursor c = dbKey.getReadableDatabase().query("TextSettings", selectText, null, null, null, null, null);

        String arBgColor = "-65281", arTextColor = "-1";

        // Each row overwrites the previous values, so the last row wins. With no rows, the
        // fallback strings above stay. Stored values must parse as int colours, or parseInt
        // throws.
        while (c.moveToNext()) {
            arBgColor = c.getString(c.getColumnIndex("textBackground"));
            arTextColor = c.getString(c.getColumnIndex("textColor"));
        }
        new_pass_layout.setBackgroundColor(Integer.parseInt(arBgColor));
        // The button swaps the two colours: its fill uses the text colour and its label uses the
        // background colour.
        savePasswBtn.setBackgroundColor(Integer.parseInt(arTextColor));
        savePasswBtn.setTextColor(Integer.parseInt(arBgColor));

        savePasswBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Length is checked before equality, so a matching but too-short pair still shows
                // the menuitem_advanced toast.
                if (newpasswEdtx.getText().length() >= 4 && reNewPasswEdtx.getText().length() >= 4) {

                    if (newpasswEdtx.getText().toString().equals(reNewPasswEdtx.getText().toString())) {
                        try {

                            String recoveryKey = generateRecoveryKey();
                            passwordAdd(newpasswEdtx.getText().toString(), recoveryKey);

                            Toast.makeText(getApplicationContext(), R.string.show_typing_contact, Toast.LENGTH_LONG).show();

                            Intent i = new Intent(NewPasswordActivity.this, RecoveryPasswordActivity.class);
                            i.putExtra("recoveryKey", recoveryKey);

                            //acik sekmeler kapansin ve bu en ust seviyeye gelsin yani temizleyip.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);

                        } finally {
                            // Runs whether or not the insert throws. If insertOrThrow fails, the
                            // toast and navigation are skipped, but the helper is still closed
                            // before the exception propagates.
                            dbKey.close();
                        }
                    } else
                        Toast.makeText(getApplicationContext(), R.string.contacts_hide_search_icon, Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getApplicationContext(), R.string.menuitem_advanced, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Six characters, each drawn uniformly from the ten digits with SecureRandom, so leading zeros
     * are kept (e.g. 042917) and there are 10^6 possible keys.
     */
    private String generateRecoveryKey() {
        char[] chars = "1234567890".toCharArray();
        StringBuilder sb = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Each call inserts a new row rather than updating one. The row is marked active with remember
     * set to 0, and the password is stored exactly as typed.
     */
    private void passwordAdd(String password, String recoveryPassword) {
        SQLiteDatabase db = dbKey.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("password", password);
        cv.put("recoveryPassword", recoveryPassword);
        cv.put("active", 1);
        cv.put("remember", 0);

        db.insertOrThrow("PasswordSettings", null, cv);
    }
}
