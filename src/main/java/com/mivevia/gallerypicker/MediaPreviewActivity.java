/*
 * Shows a preview fragment for the first shared uri and gathers the edits the fragment reports
 * through the PreviewHost callbacks into per-uri maps. Filters, trim ranges and loop modes build
 * up as the fragment calls onFilterSaved, onRangeChanged and setTrimmed; the doodle is read from
 * the fragment only when send runs. Callbacks about crops, bounds, transitions and several items
 * return null or do nothing here.
 */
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
 * chat "jid": the first one is shown, an image in a MediaPreviewFragment with its filter and
 * doodle, a video in a VideoPreviewFragment with its trim. Send returns the Intent's extras with
 * the chosen "filters", "doodles" (JSON), "trims" (start and end, ms) and "trimmed" (loop mode), by
 * uri.
 */
public final class MediaPreviewActivity extends FragmentActivity implements MediaPreviewFragment.PreviewHost, ThumbnailProvider {
    /**
     * The shared uris from the launching Intent; every answer about the current item uses index 0
     * only.
     */
    private ArrayList<Uri> uris;
    private final HashMap<Uri, Integer> filters = new HashMap<>();
    private final HashMap<Uri, long[]> trims = new HashMap<>();
    private final HashMap<Uri, Boolean> trimmed = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_preview_activity);
        uris = getIntent().getParcelableArrayListExtra("android.intent.extra.STREAM");
        // On recreation the fragment manager restores the fragment, so one is added only on a
        // fresh start; commitNow makes it findable by currentFragment straight away.
        if (savedInstanceState == null) {
            MediaPreviewFragment fragment;
            // A media type of 3 from MediaFileUtils picks the video preview; anything else gets
            // the image preview, with the uri passed as its "uri" argument.
            if (MediaFileUtils.getMediaType(this, getCurrentUri()) == 3) {
                fragment = VideoPreviewFragment.newInstance(getCurrentUri());
            } else {
                fragment = new MediaPreviewFragment();
                Bundle args = new Bundle();
                args.putParcelable("uri", getCurrentUri());
                fragment.setArguments(args);
            }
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
        // Whatever fragment sits in the content container, which onCreate puts there on the first
        // creation.
        return (MediaPreviewFragment) getSupportFragmentManager().findFragmentById(R.id.media_preview_content);
    }

    final void send() {
        HashMap<Uri, String> doodles = new HashMap<>();
        // Only the current fragment's doodle is saved, and only under the first uri; a null result
        // leaves the doodles map empty.
        String doodle = currentFragment().saveDoodle();
        if (doodle != null) {
            doodles.put(getCurrentUri(), doodle);
        }
        // The result copies every extra of the launching Intent, the shared uris included, then
        // adds the four maps; HashMap is Serializable, so each travels as a serializable extra.
        Intent result = new Intent().putExtras(getIntent());
        result.putExtra("filters", filters);
        result.putExtra("doodles", doodles);
        result.putExtra("trims", trims);
        result.putExtra("trimmed", trimmed);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first; only when it declines does the activity handle
        // it.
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
        // Each call replaces the range for that uri, stored as {skipFrom, skipTo}.
        trims.put(uri, new long[]{skipFrom, skipTo});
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
        try {
            // A file that MediaFileUtils rejects as a video yields null instead of an exception.
            return new MediaFileUtils.VideoInfo(getMediaFile(currentUri));
        } catch (MediaFileUtils.InvalidVideoException e) {
            return null;
        }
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

    @Override
    public Uri getTransitionUri() {
        return null;
    }

    @Override
    public boolean isTrimmed(Uri uri) {
        // A uri with no entry counts as not trimmed.
        return Boolean.TRUE.equals(trimmed.get(uri));
    }

    @Override
    public void setTrimmed(Uri uri, boolean trimmed) {
        this.trimmed.put(uri, trimmed);
    }

    @Override
    public List<String> getRecipients() {
        List<String> recipients = new ArrayList<>();
        // A one-element list; if the Intent has no "jid" extra the element is null.
        recipients.add(getIntent().getStringExtra("jid"));
        return recipients;
    }

    /** The kept range, or null for the whole video (saved as 0..0). */
    @Override
    public Point getTrimRange(Uri uri) {
        long[] range = trims.get(uri);
        // A saved {1500, 9000} gives Point(1500, 9000); both values are narrowed to int.
        return range == null || range[1] == 0L ? null : new Point((int) range[0], (int) range[1]);
    }

    @Override
    public ThumbnailProvider getThumbnailProvider() {
        return this;
    }

    @Override
    public void load(ThumbnailLoader loader, ThumbnailCallback callback) {
        // Loads on the caller's thread: onStart and then onLoaded run before load returns, and
        // fromCache is always false.
        callback.onStart();
        callback.onLoaded(loader.loadBitmap(), false);
    }

    @Override
    public String getDoodleJson(Uri uri) {
        return null;
    }

    @Override
    public View getFooter() {
        return findViewById(R.id.media_preview_send);
    }

    @Override
    public void onTrimDone() {
    }
}
