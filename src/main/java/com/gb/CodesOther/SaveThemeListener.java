package com.gb.CodesOther;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.gb.atnfas.GB;

/**
 * On a dialog click, reads the name typed in the EditText and saves a theme file named with an
 * .xml suffix under Themes/saved/ beneath GB.GBWA(). It then calls GB.getWallpaper with the same
 * name and saved.
 */
public class SaveThemeListener implements DialogInterface.OnClickListener {
    Activity activity;
    EditText etname;

    public SaveThemeListener(Activity activity, EditText etname) {
        this.activity = activity;
        this.etname = etname;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is used exactly as typed, so an empty field gives a file named just .xml.
        String name = etname.getText().toString();
        GB.saveThemeFile(activity, name + ".xml", GB.GBWA() + "/Themes/saved/");
        GB.getWallpaper(activity, name, "saved");
    }
}
