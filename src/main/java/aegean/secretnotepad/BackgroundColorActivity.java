/*
 * Reuses the text colour screen's layout and widgets, but points the picker and the confirm button
 * at the preview layout's background. The super call builds the views first. The picker then
 * starts from the layout's current background and previews each change on it. The button stores
 * the chosen colour in the TextSettings table and returns to the settings screen.
 */
package aegean.secretnotepad;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.mivevia.R;
import com.larswerkman.holocolorpicker.ColorPicker;

/**
 * The colour screen of TextColorActivity, picking the background instead: the picker previews
 * on the page and the choice is saved as textBackground.
 */
public class BackgroundColorActivity extends TextColorActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ColorPicker picker = (ColorPicker) findViewById(R.id.picker);
        // The background must be a ColorDrawable, or the cast throws. Its colour becomes the
        // picker's old centre colour, so the old and new choices can be compared.
        picker.setOldCenterColor(((ColorDrawable) txt_color_layout.getBackground()).getColor());
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                txt_color_layout.setBackgroundColor(picker.getColor());
            }
        });
        // A new click listener replaces whatever the super call bound to this button, so a click
        // here saves the background instead.
        textColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentValues cv = new ContentValues();
                // The ARGB int is stored as a signed decimal string, so opaque red 0xFFFF0000 is
                // saved as "-65536" and needs Integer.parseInt to read it back.
                cv.put("textBackground", Integer.toString(picker.getColor()));
                // Only the row with _id 1 is updated, so that row must already exist for the
                // choice to be kept.
                new DatabaseActivity(BackgroundColorActivity.this).getWritableDatabase().update("TextSettings", cv, "_id=?", new String[]{"1"});
                Intent settingsIntent = new Intent(BackgroundColorActivity.this, SettingsActivity.class);
                // CLEAR_TOP finishes the activities above an existing SettingsActivity in the
                // task, so Back does not return to this picker.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(settingsIntent);
            }
        });
    }
}
