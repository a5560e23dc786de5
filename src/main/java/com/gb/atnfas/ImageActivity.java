/*
 * Shows only the image at the URI in the "url" extra, filling the screen; ImageView.setImageURI
 * decodes it on the main thread.
 */
package com.gb.atnfas;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture at the "url" extra.
 */
public class ImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setImageURI(Uri.parse(getIntent().getStringExtra("url")));
        setContentView(image);
    }
}
