/*
 * Feeds MediaPreviewActivity a zero-filled file with an mp4 name and checks how the video fragment
 * handles the clip's metadata. With no width and height registered in Robolectric's metadata
 * shadow, the activity finishes during setup. With 1280×720 and a 20 s duration registered for the
 * file's path, it shows a trimming timeline. Dragging the end handle sets trimEnd, the loop toggle
 * sets trimmed, and sending returns both under the clip's Uri in the "trims" and "trimmed" maps.
 */
package com.mivevia.gallerypicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.mivevia.R;
import com.mivevia.VideoTimelineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest {

    /**
     * Takes only an x position; y is fixed at 10, which falls inside the 48 px high timeline laid
     * out below.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    /**
     * Writes 100000 zero bytes under the given name and maps the "mp4" extension to video/mp4, so
     * the file is typed as video from its name alone. Returns a one-element Uri list ready for the
     * stream extra.
     */
    private static ArrayList<Uri> clip(String name) throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[100000]);
        }
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(clip));
        return uris;
    }

    @Test
    public void aVideoWhoseSizeCantBeReadClosesThePreview() throws Exception {
        MediaPreviewActivity activity = Robolectric.buildActivity(MediaPreviewActivity.class, new Intent()
                .putExtra("jid", "491511234567@s.example.net").putExtra("android.intent.extra.STREAM", clip("unreadable.mp4"))).setup().get();
        // No metadata is registered for this file's path, so the activity is already finishing
        // when setup returns.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trimsAVideoToALoopAndReturnsTheRange() throws Exception {
        ArrayList<Uri> uris = clip("clip.mp4");
        File clip = new File(uris.get(0).getPath());
        // The shadow keys metadata by absolute path, the same path the file Uri carries.
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        Uri uri = uris.get(0);
        MediaPreviewActivity activity = Robolectric.buildActivity(MediaPreviewActivity.class, new Intent()
                .putExtra("jid", "491511234567@s.example.net").putExtra("android.intent.extra.STREAM", uris)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPreviewFragment fragment = (VideoPreviewFragment) activity.currentFragment();
        // Before any drag, trimEnd equals the whole 20000 ms duration.
        assertEquals(20000L, fragment.trimEnd);
        // longer than the 7 s loop limit: no loop toggle; the text tool is hidden for video
        assertEquals(View.GONE, fragment.trimToggle.getVisibility());
        assertEquals(View.GONE, activity.findViewById(android.arch.persistence.a.c.c_2.eM).getVisibility());

        // drag the end handle to a quarter of the timeline: about 5 s are kept, the toggle shows
        VideoTimelineView timeline = fragment.timeline;
        timeline.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        timeline.layout(0, 0, 480, 48);
        // The handle is 12 dp, converted to pixels by the screen density. The track between the
        // two handles is 480 − 2 × handle pixels wide.
        float handle = 12 * activity.getResources().getDisplayMetrics().density;
        // The down lands in the middle of the end handle, half a handle in from the right edge.
        touch(timeline, MotionEvent.ACTION_DOWN, 480 - handle / 2);
        // The target is the track's start plus a quarter of its width plus half a handle, which
        // puts the handle's centre a quarter of the way along. At density 1 that is 12 + 456 / 4 +
        // 6 = 132 px, and a quarter of 20000 ms is the 5000 ms checked below within 100 ms.
        touch(timeline, MotionEvent.ACTION_MOVE, handle + (480 - 2 * handle) / 4 + handle / 2);
        touch(timeline, MotionEvent.ACTION_UP, handle + (480 - 2 * handle) / 4 + handle / 2);
        assertEquals(5000L, fragment.trimEnd, 100L);
        assertEquals(View.VISIBLE, fragment.trimToggle.getVisibility());
        // The size estimate for the kept range is smaller than the whole 100000-byte file.
        assertTrue(fragment.updateSizeEstimate() < clip.length());

        // loop mode caps the timeline at 7 s and is kept by the host
        fragment.trimToggle.performClick();
        // After the toggle click, the fragment reports itself trimmed.
        assertTrue(fragment.trimmed);

        activity.findViewById(R.id.media_preview_send).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        // The trims map holds a two-element long array per Uri: the start, still 0 ms because only
        // the end handle moved, and the dragged end.
        long[] range = (long[]) ((HashMap<?, ?>) result.getSerializableExtra("trims")).get(uri);
        assertEquals(0L, range[0]);
        assertEquals(fragment.trimEnd, range[1]);
        assertEquals(Boolean.TRUE, ((HashMap<?, ?>) result.getSerializableExtra("trimmed")).get(uri));
    }
}
