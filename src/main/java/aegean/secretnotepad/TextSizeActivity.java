/*
 * Lets the user set the editor text size with a seek bar whose progress is offset by 14. It reads
 * the stored size, previews it on a sample text view and tracks changes in a one-element array.
 * The save button writes that value to TextSettings row _id 1 and opens a fresh SettingsActivity.
 * The colour columns are read and parsed but never applied on this screen.
 */
package aegean.secretnotepad;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivevia.R;

public class TextSizeActivity extends Activity {
    TextView  seekBartxt; private DatabaseActivity dbKey; Button txtSizeBtn;TextView txtSizeHead; SeekBar textSizeSeekBar;
    LinearLayout txt_color_layout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_size);
        dbKey = new DatabaseActivity(this);
        textSizeSeekBar=(SeekBar)findViewById(R.id.textSizeSeekBar); seekBartxt=(TextView)findViewById(R.id.seekBarText);
        txtSizeBtn=(Button)findViewById(R.id.txtSizeBtn); txtSizeHead=(TextView)findViewById(R.id.txtSizeHead);txt_color_layout=(LinearLayout)findViewById(R.id.txt_color_layout);
        SQLiteDatabase db = dbKey.getReadableDatabase();
        // All rows are read, and the last row's colours are kept, with the defaults when the table
        // is empty.
        Cursor c = db.query("TextSettings",new String[] {"textBackground,textColor,textSize"},null,null,null,null,null);
        String txtBackground = "-65281";
        String txtColor = "-1";
        while(c.moveToNext()){
            txtBackground = c.getString(c.getColumnIndex("textBackground"));
            txtColor = c.getString(c.getColumnIndex("textColor"));
        }
        // Renk değerleri yalnızca ayrıştırılır, bu ekranda uygulanmaz.
        Integer.parseInt(txtBackground);
        // Parsing still throws NumberFormatException on a stored value that is not numeric, which
        // stops onCreate.
        Integer.parseInt(txtColor);
        Integer.parseInt(txtColor);
        Integer.parseInt(txtColor);
        Integer.parseInt(txtBackground);
        // A one-element array lets the inner listeners change the value, since captured locals
        // must be effectively final. It stays "14" when the table is empty.
        final String[] size = {"14"};
        // textSize is queried again, separately, and again the last row wins.
        Cursor cs = db.query("TextSettings",new String[] {"textSize"},null,null,null,null,null);
        while(cs.moveToNext()){
            size[0] = cs.getString(cs.getColumnIndex("textSize"));
        }
        // Progress is size minus 14, so progress 0 means size 14. For example, a stored "20" gives
        // progress 6.
        textSizeSeekBar.setProgress(Integer.parseInt(size[0]) - 14);
        seekBartxt.setTextSize(Integer.parseInt(size[0]));
        // The listener is registered after the initial setProgress, so size[0] keeps the stored
        // string until the user moves the bar.
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBartxt.setTextSize(progress+14);
                // For example, progress 4 stores "18", the same size the preview just applied.
                size[0] = Integer.toString(progress + 14);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        txtSizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteDatabase db = dbKey.getWritableDatabase();
                ContentValues cv = new ContentValues();
                // If the bar was never moved, the originally read value is written back unchanged.
                cv.put("textSize", size[0]);
                // Only row _id 1 is updated, matching the text colour screen.
                db.update("TextSettings", cv, "_id=" + 1, null);
                Intent settingsIntent = new Intent(TextSizeActivity.this,SettingsActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A new SettingsActivity is created, so it reads the saved size from the table.
                startActivity(settingsIntent);
            }
        });
    }
}
