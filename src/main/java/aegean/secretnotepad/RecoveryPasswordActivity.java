/*
 * Displays the recovery key that the starting activity passed in the "recoveryKey" extra, styled
 * with the last TextSettings row's colours. Its continue button opens MainActivity with clear-task
 * and clear-top flags.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivevia.R;

public class RecoveryPasswordActivity extends Activity {
    TextView recoveryTxt;
    TextView txt_1; TextView txt_2; LinearLayout recovery_layout;
    private DatabaseActivity dbKey; Button continueNextPage;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_password);
        dbKey = new DatabaseActivity(this);
        continueNextPage=(Button)findViewById(R.id.continueNextPage);
        recoveryTxt=(TextView)findViewById(R.id.recoveryTxt);
        recovery_layout=(LinearLayout)findViewById(R.id.recovery_layout);
        txt_1=(TextView)findViewById(R.id.txt_1); txt_2=(TextView)findViewById(R.id.txt_2);
        SQLiteDatabase db = dbKey.getReadableDatabase();
        // The last row's colours are used, with the defaults when the table is empty.
        Cursor c = db.query("TextSettings",new String[] {"textBackground,textColor,textSize"},null,null,null,null,null);
        String txtBackground = "-65281";
        String txtColor = "-1";
        while(c.moveToNext()){
            txtBackground = c.getString(c.getColumnIndex("textBackground"));
            txtColor = c.getString(c.getColumnIndex("textColor"));
        }
        recovery_layout.setBackgroundColor(Integer.parseInt(txtBackground));
        continueNextPage.setBackgroundColor(Integer.parseInt(txtColor));
        // The button's colours are inverted relative to the page, as on the other styled screens.
        continueNextPage.setTextColor(Integer.parseInt(txtBackground));
        txt_1.setTextColor(Integer.parseInt(txtColor));
        txt_2.setTextColor(Integer.parseInt(txtColor));
        recoveryTxt.setTextColor(Integer.parseInt(txtColor));
        Intent intent = getIntent();
        // getExtras returns null when no extras were sent, so the caller must supply the
        // "recoveryKey" extra or the next line throws.
        Bundle bundle = intent.getExtras();
        String key = bundle.getString("recoveryKey");
        // A missing key gives null, and the text view then shows nothing.
        recoveryTxt.setText(key);
        continueNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving this screen goes straight to MainActivity; the key is not stored or
                // shown again by this activity.
                Intent intent = new Intent(RecoveryPasswordActivity.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
