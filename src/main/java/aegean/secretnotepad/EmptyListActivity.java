/*
 * Screen shown when the diary query finds no rows. It colors its layout, texts and image from the
 * TextSettings table, and the whole layout acts as a button that opens WriteDiaryActivity for a
 * new note dated today. Back starts MainActivity instead of returning to the previous screen.
 */
package aegean.secretnotepad;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivevia.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EmptyListActivity extends Activity {
    private DatabaseActivity dbKey;
    LinearLayout empty_layout;
    TextView empty_txt1,empty_txt2;
    ImageView empty_img;

    @Override
    public void onBackPressed(){
        Intent homeIntent = new Intent(getApplicationContext(),MainActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_list);
        empty_layout = (LinearLayout)this.findViewById(R.id.empty_layout);
        empty_txt1 = (TextView)this.findViewById(R.id.empty_txt1);
        empty_txt2 = (TextView)this.findViewById(R.id.empty_txt2);
        empty_img = (ImageView)this.findViewById(R.id.empty_img);
        dbKey = new DatabaseActivity(this);

        // The query has no selection, so every TextSettings row is returned and the loop keeps the
        // values of the last one; the single string in the column array is a comma-separated
        // column list that SQLite accepts as is.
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

        // Fallbacks used only when TextSettings has no rows; both go through Integer.parseInt like
        // the stored values.
        String txtBackground= "-65281";
        String txtColor= "-1";

        while(cursor.moveToNext()){
            txtBackground = cursor.getString(cursor.getColumnIndex("textBackground"));
            txtColor = cursor.getString(cursor.getColumnIndex("textColor"));
        }
        // The stored strings are color ints in decimal form; a value that is not an integer throws
        // NumberFormatException here.
        empty_layout.setBackgroundColor(Integer.parseInt(txtBackground));
        empty_txt1.setTextColor(Integer.parseInt(txtColor));
        empty_txt2.setTextColor(Integer.parseInt(txtColor));
        empty_img.setColorFilter(Integer.parseInt(txtColor));

        empty_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent addNote = new Intent(getApplicationContext(),WriteDiaryActivity.class);
                // Today's date in "dd-MM-yyyy" form, the dash-separated layout that CustomAdapter
                // later splits into day, month and year.
                String nowDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                addNote.putExtra("nowDate",nowDate);
                // Clears the shared static id that ListDiaryActivity sets when a listed note is
                // tapped, so an id from an earlier selection does not carry over to the new note.
                ListDiaryActivity.note_id = 0;
                addNote.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(addNote);
            }
        });
    }
}
