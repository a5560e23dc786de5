/*
 * The constructor copies the image resource ids once, and the dialog then pairs row i with
 * images[i]. The image array therefore needs at least as many items as the entries, in the same
 * order.
 */
package com.lanvedor.plus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivevia.R;

/**
 * A list preference whose choices show an image each, from the array named by app:entryImages
 * (the launcher icons of "appicons_list", the colours of "notifybar_colors_list").
 */
public class ImageListPreference extends android.preference.ListPreference {
    private final int[] images;

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);
        // The attribute is required: without it the id is 0, and obtainTypedArray throws.
        TypedArray array = context.getResources().obtainTypedArray(a.getResourceId(R.styleable.ImageListPreference_entryImages, 0));
        images = new int[array.length()];
        for (int i = 0; i < images.length; i++) {
            // An item that isn't a resource reads 0, which shows no image in its row.
            images[i] = array.getResourceId(i, 0);
        }
        // Both arrays are recycled once the ids are copied, as TypedArray requires.
        array.recycle();
        a.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
                android.R.layout.select_dialog_singlechoice, getEntries()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // The row is taken to be a TextView, and the image becomes its left drawable.
                row.setCompoundDrawablesWithIntrinsicBounds(images[position], 0, 0, 0);
                return row;
            }
        };
        // findIndexOfValue gives -1 when the current value is unknown, which checks no row.
        builder.setSingleChoiceItems(adapter, findIndexOfValue(getValue()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String value = getEntryValues()[which].toString();
                // A veto from the change listener keeps the old value, but the dialog closes
                // either way.
                if (callChangeListener(value)) {
                    setValue(value);
                }
                dialog.dismiss();
            }
        });
        // There is no OK button, because a tap already makes the choice.
        builder.setPositiveButton(null, null);
    }
}
