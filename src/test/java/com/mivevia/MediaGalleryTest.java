/*
 * Tests the chat media gallery over a reset message store filled with messages built by media().
 * The gallery opens for one jid, and each list is measured and laid out at 480 by 800 because rows
 * exist only after layout. Work that loads in the background is awaited by idling the main looper
 * inside waitFor. The tests cover the media grid with its open and selection behaviour, deleting a
 * selection after confirmation, and the links and documents tabs with their date headers and
 * search.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvedor.MediaData;
import com.mivevia.data.MessageStore;
import com.mivevia.data.StoreTestSupport;
import com.mivevia.protocol.Message2;
import com.mivevia.stickyheadersrecycler.StickyHeadersRecyclerView;
import com.mivevia.videoplayback.VideoPlaybackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MediaGalleryTest {
    private static final String ALICE = "491511234567@s.example.net";
    private static final String CAROL = "491519999999@s.example.net";

    /**
     * Builds a message keyed by jid and id, with the given media type and timestamp. When a file
     * is given, it attaches MediaData and sets both sizes from the file's length; when the file is
     * null, the message carries no media data.
     */
    private static Message2 media(String jid, String id, int type, File file, long timestamp) {
        Message2 m = new Message2(new Message2.MessageKey(jid, false, id));
        m.timestamp = timestamp;
        m.mediaWaType = (byte) type;
        if (file != null) {
            MediaData data = new MediaData();
            data.file = file;
            data.fileSize = file.length();
            m.mediaSize = file.length();
            m.mediaData = data;
        }
        return m;
    }

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.reset();
    }

    @Test
    public void showsTheChatsMediaAndOpensAnImageInTheViewerAndAVideoInThePlayer() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a real 8 by 8 PNG, so the file holds a valid image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // The video file is left empty; the test checks only its URI.
        new FileOutputStream(video).close();
        MessageStore store = MessageStore.getInstance();
        // ALICE gets an image, a text and a video, and another chat gets an image; only ALICE's
        // image and video should show in the grid.
        store.addMessage(media(ALICE, "I1", 1, image, 1000L));
        store.addMessage(media(ALICE, "T1", 0, null, 1001L));
        store.addMessage(media("491517654321@s.example.net", "I2", 1, image, 1002L));
        store.addMessage(media(ALICE, "V1", 3, video, 1003L));

        MediaGallery gallery = Robolectric.buildActivity(MediaGallery.class, new Intent().putExtra("jid", ALICE)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) gallery.findViewById(android.arch.persistence.a.c.c_2.nt);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // Two cells: ALICE's text message and the other chat's image are left out.
        assertEquals(2, grid.getChildCount());

        // newest first: the video opens in the playback screen, the image in the viewer
        grid.getChildAt(0).performClick();
        Intent played = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoPlaybackActivity.class.getName(), played.getComponent().getClassName());
        assertEquals(Uri.fromFile(video), played.getData());
        grid.getChildAt(1).performClick();
        Intent viewed = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MediaView.class.getName(), viewed.getComponent().getClassName());
        // The viewer receives the message through its id in the "key_id" extra.
        assertEquals("I1", viewed.getStringExtra("key_id"));

        // a long press selects; a tap then toggles instead of opening
        grid.getChildAt(1).performLongClick();
        assertEquals(true, gallery.isInSelectionMode());
        // Deselecting the only selected item leaves selection mode.
        grid.getChildAt(1).performClick();
        assertEquals(false, gallery.isInSelectionMode());
    }

    @Test
    public void deletesTheSelectedMediaAfterTheConfirmation() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
        // Only the message key matters in this test, so the file is empty.
        new FileOutputStream(image).close();
        Message2 message = media(ALICE, "D1", 1, image, 1000L);
        MessageStore.getInstance().addMessage(message);
        MediaGallery gallery = Robolectric.buildActivity(MediaGallery.class, new Intent().putExtra("jid", ALICE)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View delete = gallery.findViewById(R.id.media_gallery_delete);
        // The delete button stays hidden until something is selected.
        assertEquals(View.GONE, delete.getVisibility());
        // a delete cancelled for another selection leaves that message, and the next asks anew
        Message2 kept = media(ALICE, "D2", 1, new File(image.getParentFile(), "kept.png"), 1001L);
        MessageStore.getInstance().addMessage(kept);
        gallery.startMessageSelection(kept);
        delete.performClick();
        // Cancelling the dialog deletes nothing.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        // Toggling kept off before selecting message makes message the only selection.
        gallery.toggleMessageSelection(kept);
        gallery.startMessageSelection(message);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) shadowOf(dialog).getView()).setChecked(true);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The message is gone from the store only after background work runs, so the test polls
        // for it.
        waitFor(() -> MessageStore.getInstance().getMessage(message.key) == null);
        assertEquals(gallery.getString(android.arch.persistence.room.a_2.oj), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(true, com.mivevia.core.AppPreferences.getInstance().sharedPreferences.getBoolean("pref_delete_media", false));
        assertEquals(false, gallery.isInSelectionMode());
        assertEquals(View.GONE, delete.getVisibility());
        // The other message, selected only during the cancelled attempt, is still stored.
        assertEquals(kept, MessageStore.getInstance().getMessage(kept.key));
    }

    /**
     * Polls up to 200 times at 10 ms, about 2 seconds, idling the main looper each round, then
     * asserts the condition so that a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, condition.getAsBoolean());
    }

    @Test
    public void linksTabGroupsAChatsLinksUnderHeadersSearchesThemAndOpensOne() throws Exception {
        MessageStore store = MessageStore.getInstance();
        long now = System.currentTimeMillis();
        Message2 recent = media(ALICE, "L1", 0, null, now);
        recent.setData("see https://example.com/a");
        store.addMessage(recent);
        // Set 90 days back, at 86400000 ms per day, so it falls under an older header than the
        // recent link.
        Message2 old = media(ALICE, "L2", 0, null, now - 90L * 86400000L);
        old.setData("docs at https://docs.example.org/x and https://b.example.net/y");
        store.addMessage(old);
        Message2 plain = media(ALICE, "L3", 0, null, now);
        plain.setData("no link here");
        // A message without a link adds no row.
        store.addMessage(plain);

        MediaGallery gallery = Robolectric.buildActivity(MediaGallery.class, new Intent().putExtra("jid", ALICE)).setup().get();
        gallery.findViewById(R.id.media_gallery_tab_links).performClick();
        StickyHeadersRecyclerView list =
                (StickyHeadersRecyclerView) gallery.findViewById(android.arch.persistence.a.c.c_2.iM);
        // Three link rows under two headers: the one link of recent and the two links of old.
        waitFor(() -> list.getAdapter().getItemCount() == 3
                && ((StickyHeadersRecyclerView.HeaderAdapter) list.getAdapter()).getHeaderCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // the newest link under the recent header, the older message's two links under its month
        assertEquals(0, list.getHeaderPosition(0));
        assertEquals(1, list.getHeaderPosition(2));
        assertEquals(gallery.getString(R.string.gallery_bucket_week),
                ((android.widget.TextView) list.getHeaderView(0).findViewById(android.arch.persistence.a.c.c_2.lo)).getText().toString());

        // a search keeps the message that holds the words
        ((android.widget.EditText) gallery.findViewById(R.id.media_gallery_search)).setText("docs");
        // Only old's text contains "docs", so both of its links remain.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Lays the list out again so that rows exist for the filtered items.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Each row opens its own link with ACTION_VIEW.
        assertEquals(Uri.parse("https://docs.example.org/x"), opened.getData());
        // the message's second link has its own row, which opens that link
        list.getChildAt(1).performClick();
        assertEquals(Uri.parse("https://b.example.net/y"), shadowOf(gallery).getNextStartedActivity().getData());
    }

    @Test
    public void documentsTabListsAChatsDocumentsSearchesThemAndOpensOne() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // Writes 2048 zero bytes, giving the document a non-zero size.
            out.write(new byte[2048]);
        }
        MessageStore store = MessageStore.getInstance();
        long now = System.currentTimeMillis();
        // Type 9 marks these messages as documents; the type 1 image below shares the file but
        // must stay out of this tab.
        Message2 report = media(CAROL, "D1", 9, pdf, now);
        report.mediaName = "report.pdf";
        report.mediaMimeType = "application/pdf";
        store.addMessage(report);
        // Set 60 days older than report, so the two documents fall under two different headers.
        Message2 notes = media(CAROL, "D2", 9, pdf, now - 60L * 86400000L);
        notes.mediaName = "notes.pdf";
        notes.mediaCaption = "meeting notes";
        store.addMessage(notes);
        store.addMessage(media(CAROL, "I9", 1, pdf, now));

        MediaGallery gallery = Robolectric.buildActivity(MediaGallery.class, new Intent().putExtra("jid", CAROL)).setup().get();
        gallery.findViewById(R.id.media_gallery_tab_documents).performClick();
        StickyHeadersRecyclerView list = (StickyHeadersRecyclerView) gallery.findViewById(android.support.design.widget.e.jx);
        waitFor(() -> list.getAdapter().getItemCount() == 2
                && ((StickyHeadersRecyclerView.HeaderAdapter) list.getAdapter()).getHeaderCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Row 0, report, is labelled "PDF".
        assertEquals("PDF", ((android.widget.TextView) list.getChildAt(0).findViewById(android.support.design.widget.e.yc)).getText().toString());

        ((android.widget.EditText) gallery.findViewById(R.id.media_gallery_search)).setText("meeting");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(pdf), opened.getData());
    }
}
