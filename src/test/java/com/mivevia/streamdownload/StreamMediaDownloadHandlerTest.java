/*
 * Runs StreamMediaDownloadHandler against a local CDN server that holds files encrypted the way
 * the handler expects. That layout is AES-CBC ciphertext followed by the first 10 bytes of an
 * HMAC-SHA256 over the IV and ciphertext, with optional per-64-KiB chunk MACs. Each test builds a
 * handler over its own encrypted, output and resume files. The tests check a full decrypt with its
 * SHA-256, a cancel followed by a range-request resume, a tampered chunk rejected by its MAC, and
 * image content that fails its stream check.
 */
package com.mivevia.streamdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.gb.atnfas.GB;
import com.mivevia.FileLocator;
import com.mivevia.MediaDownloadTask;
import com.mivevia.MediaDownloadTask.DownloadResult;
import com.mivevia.NetworkSafetyPolicy;
import com.mivevia.core.AppContext;
import com.mivevia.core.StorageUtils;
import com.mivevia.net.HttpClient;
import com.mivevia.protocol.Message2;
import com.mivevia.stubs.MediaCdnServer;
import com.lanvedor.MediaData;
import com.lanvedor.fieldstats.FieldStats;
import com.lanvedor.util.cache.MediaFileCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class StreamMediaDownloadHandlerTest {
    private final MediaCdnServer cdn;
    /**
     * The seed is fixed, and fields initialise in declaration order, so the keys, IV and video
     * bytes are the same every run; random must stay declared before them.
     */
    private final Random random = new Random(7);
    private final byte[] cipherKey = bytes(32);
    private final byte[] hmacKey = bytes(32);
    private final byte[] iv = bytes(16);
    private final byte[] video = new byte[200000];
    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

    public StreamMediaDownloadHandlerTest() throws Exception {
        cdn = new MediaCdnServer(null);
        // Points the mmg.localhost host used by the download URLs at the local CDN server through
        // a preference.
        GB.prefs(RuntimeEnvironment.getApplication()).edit().putString("host_mmg.localhost", cdn.address()).commit();
        random.nextBytes(video);
        // Puts an MP4 ftyp header at the start of the random bytes so they read as a video.
        System.arraycopy("\0\0\0\u0018ftypmp42".getBytes("ISO-8859-1"), 0, video, 0, 12);
    }

    @After
    public void stop() {
        cdn.stop();
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private byte[] encrypt(byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cipherKey, "AES"), new IvParameterSpec(iv));
        byte[] ct = cipher.doFinal(plain);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(hmacKey, "HmacSHA256"));
        mac.update(iv);
        // Example: 200000 plain bytes are a multiple of 16, so PKCS5 adds a full block to give
        // 200016 ciphertext bytes, and the 10 MAC bytes make 200026 in all.
        byte[] enc = Arrays.copyOf(ct, ct.length + 10);
        System.arraycopy(mac.doFinal(ct), 0, enc, ct.length, 10);
        return enc;
    }

    /** The MAC of each 64 KiB chunk of the encrypted file, with the 16 bytes before it as IV. */
    private byte[] chunkMacs(byte[] enc) throws Exception {
        // Example: 200026 bytes give (200026 + 65535) / 65536 = 4 chunks; MACs cover only the
        // ciphertext up to cipherEnd 200016, so the last chunk is 196608 to 200016.
        int chunks = (enc.length + 65535) / 65536;
        byte[] macs = new byte[chunks * 10];
        int cipherEnd = enc.length - 10;
        for (int i = 0; i < chunks; i++) {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(hmacKey, "HmacSHA256"));
            // Chunk 0 is chained from the real IV and every later chunk from the 16 ciphertext
            // bytes before it, as CBC does.
            mac.update(i == 0 ? iv : Arrays.copyOfRange(enc, i * 65536 - 16, i * 65536));
            System.arraycopy(mac.doFinal(Arrays.copyOfRange(enc, Math.min(i * 65536, cipherEnd), Math.min((i + 1) * 65536, cipherEnd))), 0, macs, i * 10, 10);
        }
        return macs;
    }

    private Message2 message(byte mediaType) {
        Message2 message = new Message2(new Message2.MessageKey("123" + com.lanvedor.plus.Utils.getServerStringID(), false, "M1"));
        MediaData data = new MediaData();
        data.cipherKey = cipherKey;
        data.hmacKey = hmacKey;
        data.iv = iv;
        message.mediaData = data;
        message.mediaWaType = mediaType;
        return message;
    }

    private StreamMediaDownloadHandler handler(Message2 message, byte[] chunkMacs, DownloadState state, MediaDownloadTask task, String name) throws Exception {
        return new StreamMediaDownloadHandler(AppContext.instance, MediaFileCache.getInstance(), FileLocator.getInstance(), FieldStats.getInstance(),
                StorageUtils.getInstance(), new NetworkSafetyPolicy(), state, chunkMacs, message, new URL("https://mmg.localhost/d/" + name),
                new File(dir, name + ".enc"), new File(dir, name + ".mp4"), new File(dir, name + ".resume"), task, HttpClient.getInstance(), null);
    }

    @Test
    public void downloadsDecryptsAndChecksTheWholeFile() throws Exception {
        cdn.put("/d/v1", encrypt(video));
        DownloadState state = new DownloadState((byte) 3);
        // No chunk MACs are given, so only the whole-file MAC can catch a bad download.
        StreamMediaDownloadHandler handler = handler(message((byte) 3), null, state, new MediaDownloadTask(0), "v1");
        assertEquals(DownloadResult.SUCCESS, handler.download());
        assertArrayEquals(video, Files.readAllBytes(new File(dir, "v1.mp4").toPath()));
        // outputHash is the Base64 SHA-256 of the decrypted plain bytes.
        assertEquals(Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(video), Base64.NO_WRAP), handler.outputHash);
        assertTrue(state.playbackReady);
    }

    @Test
    public void aCancelledDownloadResumesWithARangeRequest() throws Exception {
        byte[] enc = encrypt(video);
        cdn.put("/d/v2", enc);
        final DownloadState state = new DownloadState((byte) 3);
        MediaDownloadTask cancelling = new MediaDownloadTask(0) {
            @Override
            public boolean isCancelled() {
                // The cancel triggers once more than 70000 bytes are in, past the first 64 KiB
                // chunk.
                return state.downloadedBytes > 70000;
            }
        };
        assertEquals(DownloadResult.CANCEL, handler(message((byte) 3), chunkMacs(enc), state, cancelling, "v2").download());
        // A fresh state, but the same name and so the same encrypted and resume files, so the
        // second handler continues from what the first one left.
        StreamMediaDownloadHandler resumed = handler(message((byte) 3), chunkMacs(enc), new DownloadState((byte) 3), new MediaDownloadTask(0), "v2");
        assertEquals(DownloadResult.SUCCESS, resumed.download());
        assertTrue(resumed.stats.resumed && resumed.stats.initialDownloadedBytes > 70000);
        assertArrayEquals(video, Files.readAllBytes(new File(dir, "v2.mp4").toPath()));
    }

    @Test
    public void aTamperedChunkFailsItsMac() throws Exception {
        byte[] enc = encrypt(video);
        byte[] macs = chunkMacs(enc);
        // Byte 70000 falls in chunk 70000 / 65536 = 1, which is the chunk the failure must report.
        enc[70000] ^= 1;
        cdn.put("/d/v3", enc);
        StreamMediaDownloadHandler handler = handler(message((byte) 3), macs, new DownloadState((byte) 3), new MediaDownloadTask(0), "v3");
        assertEquals(DownloadResult.FAILED_HASH_MISMATCH, handler.download());
        assertEquals(1L, handler.stats.hashMismatchChunk);
    }

    @Test
    public void contentThatIsNotTheImageItClaimsIsFlaggedSuspicious() throws Exception {
        cdn.put("/d/i1", encrypt(video));
        // The message claims an image while the CDN serves the video bytes, so the content cannot
        // match the claimed type.
        Message2 image = message((byte) 1);
        StreamMediaDownloadHandler handler = handler(image, null, new DownloadState((byte) 1), new MediaDownloadTask(0), "i1");
        assertEquals(DownloadResult.FAILED_GENERIC, handler.download());
        assertTrue(handler.stats.streamCheckFailed);
        assertEquals(MediaData.SUSPICIOUS_CONTENT_DETECTED, image.getMediaData().suspiciousContent);
    }
}
