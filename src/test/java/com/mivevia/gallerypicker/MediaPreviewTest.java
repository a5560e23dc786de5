/*
 * Opens MediaPreviewActivity on one real 16×16 PNG in the cache directory, then applies a filter
 * and a pen doodle through the activity's own views. It then sends and reads what the activity
 * returns. The result intent carries the chat id back, plus two maps keyed by the image's Uri: the
 * chosen filter index, and the doodle as a JSON string. The canvas is reached through the fragment
 * from currentFragment, so the touches land on the same canvas whose shapes end up in the result.
 */
package com.mivevia.gallerypicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevia.R;
import com.mivevia.doodle.DoodleView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewTest {

    /**
     * Same single-pointer touch helper as elsewhere: one MotionEvent with the current uptime, sent
     * through the view's normal dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void previewsAnImageWithAFilterAndADoodleAndReturnsThem() throws Exception {
        // A real encoded PNG file backs the Uri handed to the activity.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "preview.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(image);
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(uri);
        // The Uri list goes under the standard stream extra name and the chat id under "jid"; the
        // same id is expected back in the result.
        Intent intent = new Intent().putExtra("jid", "491511234567@s.example.net")
                .putExtra("android.intent.extra.STREAM", uris);
        MediaPreviewActivity activity = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
        // Idling runs the setup work posted to the main looper before the fragment is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPreviewFragment fragment = activity.currentFragment();

        // pick the second filter from the sheet's list: the image takes it, the title names it
        ImageView image0 = (ImageView) activity.findViewById(R.id.media_preview_image);
        assertEquals(null, image0.getColorFilter());
        ((ViewGroup) activity.findViewById(R.id.media_preview_filters)).getChildAt(1).performClick();
        // Child 1 of the filter list is filter index 1, the same number later found in the
        // returned filters map; the title then shows the mono filter's name.
        assertNotNull(image0.getColorFilter());
        assertEquals(activity.getString(R.string.filter_mono),
                ((TextView) activity.findViewById(android.support.design.widget.e.hZ)).getText().toString());

        // draw a stroke with the doodle's pen; back leaves pen mode and keeps the preview open
        activity.findViewById(android.arch.persistence.a.c.c_2.oG).performClick();
        DoodleView canvas = fragment.doodleView.doodleView;
        assertTrue(canvas.penMode);
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 10);
        touch(canvas, MotionEvent.ACTION_MOVE, 40, 30);
        touch(canvas, MotionEvent.ACTION_UP, 60, 50);
        // Back while in pen mode only leaves pen mode, so the activity is not finishing.
        activity.onBackPressed();
        assertFalse(canvas.penMode);
        assertFalse(activity.isFinishing());

        // out of pen mode, a touch that hits no shape is left to the filter overlay below
        assertFalse(canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0)));

        // Send finishes the activity with RESULT_OK and a result intent.
        activity.findViewById(R.id.media_preview_send).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("491511234567@s.example.net", result.getStringExtra("jid"));
        // The filters map holds Integer 1 for the image's Uri, matching the index of the child
        // clicked above.
        assertEquals(Integer.valueOf(1), ((HashMap<?, ?>) result.getSerializableExtra("filters")).get(uri));
        // The doodles map holds a JSON string per Uri; its shapes array has exactly the one stroke
        // drawn above, typed "pen".
        JSONObject doodle = new JSONObject((String) ((HashMap<?, ?>) result.getSerializableExtra("doodles")).get(uri));
        assertEquals(1, doodle.getJSONArray("shapes").length());
        assertEquals("pen", doodle.getJSONArray("shapes").getJSONObject(0).getString("type"));
    }
}
