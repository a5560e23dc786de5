/*
 * Home screen with four tappable layouts, each opening another screen: a new diary entry, the
 * diary list, settings, or password handling. The password tile first checks the PasswordSettings
 * table to choose between setting a first password and updating an existing one. Every navigation
 * adds the clear-task and clear-top flags to its intent.
 */
package aegean.secretnotepad;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mivevia.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity {

    private DatabaseActivity dbKey;
    LinearLayout layout1, layout2, layout3,layout4, loginLayout;

    /**
     * Chooses the screen by row count alone. Any row in PasswordSettings, whatever its active
     * value, leads to UpdatePasswordActivity, and an empty table leads to NewPasswordActivity.
     */
    private void passwordControl() {

        SQLiteDatabase db = dbKey.getReadableDatabase();
        Cursor pc = db.rawQuery("SELECT active FROM PasswordSettings", null);

        if (pc.getCount() > 0) {
            Intent i = new Intent(MainActivity.this, UpdatePasswordActivity.class);
            //acik sekmeler kapansin ve bu en ust seviyeye gelsin yani temizleyip.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

        } else {

            Intent i = new Intent(MainActivity.this, NewPasswordActivity.class);
            //acik sekmeler kapansin ve bu en ust seviyeye gelsin yani temizleyip.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ay_man_setdialy_daftaryes);

        dbKey = new DatabaseActivity(this);
        loginLayout = (LinearLayout) findViewById(R.id.loginLayout);

        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);
        layout4 = (LinearLayout) findViewById(R.id.layout4);

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i1 = new Intent(MainActivity.this, WriteDiaryActivity.class);

                // Two-digit day and month and four-digit year joined by hyphens, formatted in the
                // device's default locale and time zone.
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date date = new Date();
                String nowDate = dateFormat.format(date);

                i1.putExtra("nowDate", nowDate);
                // The shared static field on ListDiaryActivity is set to 0 before it is passed.
                // WriteDiaryActivity receives 0 in the extra, and any other reader of that static
                // field also sees 0 from now on.
                ListDiaryActivity.note_id = 0;
                i1.putExtra("note_id", ListDiaryActivity.note_id);

                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainActivity.this.startActivity(i1);

            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(MainActivity.this, ListDiaryActivity.class);


                //acik sekmeler kapansin ve bu en ust seviyeye gelsin yani temizleyip.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainActivity.this.startActivity(i);


            }//onclick
        });// layout2

        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i1 = new Intent(MainActivity.this, SettingsActivity.class);


                //acik sekmeler kapansin ve bu en ust seviyeye gelsin yani temizleyip.
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainActivity.this.startActivity(i1);
            }


        });

        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The table is queried again on every tap. The choice therefore reflects any
                // password saved after this screen was created.
                passwordControl();
            }//onclick
        });
    }// oncreate
}
