/*
 * createIntent packs the picked GIF's data into extras; onCreate shows the url, fills the caption
 * from the extras on first creation, and send returns every extra with the edited caption as the
 * result.
 */
package com.mivevia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivevia.gif_search.GifSource;

import java.util.ArrayList;

/**
 * The preview of a picked GIF before it goes to the chats of "jids": its address (no image loader
 * is in the build) and the caption, which the user may change. Send returns the Intent's extras with
 * the caption as it stands.
 */
public final class GifVideoPreviewActivity extends Activity {

    /** The two flags and the origin (24: quick reply) travel along; the preview itself reads none of them. */
    public static Intent createIntent(Context context, ArrayList<String> jids, String url, String previewUrl, String thumbnailUrl,
                                      GifSource source, boolean flag1, boolean flag2, int origin) {
        // A null source is sent as provider 0, and no caption extra is put here.
        return new Intent(context, GifVideoPreviewActivity.class).putStringArrayListExtra("jids", jids).putExtra("url", url)
                .putExtra("preview_url", previewUrl).putExtra("thumbnail_url", thumbnailUrl)
                .putExtra("provider", source == null ? 0 : source.getProviderType()).putExtra("origin", origin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_video_preview);
        ((TextView) findViewById(R.id.gif_preview_address)).setText(getIntent().getStringExtra("url"));
        final EditText caption = (EditText) findViewById(R.id.gif_preview_caption);
        // Only on first creation; after a restart the EditText's restored text stays, and a
        // missing caption extra sets empty text.
        if (savedInstanceState == null) {
            caption.setText(getIntent().getStringExtra("caption"));
        }
        findViewById(R.id.gif_preview_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All incoming extras are copied first, then "caption" overwrites any copied one,
                // so the caller gets jids, urls, provider and origin back.
                setResult(RESULT_OK, new Intent().putExtras(getIntent()).putExtra("caption", caption.getText().toString()));
                finish();
            }
        });
    }
}
