/*
 * Settings menu whose three buttons open the background colour, text colour and text size screens.
 * The current colours are read from TextSettings once, in onCreate. A change shows only when a new
 * SettingsActivity is created, which the text colour and text size screens do after saving. The
 * buttons start their screens with plain startActivity calls and get no result back.
 */
package aegean.secretnotepad;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivevia.R;

public class SettingsActivity extends Activity {
    private DatabaseActivity dbKey;
    Button bgColorBtn; Spinner fontSizeSpinner; Button txtSizeBtn; Button txtFontBtn; Button txtColorBtn; TextView txtColor; TextView txtSize; TextView txtFont; LinearLayout layout;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity uses only loginLayout and the three buttons from the layout.
        setContentView(R.layout.aimans_setyour_settings);
        dbKey = new DatabaseActivity(this);
        layout=(LinearLayout)findViewById(R.id.loginLayout); bgColorBtn=(Button)findViewById(R.id.bgColorBtn);
        txtColorBtn = (Button)findViewById(R.id.txtColorBtn);
        txtSizeBtn = (Button)findViewById(R.id.txtSizeBtn);
        SQLiteDatabase db = dbKey.getReadableDatabase();
        // Only the two colour columns are read here. The last row wins, and the defaults apply
        // when the table is empty.
        Cursor c = db.query("TextSettings",new String[] {"textBackground,textColor"},null,null,null,null,null);
        String txtBackground = "-65281";
        String txtColor = "-1";
        while(c.moveToNext()){
            txtBackground = c.getString(c.getColumnIndex("textBackground"));
            txtColor = c.getString(c.getColumnIndex("textColor"));
        }
        // Stored values must parse as ints, or onCreate throws NumberFormatException.
        layout.setBackgroundColor(Integer.parseInt(txtBackground));
        // Only the button text takes the stored text colour; the buttons keep their own
        // backgrounds.
        bgColorBtn.setTextColor(Integer.parseInt(txtColor));
        txtColorBtn.setTextColor(Integer.parseInt(txtColor));
        txtSizeBtn.setTextColor(Integer.parseInt(txtColor));
        bgColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context only names the package for the component. The launch
                // itself goes through this activity's startActivity, so the new screen sits on
                // this task's back stack.
                Intent colorBackgroundIntent = new Intent(getApplicationContext(),BackgroundColorActivity.class);
                startActivity(colorBackgroundIntent);
            }
        });
        txtColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent colorTextIntent = new Intent(getApplicationContext(),TextColorActivity.class);
                startActivity(colorTextIntent);
            }
        });
        txtSizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sizeIntent = new Intent(getApplicationContext(),TextSizeActivity.class);
                startActivity(sizeIntent);
            }
        });
    }
}
