/*
 * Click listener that forwards every click to GB.ClickPicBar with the context and picture name
 * captured at construction; the clicked view itself is ignored.
 */
package com.gb.CodesOther;

import android.content.Context;
import android.view.View;

import com.gb.atnfas.GB;

public class PicBarClickListener implements View.OnClickListener {
    private Context context;
    private String picName;

    public PicBarClickListener(Context context, String picName) {
        this.context = context;
        this.picName = picName;
    }

    @Override
    public final void onClick(View view) {
        GB.ClickPicBar(context, picName);
    }
}
