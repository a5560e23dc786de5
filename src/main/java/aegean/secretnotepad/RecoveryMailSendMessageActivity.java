/*
 * Confirmation screen shown after the server reports that the recovery mail was sent. It applies
 * the last TextSettings row's background and text colours, falling back to the defaults when the
 * table is empty. Its single button returns to LoginActivity with clear-task and clear-top flags,
 * so the recovery screens are not meant to be reached again through back navigation.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivevia.R;

public class RecoveryMailSendMessageActivity extends Activity {
    private DatabaseActivity dbKey;
    TextView recovery_mail_send_message_txt;
    Button continueBtnMailToLogin;
    LinearLayout recovery_mail_send_message_layout; ImageView send_mail_ico;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_mail_send_message);
        recovery_mail_send_message_txt=(TextView)findViewById(R.id.recovery_mail_send_message_txt);
        continueBtnMailToLogin = (Button)findViewById(R.id.continueBtnMailToLogin);
        recovery_mail_send_message_layout =(LinearLayout)findViewById(R.id.recovery_mail_send_message_layout);
        send_mail_ico=(ImageView)findViewById(R.id.send_mail_ico);
        dbKey = new DatabaseActivity(this);
        SQLiteDatabase db = dbKey.getReadableDatabase();
        // All rows are read and the last one wins. Each stored value must parse as an int, or
        // onCreate throws.
        Cursor c = db.query("TextSettings",new String[] {"textBackground,textColor,textSize"},null,null,null,null,null);
        String txtBackground = "-65281";
        String txtColor = "-1";
        while(c.moveToNext()){
            txtBackground = c.getString(c.getColumnIndex("textBackground"));
            txtColor = c.getString(c.getColumnIndex("textColor"));
        }
        recovery_mail_send_message_layout.setBackgroundColor(Integer.parseInt(txtBackground));
        // The button is inverted: the text colour becomes its background and the page background
        // becomes its text colour.
        continueBtnMailToLogin.setBackgroundColor(Integer.parseInt(txtColor));
        continueBtnMailToLogin.setTextColor(Integer.parseInt(txtBackground));
        recovery_mail_send_message_txt.setTextColor(Integer.parseInt(txtColor));
        send_mail_ico.setColorFilter(Integer.parseInt(txtColor));
        continueBtnMailToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to login is the only way forward from this screen; it has no other
                // action.
                Intent intent = new Intent(RecoveryMailSendMessageActivity.this,LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
