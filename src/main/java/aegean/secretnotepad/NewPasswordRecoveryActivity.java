/*
 * Shows the newly generated password and recovery key passed in by RecoveryLoginActivity, coloured
 * from TextSettings. Pressing the continue button returns to MainActivity. Nothing is written
 * here, because RecoveryLoginActivity stores the new values before this screen opens.
 */
package aegean.secretnotepad;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivevia.R;

public class NewPasswordRecoveryActivity extends Activity {

    private DatabaseActivity dbKey;
    LinearLayout new_password_recovery_layout;
    TextView txt1,txt2,txtNewPassword,txtNewRecoveryKey;
    Button btnNewContinue;

    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.APKTOOL_DUMMY_252);

        dbKey = new DatabaseActivity(NewPasswordRecoveryActivity.this);

        txt1         = (TextView)findViewById(R.id.APKTOOL_DUMMY_8e4);
        txtNewPassword = (TextView)findViewById(R.id.APKTOOL_DUMMY_8e5);
        txt2         = (TextView)findViewById(R.id.APKTOOL_DUMMY_8e6);
        txtNewRecoveryKey = (TextView)findViewById(R.id.APKTOOL_DUMMY_8e7);
        btnNewContinue = (Button)findViewById(R.id.APKTOOL_DUMMY_8e8);

        new_password_recovery_layout = (LinearLayout)findViewById(R.id.APKTOOL_DUMMY_8e3);

        //===========textsettings dan rengleri textview lara burda ata =================
        String selectText[] = {"textBackground,textColor,textSize"};
        Cursor c = dbKey.getReadableDatabase().query("TextSettings",selectText,null,null,null,null,null);

        String arBgColor = "-65281",arTextColor = "-1";

        // The loop keeps the last TextSettings row, or the fallback strings when there are none.
        // All four labels share the text colour.
        while (c.moveToNext()){
            arBgColor  = c.getString(c.getColumnIndex("textBackground"));
            arTextColor  = c.getString(c.getColumnIndex("textColor"));
        }
        txt1.setTextColor(Integer.parseInt(arTextColor));
        txtNewPassword.setTextColor(Integer.parseInt(arTextColor));
        txt2.setTextColor(Integer.parseInt(arTextColor));
        txtNewRecoveryKey.setTextColor(Integer.parseInt(arTextColor));

        new_password_recovery_layout.setBackgroundColor(Integer.parseInt(arBgColor));
        // As on the other screens, the button's colours are swapped relative to the layout: its
        // fill uses the text colour and its label uses the background colour.
        btnNewContinue.setBackgroundColor(Integer.parseInt(arTextColor));
        btnNewContinue.setTextColor(Integer.parseInt(arBgColor));
        //===========textsettings dan rengleri textview lara burda ata =================

        Bundle extras = getIntent().getExtras();
        // The extra keys must match those put by RecoveryLoginActivity. getExtras() is null when
        // the intent has no extras, so this screen must be started with them. A single missing key
        // yields null, which setText shows as empty.
        String newPassword = extras.getString("newPassword");
        String newRecoveryPassword = extras.getString("newRecoveryPassword");

        txtNewPassword.setText(newPassword);
        txtNewRecoveryKey.setText(newRecoveryPassword);

        btnNewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(NewPasswordRecoveryActivity.this, MainActivity.class);

                //acik sekmeler kapansin ve bu en ust seviyeye gelsin yani temizleyip.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
    }
}
