/*
 * Runs the upload resume check end to end against loopback stubs. A MediaCdnServer takes the raw
 * chunks that are POSTed to it, and a ChatServer carries the session that ResumeChecker queries.
 * Each test first writes chunks with upload, then calls check on the same path and reads the
 * ResumeResult's status, offset, url or error code. Setup creates the media and chat servers
 * before connecting the session, and teardown closes them in the reverse order.
 */
package com.mivevia.media.resume;

import static org.junit.Assert.assertEquals;


import com.mivevia.protocol.SessionTestSupport;
import com.mivevia.protocol.XmppProtocolSession;
import com.mivevia.request.RequestContext;
import com.mivevia.request.UploadParams;
import com.mivevia.stubs.ChatServer;
import com.mivevia.stubs.MediaCdnServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The upload resume check, asked of the chat server, which asks the media server. */
@RunWith(RobolectricTestRunner.class)
public class ResumeCheckerTest {
    private MediaCdnServer cdn;
    private ChatServer chat;
    private XmppProtocolSession session;

    @Before
    public void connect() throws Exception {
        // The media stub gets null for its context here, while the networking tests give theirs
        // LoopbackTls.CONTEXT.
        cdn = new MediaCdnServer(null);
        chat = new ChatServer();
        session = SessionTestSupport.connect(chat);
    }

    @After
    public void close() throws Exception {
        SessionTestSupport.close(session);
        chat.close();
        cdn.stop();
    }

    /**
     * Posts length zero bytes with offset and total in the query, so the stub learns which byte
     * range of a total-sized file has arrived; any status but 200 fails the test at once.
     */
    private void upload(String path, int offset, int length, int total) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(cdn.address() + path + "?offset=" + offset + "&total=" + total).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(new byte[length]);
        }
        assertEquals(200, post.getResponseCode());
    }

    private ResumableUpload.ResumeResult check(String path) {
        // The upload params pair a sender id with the full media URL, so the checker is asked
        // about exactly the path that upload wrote to.
        return ResumeChecker.getInstance().checkResume("M1", new RequestContext("key"), new UploadParams("123" + com.lanvedor.plus.Utils.getServerStringID(), cdn.address() + path));
    }

    @Test
    public void aPartUploadResumesAtItsEndAndAWholeOneIsComplete() throws Exception {
        // 400 of 1000 bytes arrive, so the check reports RESUME at offset 400, the end of what
        // arrived; the second chunk of 600 then fills bytes 400 to 999, and the next check is
        // COMPLETE with the file's URL.
        upload("/mms/image/f1", 0, 400, 1000);
        ResumableUpload.ResumeResult partial = check("/mms/image/f1");
        assertEquals(ResumableUpload.ResumeResult.Status.RESUME, partial.status);
        assertEquals(400, partial.resumeOffset);
        upload("/mms/image/f1", 400, 600, 1000);
        ResumableUpload.ResumeResult whole = check("/mms/image/f1");
        assertEquals(ResumableUpload.ResumeResult.Status.COMPLETE, whole.status);
        assertEquals(cdn.address() + "/mms/image/f1", whole.url);
    }

    @Test
    public void aServerRefusalIsAnErrorWithItsCode() throws Exception {
        cdn.failures.put("/mms/image/f2", 500);
        ResumableUpload.ResumeResult result = check("/mms/image/f2");
        assertEquals(ResumableUpload.ResumeResult.Status.ERROR, result.status);
        assertEquals(404, result.errorCode);
    }
}
