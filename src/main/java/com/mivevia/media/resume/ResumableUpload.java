package com.mivevia.media.resume;

/**
 * An upload that can continue where an earlier attempt stopped.
 */
public final class ResumableUpload {

    private ResumableUpload() {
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

        public static ResumeResult error(String error) {
            ResumeResult result = new ResumeResult();
            result.status = Status.ERROR;
            result.error = error;
            return result;
        }
    }
}
