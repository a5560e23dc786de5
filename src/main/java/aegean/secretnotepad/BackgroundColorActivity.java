package aegean.secretnotepad;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivevia.R;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;

public class BackgroundColorActivity extends Activity {
    private DatabaseActivity dbKey;
    Button textColorBtn; TextView txtColor; LinearLayout txt_color_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_colorpicker);
        dbKey = new DatabaseActivity(this);
        txtColor=(TextView)findViewById(R.id.textColor);
        textColorBtn=(Button)findViewById(R.id.textColorBtn);
        txt_color_layout=(LinearLayout)findViewById(R.id.txt_color_layout);
        SQLiteDatabase db = dbKey.getReadableDatabase();
        Cursor c = db.query("TextSettings",new String[] {"textBackground,textColor,textSize"},null,null,null,null,null);
        String txtBackground = "-65281";
        String txtColor = "-1";
        while(c.moveToNext()){
            txtBackground = c.getString(c.getColumnIndex("textBackground"));
            txtColor = c.getString(c.getColumnIndex("textColor"));
        }

        txt_color_layout.setBackgroundColor(Integer.parseInt(txtBackground));
        this.txtColor.setTextColor(Integer.parseInt(txtColor));
        textColorBtn.setBackgroundColor(Integer.parseInt(txtColor));
        textColorBtn.setTextColor(Integer.parseInt(txtBackground));
        final ColorPicker picker = (ColorPicker) findViewById(R.id.picker);
        SVBar svBar = (SVBar) findViewById(R.id.svbar);
        picker.addSVBar(svBar);
        picker.setShowOldCenterColor(true);
        picker.setOldCenterColor(Integer.parseInt(txtBackground));
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                txt_color_layout.setBackgroundColor(picker.getColor());
            }
        });
        textColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SQLiteDatabase db = dbKey.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("textBackground", Integer.toString(picker.getColor()));
                db.update("TextSettings", cv, "_id=" + 1, null);
                Intent settingsIntent = new Intent(BackgroundColorActivity.this,SettingsActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(settingsIntent);
            }
        });
    }
}
