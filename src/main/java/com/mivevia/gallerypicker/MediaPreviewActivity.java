package com.mivevia.gallerypicker;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mivevia.R;
import com.lanvedor.util.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Previews the media of the Intent's "android.intent.extra.STREAM" before they are sent to the
 * chat "jid": the first one is shown in a MediaPreviewFragment, with its filter and doodle. Send
 * returns the Intent's extras with the chosen "filters" and the "doodles" (JSON), by uri.
 */
public final class MediaPreviewActivity extends FragmentActivity implements MediaPreviewFragment.PreviewHost {
    private ArrayList<Uri> uris;
    private final HashMap<Uri, Integer> filters = new HashMap<>();
    private boolean doodleMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_preview_activity);
        uris = getIntent().getParcelableArrayListExtra("android.intent.extra.STREAM");
        if (savedInstanceState == null) {
            MediaPreviewFragment fragment = new MediaPreviewFragment();
            Bundle args = new Bundle();
            args.putParcelable("uri", getCurrentUri());
            fragment.f(args);
            getSupportFragmentManager().beginTransaction().add(R.id.media_preview_content, fragment).commitNow();
        }
        findViewById(R.id.media_preview_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
    }

    final MediaPreviewFragment currentFragment() {
        return (MediaPreviewFragment) getSupportFragmentManager().findFragmentById(R.id.media_preview_content);
    }

    final void send() {
        HashMap<Uri, String> doodles = new HashMap<>();
        String doodle = currentFragment().saveDoodle();
        if (doodle != null) {
            doodles.put(getCurrentUri(), doodle);
        }
        Intent result = new Intent().putExtras(getIntent());
        result.putExtra("filters", filters);
        result.putExtra("doodles", doodles);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!currentFragment().handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public File getMediaFile(Uri uri) {
        return new File(uri.getPath());
    }

    @Override
    public String getMediaPath(Uri uri) {
        return uri.getPath();
    }

    @Override
    public List<String> getMediaPaths() {
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            paths.add(uri.getPath());
        }
        return paths;
    }

    @Override
    public void onSelectionChanged(Uri uri, boolean selected) {
    }

    @Override
    public void onRangeChanged(Uri uri, long skipFrom, long skipTo) {
    }

    @Override
    public void onFilterSaved(Uri uri, int filterIndex) {
        filters.put(uri, filterIndex);
    }

    @Override
    public void onCropDone(Uri src, Uri dst, Rect rectCrop, int rotation) {
    }

    @Override
    public MediaFileUtils.VideoInfo getMediaInfo(Uri currentUri) {
        return null;
    }

    @Override
    public Integer getSavedFilterIndex(Uri currentUri) {
        return filters.get(currentUri);
    }

    @Override
    public Rect getBounds(Uri uri) {
        return null;
    }

    @Override
    public void setDoodleMode(boolean doodleMode) {
        this.doodleMode = doodleMode;
    }

    @Override
    public Uri getCurrentUri() {
        return uris.get(0);
    }

    @Override
    public Uri getThumbnailUri(Uri uri) {
        return uri;
    }

    @Override
    public Point getDimensions(Uri mediaUri) {
        return null;
    }

    @Override
    public boolean isEditable(Uri uri) {
        return true;
    }

    @Override
    public void onScale(float scale) {
    }

    @Override
    public Integer getOrientation(Uri mediaUri) {
        return null;
    }

    @Override
    public void onSingleTap() {
    }

    @Override
    public void onDoodleOpened() {
    }

    @Override
    public void onDoodleClosed() {
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public void onPreviewDismissed() {
        finish();
    }

    @Override
    public View getContentView() {
        return findViewById(android.R.id.content);
    }
}
