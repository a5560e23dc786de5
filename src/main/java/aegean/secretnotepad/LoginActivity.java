/*
 * Password screen that colors itself from the TextSettings table, compares the typed text with the
 * password stored in PasswordSettings row 1 and opens MainActivity on an exact match, otherwise
 * showing a toast. A second button opens RecoveryLoginActivity. The stored password is read again
 * on every tap, so a change made elsewhere counts on the next attempt.
 */
package aegean.secretnotepad;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivevia.R;

public class LoginActivity extends Activity {
    private DatabaseActivity dbKey;

    Button login,rememberPassword;
    EditText passwordInput;
    LinearLayout loginLayout;

    /**
     * Requires a PasswordSettings row with _id 1; the result of moveToFirst is ignored, so with no
     * such row the cursor has no current row and getString fails.
     */
    private String getLastPassword(){
        SQLiteDatabase DBPasswords =  dbKey.getReadableDatabase();
        Cursor kur = DBPasswords.rawQuery("Select password from PasswordSettings where _id=1",null);
        kur.moveToFirst();
        return kur.getString(kur.getColumnIndex("password"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.APKTOOL_DUMMY_24e);
        dbKey = new DatabaseActivity(this);

        login = (Button)this.findViewById(R.id.APKTOOL_DUMMY_8dd);
        rememberPassword = (Button)this.findViewById(R.id.APKTOOL_DUMMY_8de);
        passwordInput = (EditText)this.findViewById(R.id.APKTOOL_DUMMY_8dc);
        loginLayout = (LinearLayout)this.findViewById(R.id.loginLayout);

        SQLiteDatabase DBTxtSettings = dbKey.getReadableDatabase();
        Cursor cursor = DBTxtSettings.query(
                "TextSettings",
                new String[]{"textBackground,textColor,textSize"},
                null,
                null,
                null,
                null,
                null
        );

        // Fallbacks used only when TextSettings has no rows; the loop keeps the values of the last
        // row.
        String txtBackground= "-65281";
        String txtColor= "-1";

        while(cursor.moveToNext()){
            txtBackground = cursor.getString(cursor.getColumnIndex("textBackground"));
            txtColor = cursor.getString(cursor.getColumnIndex("textColor"));
        }

        // The login button swaps the two colors, taking the text color as its background and the
        // background color as its text, so it stands out against the layout.
        loginLayout.setBackgroundColor(Integer.parseInt(txtBackground));
        login.setBackgroundColor(Integer.parseInt(txtColor));
        login.setTextColor(Integer.parseInt(txtBackground));
        rememberPassword.setTextColor(Integer.parseInt(txtColor));

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The match is exact and case-sensitive, with no trimming, so a trailing space in
                // the input fails; a null stored password never equals the typed text.
                if(passwordInput.getText().toString().equals(getLastPassword())){
                    Intent main = new Intent(LoginActivity.this, MainActivity.class);
                    main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(main);

                } else{
                    // On a mismatch the screen stays open and only a long toast is shown.
                    Toast.makeText(getApplicationContext(),R.string.status_bar_extended_notify_summary,Toast.LENGTH_LONG).show();
                }
            }
        });

        rememberPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recovery screen replaces this one through the same clearing flags used for
                // the main screen.
                Intent recovery = new Intent(LoginActivity.this, RecoveryLoginActivity.class);
                recovery.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(recovery);
            }
        });
    }
}
