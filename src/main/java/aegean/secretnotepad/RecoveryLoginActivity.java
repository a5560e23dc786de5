/*
 * Recovery login: the typed six-digit key is compared with recoveryPassword in the
 * PasswordSettings row with _id 1. On a match, a new six-digit password and a new recovery key are
 * generated, written to that row, and shown on NewPasswordRecoveryActivity. A second button opens
 * either the recovery-mail definition screen or its info screen, depending on whether a mail is
 * saved in the default shared preferences.
 */
package aegean.secretnotepad;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivevia.R;

import java.security.SecureRandom;

public class RecoveryLoginActivity extends Activity {

    EditText edtRecoveryPassword;
    Button buttonRecovery, btnRememberRecoveryKey;
    LinearLayout recovery_login_layout;
    private DatabaseActivity dbKey;
    SharedPreferences mailPreference;


    /**
     * Returns six SecureRandom digits, e.g. 905113. It is called twice, so the replacement
     * password and the replacement recovery key are drawn independently.
     */
    public String generatenewPassword() {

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
     * Reads only the row with _id 1, which must exist. With an empty result, the cursor has no
     * current row and getString throws.
     */
    public String getRecoveryKey() {

        SQLiteDatabase db = dbKey.getReadableDatabase();
        Cursor cr = db.rawQuery("Select recoveryPassword from PasswordSettings where _id=1", null);
        cr.moveToFirst();
        return cr.getString(cr.getColumnIndex("recoveryPassword"));

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.APKTOOL_DUMMY_21b);
        dbKey = new DatabaseActivity(this);

        buttonRecovery        = (Button)findViewById(R.id.APKTOOL_DUMMY_8ec);
        btnRememberRecoveryKey= (Button)findViewById(R.id.APKTOOL_DUMMY_8ed);
        edtRecoveryPassword   = (EditText)findViewById(R.id.APKTOOL_DUMMY_8eb);
        recovery_login_layout = (LinearLayout)findViewById(R.id.APKTOOL_DUMMY_8ea);

        mailPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Read once here and captured as final, so a mail saved later is seen only when this
        // activity is created again. The string not_found_recovery_mail marks that no mail is
        // saved.
        final String check_recovery_mail = mailPreference.getString("check_recovery_mail","not_found_recovery_mail");

//============arkaplan font renk belirle===========
        String selectText[] = {"textBackground,textColor,textSize"};
        Cursor c = dbKey.getReadableDatabase().query("TextSettings", selectText, null, null, null, null, null);

        String arBgColor = "-65281", arTextColor = "-1";

        while (c.moveToNext()) {
            arBgColor = c.getString(c.getColumnIndex("textBackground"));
            arTextColor = c.getString(c.getColumnIndex("textColor"));
        }
        recovery_login_layout.setBackgroundColor(Integer.parseInt(arBgColor));
        buttonRecovery.setBackgroundColor(Integer.parseInt(arTextColor));
        buttonRecovery.setTextColor(Integer.parseInt(arBgColor));
        // This button gets only a text colour and keeps its own background.
        btnRememberRecoveryKey.setTextColor(Integer.parseInt(arTextColor));
        //============arkaplan font renk belirle===========

        btnRememberRecoveryKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A sentinel match means no recovery mail is saved, so RecoveryMailDefine opens.
                // Otherwise RecoveryMailInfo opens.
                if(check_recovery_mail.equals("not_found_recovery_mail")){
                    Intent i = new Intent(RecoveryLoginActivity.this, RecoveryMailDefine.class);
                    //acik sekmeler kapansin ve bu en ust seviyeye gelsin yani temizleyip.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }else {

                    Intent i = new Intent(RecoveryLoginActivity.this, RecoveryMailInfo.class);
                    //acik sekmeler kapansin ve bu en ust seviyeye gelsin yani temizleyip.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });

        buttonRecovery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The length must be exactly 6 before the database is queried. A wrong length and
                // a wrong key show the same toast.
                if (edtRecoveryPassword.getText().length() == 6) {
                    if (edtRecoveryPassword.getText().toString().equals(getRecoveryKey())) {

                        // The update runs before navigation, so the old password and key stop
                        // matching as soon as this branch runs.
                        String newPassword = generatenewPassword();
                        String newRecoveryPassword = generatenewPassword();
                        updatePassword(newPassword, newRecoveryPassword);

                        Intent i = new Intent(RecoveryLoginActivity.this, NewPasswordRecoveryActivity.class);
                        i.putExtra("newPassword", newPassword);
                        i.putExtra("newRecoveryPassword", newRecoveryPassword);

                        //acik sekmeler kapansin ve bu en ust seviyeye gelsin yani temizleyip.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.notification_ticker_live_location_fg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.notification_ticker_live_location_fg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }// oncreate

    /**
     * Overwrites password and recoveryPassword in row _id 1 only, leaving active and remember
     * unchanged. If that row is missing, nothing changes.
     */
    public void updatePassword(String password, String recoveryPassword) {

        SQLiteDatabase db = dbKey.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("password", password);
        cv.put("recoveryPassword", recoveryPassword);
        db.update("PasswordSettings", cv, "_id=1", null);
    }

}//main class
