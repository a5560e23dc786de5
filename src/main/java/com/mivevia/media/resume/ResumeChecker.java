/*
 * Asks the server whether an upload can resume. checkResume packs the chat, message id, file URL
 * and media key into a ResumeState, hands that state to the MessageSender, and blocks on the
 * future it returns. The reply reaches the same state through onResponse or onError, which build a
 * ResumeResult. checkResume then reads that result back. ResumeState's methods all share its
 * monitor, so the thread writing the result and the thread reading it see the same value.
 */
package com.mivevia.media.resume;

import com.mivevia.messaging.MessageSender;
import com.mivevia.perf.PerfTrace;
import com.mivevia.perf.PerfTracker;
import com.mivevia.request.RequestContext;
import com.mivevia.request.UploadParams;
import com.lanvedor.util.Log;
import com.lanvedor.util.Preconditions;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class ResumeChecker {
    private static volatile ResumeChecker instance;
    private final MessageSender sender;

    /**
     * Lazy singleton with double-checked locking; the volatile field makes the fully built
     * instance visible to other threads once it is assigned.
     */
    public static ResumeChecker getInstance() {
        if (instance == null) {
            synchronized (ResumeChecker.class) {
                if (instance == null) {
                    instance = new ResumeChecker(MessageSender.getInstance());
                }
            }
        }
        return instance;
    }

    public ResumeChecker(MessageSender sender) {
        this.sender = sender;
    }

    public final ResumableUpload.ResumeResult checkResume(final String id, final RequestContext ctx, final UploadParams params) {
        final String chatJid = params.chatJid;
        final String fileUrl = params.fileUrl;
        final String mediaKey = Preconditions.checkNotEmpty(ctx.mediaKey);
        final ResumeState state = new ResumeState(chatJid, id, fileUrl, mediaKey);
        final Future<Void> future = this.sender.sendResumeCheck(state);
        final PerfTrace perf = PerfTracker.start("chatd_resumecheck");
        perf.begin();
        // A null future ends the check at once with an error result instead of waiting.
        if (future == null) {
            return ResumableUpload.ResumeResult.error("no callback");
        }
        // Waits up to 20 seconds for the server's reply
        try {
            future.get(20000L, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            Log.e(ex);
            return ResumableUpload.ResumeResult.error("timeout exception");
        }
        perf.end();
        // Reads the result that the reply handler stored in the shared state.
        return state.getResult();
    }

    public static final class ResumeState {
        public final String chatJid;
        public final String fileUrl;
        public final String mediaKey;
        public final String messageId;
        public String uploadId;
        ResumableUpload.ResumeResult result;

        ResumeState(final String chatJid, final String messageId, final String fileUrl, final String mediaKey) {
            this.chatJid = chatJid;
            this.messageId = messageId;
            this.fileUrl = fileUrl;
            this.mediaKey = mediaKey;
        }

        public final synchronized ResumableUpload.ResumeResult getResult() {
            Preconditions.checkNotEmpty(this.result);
            return this.result;
        }

        /**
         * Records a failed request as an error result that carries the given numeric code.
         */
        public final synchronized void onError(final int code) {
            this.result = ResumableUpload.ResumeResult.error("iq error");
            this.result.errorCode = code;
        }

        // The response is either "complete" or the offset to resume from
        public final synchronized void onResponse(final String url, final String response) {
            // A null response gives an error result. "complete" gives COMPLETE with the given url.
            // "4096" gives RESUME at offset 4096. Any other non-numeric text makes
            // Integer.parseInt throw NumberFormatException out of this method, which leaves the
            // earlier result in place.
            if (response == null) {
                this.result = ResumableUpload.ResumeResult.error("empty response");
            } else {
                if (response.equals("complete")) {
                    (this.result = new ResumableUpload.ResumeResult()).url = url;
                    this.result.status = ResumableUpload.ResumeResult.Status.COMPLETE;
                    return;
                }
                (this.result = new ResumableUpload.ResumeResult()).resumeOffset = Integer.parseInt(response);
                this.result.status = ResumableUpload.ResumeResult.Status.RESUME;
            }
        }
    }
}
