/*
 * Sends media messages through MediaJobManager to a local media server and a local chat server,
 * connected over a real session. The store and the pipeline's singletons are reset before and
 * after each test so that no state crosses tests. Messages are saved to the store and then queued;
 * await polls until the chat server has the expected stanzas, idling the main looper between
 * checks. The tests cover scaling an image, a photo from the chat's camera, resuming a partly
 * uploaded file at the server's offset, cancelling, failing without a session, and
 * PendingSendManager holding a chat's later message until the earlier one is ready.
 */
package com.mivevia.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gb.atnfas.GB;
import com.mivevia.MediaQueue;
import com.mivevia.MediaUploadQueue;
import com.mivevia.PendingSendManager;
import com.mivevia.data.MessageStore;
import com.mivevia.data.StoreTestSupport;
import com.mivevia.media.resume.MessageBinder;
import com.mivevia.media.resume.ResultProcessor;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.ProtocolNode;
import com.mivevia.protocol.SessionTestSupport;
import com.mivevia.protocol.XmppProtocolSession;
import com.mivevia.stubs.ChatServer;
import com.mivevia.stubs.MediaCdnServer;
import com.lanvedor.MediaData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * A media message goes through the job manager: transcode, upload to the media CDN stand-in (the
 * host media_conn names), then out over the session to the chat server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobManagerTest {
    private static final String BOB = "491517654321" + com.lanvedor.plus.Utils.getServerStringID();
    private MediaCdnServer cdn;
    private ChatServer chat;
    private XmppProtocolSession session;
    private Context context;

    // The store and the pipeline's singletons hold the application of the test that made them.
    private static void reset() throws Exception {
        StoreTestSupport.reset();
        // Sets each class's static field named instance to null. A class without that field makes
        // getDeclaredField throw, which fails the test during setup.
        for (Class<?> c : new Class<?>[]{MediaJobManager.class, ResultProcessor.class, MediaUploadQueue.class, PendingSendManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Before
    public void connect() throws Exception {
        reset();
        context = RuntimeEnvironment.getApplication();
        cdn = new MediaCdnServer(null);
        chat = new ChatServer("mmg.example");
        // Maps the media host the chat server names to the local media server's address, so
        // uploads reach it.
        GB.prefs(context).edit().putString("host_mmg.example", cdn.address()).commit();
        session = SessionTestSupport.connect(chat);
    }

    @After
    public void close() throws Exception {
        SessionTestSupport.close(session);
        chat.close();
        cdn.stop();
        // Resetting again after the test keeps objects bound to this test's application from
        // reaching later test classes.
        reset();
    }

    private Message2 message(String id, int type, File file) {
        // An outgoing message (fromMe is true) with the given id. It is stored before it is
        // queued, with its MediaData pointing at the file and its size.
        Message2 m = new Message2(new Message2.MessageKey(BOB, true, id));
        m.mediaWaType = (byte) type;
        m.status = 1;
        m.mediaSize = file.length();
        MediaData data = new MediaData();
        data.file = file;
        data.fileSize = file.length();
        m.mediaData = data;
        MessageStore.getInstance().addMessage(m);
        return m;
    }

    private File file(String name, byte[] bytes) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Checks every 20 ms for up to 20 s. The assertion before each sleep makes a stuck
        // pipeline fail with "timed out" instead of hanging, and the last idle runs callbacks
        // posted just as the condition became true.
        for (long end = System.currentTimeMillis() + 20000L; !condition.call(); Thread.sleep(20L)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    private void send(Message2 message) {
        MediaJobManager.getInstance().enqueueMediaUpload(new MediaQueue(Collections.singletonList(message)), new MessageBinder(false, true, true), null);
    }

    @Test
    public void anImageIsScaledDownUploadedAndItsMessageSentWithTheUrl() throws Exception {
        File image = new File(context.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(image)) {
            // A 2400×1200 PNG. The test expects it to arrive at 1600×800, which keeps the 2:1
            // aspect ratio with 1600 as the longer side.
            Bitmap.createBitmap(2400, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Message2 m = message("I1", 1, image);
        send(m);
        await(() -> !chat.messages().isEmpty());

        // Uploads land under /mms/image/ followed by the message id.
        byte[] uploaded = cdn.file("/mms/image/I1");
        assertNotNull(uploaded);
        Bitmap sent = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(1600, sent.getWidth());
        assertEquals(800, sent.getHeight());
        assertTrue(m.getMediaData().transcoded);
        // mediaUrl is the media server's address plus the upload path, and the same URL goes into
        // the stanza's first child.
        assertEquals(cdn.address() + "/mms/image/I1", m.mediaUrl);
        ProtocolNode stanza = chat.messages().get(0);
        assertEquals("I1", stanza.getAttribute("id", null));
        assertEquals(BOB, stanza.getAttribute("to", null));
        assertEquals(m.mediaUrl, stanza.getChild(0).getAttribute("url", null));
        // A finished job no longer counts as uploading.
        assertFalse(MediaJobManager.getInstance().isUploading(m));
    }

    @Test
    public void aPhotoFromTheChatsCameraIsUploadedAndSentFromTheStoresMediaDirectory() throws Exception {
        File photo = new File(context.getCacheDir(), "camera-1.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        com.mivevia.Conversation chatScreen = org.robolectric.Robolectric.buildActivity(com.mivevia.Conversation.class,
                com.mivevia.Conversation.intentForJid(context, BOB)).setup().get();
        com.mivevia.AttachmentPopupTest.attach(chatScreen, android.arch.persistence.a.c.c_2.ph);
        // The attach item starts CameraActivity for result; the result below hands back the
        // photo's file URI.
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = org.robolectric.Shadows.shadowOf(chatScreen).getNextStartedActivityForResult();
        assertEquals(com.mivevia.camera.CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        org.robolectric.Shadows.shadowOf(chatScreen).receiveResult(camera.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        await(() -> !chat.messages().isEmpty());

        ProtocolNode stanza = chat.messages().get(0);
        assertEquals(BOB, stanza.getAttribute("to", null));
        // The chat screen generates the message id, so it is read from the stanza instead of being
        // fixed in the test.
        String id = stanza.getAttribute("id", null);
        assertNotNull(cdn.file("/mms/image/" + id));
        Message2 sent = MessageStore.getInstance().getMessageByKey(new Message2.MessageKey(BOB, true, id));
        assertEquals(1, sent.mediaWaType);
        // The file the stored message points to is one that FileLocator counts as managed.
        assertTrue(com.mivevia.FileLocator.getInstance().isManagedFile(sent.getMediaData().file));
    }

    @Test
    public void anUploadThatBrokeOffResumesWhereTheServerStopped() throws Exception {
        byte[] audio = new byte[300000];
        // 300,000 bytes from a fixed seed, so the data is the same on every run.
        new Random(7).nextBytes(audio);
        // the earlier attempt got 100000 bytes through
        HttpURLConnection post = (HttpURLConnection) new URL(cdn.address() + "/mms/audio/A1?offset=0&total=300000").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(audio, 0, 100000);
        }
        assertEquals(200, post.getResponseCode());
        Message2 m = message("A1", 2, file("voice.opus", audio));
        // With uploadUrl set, the job's last request continues at offset 100000 instead of
        // starting over, and the server ends up holding all 300,000 bytes.
        m.getMediaData().uploadUrl = "https://mmg.example/mms/audio/A1";
        send(m);
        await(() -> !chat.messages().isEmpty());

        assertArrayEquals(audio, cdn.file("/mms/audio/A1"));
        assertTrue(cdn.requests.toString(), cdn.requests.get(cdn.requests.size() - 1).startsWith("POST /mms/audio/A1?offset=100000&total=300000"));
        assertEquals(cdn.address() + "/mms/audio/A1", chat.messages().get(0).getChild(0).getAttribute("url", null));
    }

    @Test
    public void aCancelledUploadStopsAndItsMessageIsNotSent() throws Exception {
        // 8 << 20 is 8,388,608 bytes, which is large enough that the upload is still running when
        // it is cancelled.
        byte[] audio = new byte[8 << 20];
        new Random(8).nextBytes(audio);
        Message2 m = message("A2", 2, file("long.opus", audio));
        send(m);
        assertTrue(MediaJobManager.getInstance().isUploading(m));
        // Reporting the message with false stops its upload, as the checks below expect.
        MediaJobManager.getInstance().onMessageStatusChanged(m, false);
        await(() -> !MediaJobManager.getInstance().isUploading(m));
        // The extra 200 ms give any send the cancelled job might still make time to arrive before
        // the test asserts that none did.
        Thread.sleep(200L);
        ShadowLooper.idleMainLooper();

        byte[] held = cdn.file("/mms/audio/A2");
        // The server may hold nothing or only part of the file, never all of it.
        assertTrue(held == null || held.length < audio.length);
        assertTrue(chat.messages().isEmpty());
        // The jobs list is read under its own lock, the same object the test synchronizes on.
        synchronized (MediaJobManager.getInstance().jobs) {
            assertTrue(MediaJobManager.getInstance().jobs.isEmpty());
        }
    }

    @Test
    public void anUploadWithoutAMediaHostFailsAndItsMessageIsNotSent() throws Exception {
        // Without a session, the job gets no media host: it fails without a single POST and
        // without sending anything.
        MessageSender.getInstance().session = null;
        Message2 m = message("A5", 2, file("c.opus", new byte[1000]));
        send(m);
        await(() -> m.getMediaData().failed);

        assertFalse(cdn.requests.toString(), cdn.requests.toString().contains("POST"));
        assertFalse(m.getMediaData().transferred);
        assertTrue(chat.messages().isEmpty());
        synchronized (MediaJobManager.getInstance().jobs) {
            assertTrue(MediaJobManager.getInstance().jobs.isEmpty());
        }
    }

    @Test
    public void aReadyMessageWaitsForTheOnesQueuedBeforeItInItsChat() throws Exception {
        Message2 first = message("A3", 2, file("a.opus", new byte[10]));
        Message2 second = message("A4", 2, file("b.opus", new byte[10]));
        PendingSendManager pending = PendingSendManager.getInstance();
        pending.addPending(first);
        pending.addPending(second);
        // The second message is ready first, but it was queued after the first one, so the 300 ms
        // wait shows it is held back.
        pending.markReady(second);
        Thread.sleep(300L);
        assertTrue(chat.messages().isEmpty());

        // Once the first message is ready, both go out.
        pending.markReady(first);
        await(() -> chat.messages().size() == 2);
        List<String> ids = new java.util.ArrayList<>();
        for (ProtocolNode stanza : chat.messages()) {
            ids.add(stanza.getAttribute("id", null));
        }
        // The ids are sorted so the check covers both messages arriving, not the order the server
        // saw them in.
        Collections.sort(ids);
        assertEquals(java.util.Arrays.asList("A3", "A4"), ids);
    }
}
