/*
 * Runs one media upload on a background executor and posts a single UploadResult to the task's
 * callback on the main thread. upload() either asks the resume checker about a stored URL or
 * builds a new URL from a selected host. It then streams the file from the resolved offset and
 * reads the final URL from the JSON reply. cancel() and run() share the cancelled and finished
 * flags under this object's lock, and the task's throttle metrics collect timestamps at each step.
 */
package com.mivevia.media.resume;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import com.gb.atnfas.GB;
import com.mivevia.UploadMetrics;
import com.mivevia.media.upload.MediaTask;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.ContactManager;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.XmppProtocolSession;
import com.mivevia.request.RequestContext;
import com.mivevia.request.UploadParams;
import com.lanvedor.MediaData;
import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.Log;
import com.lanvedor.util.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

/**
 * An upload that can continue where an earlier attempt stopped. A file that has an upload URL from
 * an earlier attempt is first checked with the server: it is complete (nothing is sent), or goes on
 * from the offset the server holds. Else a media host is taken from the session's routing
 * (media_conn) and the file goes to https://host/mms/type/id. The body is POSTed from the offset
 * in chunks (a cancel stops it between two), and the result is handed to the task's callback on
 * the main thread.
 */
public final class ResumableUpload {
    /**
     * One buffer of this size is used both to send the file and to read the reply, so a cancel is
     * noticed within one chunk.
     */
    private static final int CHUNK = 64 * 1024;
    private final MediaTask task;
    private final ResumeChecker resumeChecker;
    private boolean cancelled;
    private boolean finished;

    ResumableUpload(MediaTask task, ResumeChecker resumeChecker) {
        this.task = task;
        this.resumeChecker = resumeChecker;
    }

    public MediaTask getTask() {
        return this.task;
    }

    public void start() {
        AsyncExecutor.execute(this::run);
    }

    /** False once the upload has ended. */
    public synchronized boolean cancel() {
        // After run() sets finished, the result has already captured the cancel state, so a late
        // cancel is refused.
        if (this.finished) {
            return false;
        }
        this.cancelled = true;
        return true;
    }

    private synchronized boolean isCancelled() {
        return this.cancelled;
    }

    private void run() {
        final UploadResult result = new UploadResult(this.task);
        // The code starts as failure (1). Only the two paths that obtain a URL set it to 0, so an
        // exception or a cancel leaves it at 1.
        result.resultCode = 1;
        try {
            upload(result);
        } catch (IOException | JSONException | InterruptedException e) {
            Log.w("resumableupload/failed " + this.task.queue.describe() + " " + e);
            // Errors are recorded on the metrics and swallowed, so the callback is always posted.
            this.task.throttle.exception = e.toString();
        }
        // finished and the cancel snapshot are set under one lock, so cancel() cannot fall between
        // them.
        synchronized (this) {
            this.finished = true;
            result.cancelled = this.cancelled;
        }
        this.task.transfer.done = result.completed;
        // A cancel wins: one arriving after the last chunk but before finished is set is reported
        // as cancelled even though resultCode is 0.
        result.status = result.cancelled ? "cancelled" : result.resultCode == 0 ? "success" : "failed";
        new Handler(Looper.getMainLooper()).post(() -> this.task.callback.onResult(result));
    }

    private void upload(UploadResult result) throws IOException, JSONException, InterruptedException {
        Message2 message = this.task.queue.getMessage();
        MediaData mediaData = Preconditions.checkNotEmpty(message.getMediaData());
        UploadMetrics metrics = this.task.throttle;
        metrics.beginAt = SystemClock.uptimeMillis();
        // A 32-byte random key is created only on the first attempt. A retry reuses the stored
        // key, which the resume check sends Base64-encoded.
        if (mediaData.mediaKey == null) {
            mediaData.mediaKey = new byte[32];
            new SecureRandom().nextBytes(mediaData.mediaKey);
        }
        File file = Preconditions.checkNotEmpty(mediaData.file);
        long total = file.length();
        long offset = 0L;
        String url = mediaData.uploadUrl;
        // A stored URL means an earlier attempt chose a host, so the server is asked how much of
        // the file it holds.
        if (url != null) {
            metrics.startedAt = SystemClock.uptimeMillis();
            ResumeResult resume = this.resumeChecker.checkResume(message.key.id,
                    new RequestContext(Base64.encodeToString(mediaData.mediaKey, Base64.NO_WRAP)), new UploadParams(message.key.remoteJid, GB.url(url)));
            metrics.prepareAt = SystemClock.uptimeMillis();
            // On COMPLETE nothing is sent; the server's URL is reported as a deduplicated success.
            if (resume.status == ResumeResult.Status.COMPLETE) {
                result.response = new ContactManager(resume.url);
                result.completed = true;
                result.dedup = true;
                result.resultCode = 0;
                metrics.endAt = SystemClock.uptimeMillis();
                return;
            }
            // RESUME moves the offset. ERROR falls through and resends the whole file to the same
            // URL from offset 0.
            if (resume.status == ResumeResult.Status.RESUME) {
                offset = resume.resumeOffset;
                metrics.uploadResumePoint = offset;
            }
        } else {
            XmppProtocolSession session = MessageSender.getInstance().session;
            long asked = SystemClock.uptimeMillis();
            // A missing session is treated like no host found and ends the attempt with an
            // IOException.
            String host = session == null ? null : session.routeSelector.selectHost(20000L);
            metrics.routeSelectionDelay = SystemClock.uptimeMillis() - asked;
            if (host == null) {
                throw new IOException("no media host");
            }
            url = "https://" + host + "/mms/" + (message.mediaWaType == 1 ? "image" : message.mediaWaType == 3 ? "video" : message.mediaWaType == 2 ? "audio" : "document") + "/" + message.key.id;
            // Storing the URL makes a retry take the resume path instead of choosing a new host.
            mediaData.uploadUrl = url;
        }
        long connecting = SystemClock.uptimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(GB.url(url) + "?offset=" + offset + "&total=" + total).openConnection();
        try {
            connection.setDoOutput(true);
            // Only the remaining bytes are declared: total 200000 with offset 131072 gives a body
            // of 68928 bytes.
            connection.setFixedLengthStreamingMode(total - offset);
            byte[] buffer = new byte[CHUNK];
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = connection.getOutputStream()) {
                metrics.connectTime = SystemClock.uptimeMillis() - connecting;
                metrics.uploadStart = SystemClock.uptimeMillis();
                in.seek(offset);
                for (int n; (n = in.read(buffer)) > 0; ) {
                    // A cancel returns with completed still false. The stream is closed by
                    // try-with-resources and the connection by finally.
                    if (isCancelled()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    result.bytesSent += n;
                }
            }
            metrics.uploadEnd = SystemClock.uptimeMillis();
            int status = connection.getResponseCode();
            metrics.responseAt = SystemClock.uptimeMillis() - metrics.uploadEnd;
            // Any status other than 200 throws, which run() reports as failed.
            if (status != 200) {
                throw new IOException("http status " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The reply must be a JSON object with a url string, or a JSONException ends the
            // attempt as failed.
            result.response = new ContactManager(new JSONObject(body.toString("UTF-8")).getString("url"));
            result.completed = true;
            result.resultCode = 0;
            metrics.endAt = SystemClock.uptimeMillis();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The server's answer to a resume check: the upload is complete (at url), resumes at
     * resumeOffset, or the check failed (error, with the server's errorCode when it gave one).
     */
    public static final class ResumeResult {
        public enum Status {
            COMPLETE, RESUME, ERROR
        }

        public Status status;
        public String url;
        public int resumeOffset;
        public String error;
        public int errorCode;

        /**
         * Only status and message are set here; url, resumeOffset and errorCode keep their default
         * values.
         */
        public static ResumeResult error(String error) {
            ResumeResult result = new ResumeResult();
            result.status = Status.ERROR;
            result.error = error;
            return result;
        }
    }
}
