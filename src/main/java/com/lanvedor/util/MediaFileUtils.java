/*
 * Static helpers for the media pipeline: stream copying, video thumbnails and metadata, MIME
 * lookups through MimeTypeMap, deciding whether media must be re-encoded, and naming new media
 * files. Types come from MIME prefixes or file extensions, and the re-encode checks work from a
 * File's extension, from a VideoInfo read out of the file, or from a message's stored type and
 * MIME type.
 */
package com.lanvedor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Media file helpers. Media types are the message codes: 1 image, 2 audio, 3 video, 9 document.
 */
public final class MediaFileUtils {
    private MediaFileUtils() {
    }

    /**
     * Copies the whole stream; closes neither.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // The loop writes only as many bytes as each read returned, so a short read is never
        // padded.
        byte[] buffer = new byte[8192];
        // A long count, so streams over 2 GB are still totalled correctly.
        long total = 0L;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    /**
     * A frame of the video at path, or null when none can be read.
     */
    public static Bitmap createThumbnail(String path) {
        // MINI_KIND picks the thumbnail size; the path must name a readable local file.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * The usual file extension for a MIME type, such as "pdf", or "" when none is known.
     */
    public static String getExtensionFromMimeType(String mimeType) {
        // A null MIME type skips the lookup; both that and a type the map does not know end as the
        // empty string.
        String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return extension == null ? "" : extension;
    }

    /**
     * The message media type of the content at uri, from its MIME type: 1, 2 or 3 for images,
     * audio and video, 9 for anything else.
     */
    public static int getMediaType(Context context, Uri uri) {
        // The resolver's answer comes first; it is null for file-scheme Uris, so the extension in
        // the Uri text is tried next.
        String mimeType = context.getContentResolver().getType(uri);
        if (mimeType == null) {
            // e.g. a Uri ending in photo.jpg gives jpg, then image/jpeg, then type 1.
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (mimeType == null) {
            return 9;
        }
        // Only the major type is checked, so image/gif also gives 1.
        if (mimeType.startsWith("image/")) {
            return 1;
        }
        if (mimeType.startsWith("audio/")) {
            return 2;
        }
        if (mimeType.startsWith("video/")) {
            return 3;
        }
        return 9;
    }

    /**
     * The url without its query and fragment, which may carry credentials, for logs.
     */
    public static String redactUrl(URL url) {
        if (url == null) {
            return null;
        }
        // e.g. a URL with path /a and query ?k=v becomes its scheme, authority and /a.
        return url.getProtocol() + "://" + url.getAuthority() + url.getPath();
    }

    /**
     * Whether a video must be re-encoded before it is sent as media type mediaType: it is sent as
     * it is only in an MP4 file.
     */
    public static boolean needsTranscode(byte mediaType, File file) {
        // Decided by the file name's extension alone: it is mapped to a MIME type, and anything
        // but video/mp4, an unknown extension included, gives true.
        return !"video/mp4".equals(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString())));
    }

    /**
     * Bits a second per pixel that a re-encoded video of that size and length gets; level 9 is
     * the usual send quality (3 bits).
     */
    public static float estimateBitsPerPixel(int width, int height, long durationMillis, int level) {
        // The integer level divided by 3.0, e.g. level 6 gives 2.0.
        return level / 3.0F;
    }

    /**
     * A video file that cannot be read as a video.
     */
    public static class InvalidVideoException extends Exception {
        public InvalidVideoException(String message) {
            super(message);
        }
    }

    /**
     * The size, length and rotation of a video file.
     */
    public static class VideoInfo {
        /**
         * In pixels as stored in the file, before rotation is applied.
         */
        public final int width;
        public final int height;
        /** In milliseconds. */
        public final long duration;
        /** In degrees clockwise. */
        public final int rotation;

        public VideoInfo(File file) throws InvalidVideoException {
            // Released in the finally block on every path, including a failing read.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // setDataSource throws IllegalArgumentException, a RuntimeException, for a file it
                // cannot open; the catch below turns that into InvalidVideoException.
                retriever.setDataSource(file.getAbsolutePath());
                this.width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                this.height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                this.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                this.rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } catch (RuntimeException e) {
                // Also catches NumberFormatException from parse, so one non-numeric field makes
                // the whole file invalid.
                throw new InvalidVideoException(file + ": " + e);
            } finally {
                release(retriever);
            }
            // A missing width or height parses as 0, so e.g. a file with only audio fails here.
            if (this.width <= 0 || this.height <= 0) {
                throw new InvalidVideoException(file + ": no video size");
            }
        }

        private static void release(MediaMetadataRetriever retriever) {
            // An IOException from release is only logged, so it never replaces a successful result
            // or an InvalidVideoException already on its way out.
            try {
                retriever.release();
            } catch (IOException e) {
                Log.w("mediafileutils/videoinfo/release", e);
            }
        }

        private static int parse(String value) {
            // Trims before parsing; null, meaning the key is absent, becomes 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        }

        /**
         * Whether it must be re-encoded to go as media type mediaType: a GIF (13) always, a video
         * when its longer side is over 640.
         */
        public boolean needsTranscode(byte mediaType) {
            // Taking the longer side makes the check the same for either rotation; e.g. 1280x720
            // needs it, 640x480 does not unless mediaType is 13.
            return mediaType == 13 || Math.max(this.width, this.height) > 640;
        }

        /**
         * True when the video is shown turned a quarter, so width and height swap on screen.
         */
        public boolean isRotated() {
            // Any other value, 180 included, leaves the on-screen width and height as stored.
            return this.rotation == 90 || this.rotation == 270;
        }
    }

    /** A video that must be converted before it can be sent: any but MP4. */
    public static boolean needsTranscoding(com.mivevia.FileLocator fileLocator, com.mivevia.protocol.Message2 message) {
        // Uses the message's stored MIME type: types 3 and 13 qualify, and a null MIME type also
        // counts as needing conversion.
        return (message.mediaWaType == 3 || message.mediaWaType == 13) && !"video/mp4".equals(message.mediaMimeType);
    }

    /** The build's transcoder re-encodes images only. */
    public static boolean canTranscode(com.mivevia.protocol.Message2 message) {
        // Types 3 and 13 give false here, so a video that needsTranscoding reports true for is
        // still not accepted by this check.
        return message.mediaWaType == 1;
    }

    /** A document's type: -1 when its MIME type is unknown, else 0. */
    public static int getDocumentType(String mimeType) {
        // The extension lookup serves only as a known-type test, e.g. a type the map has no
        // extension for gives -1.
        return mimeType == null || MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) == null ? -1 : 0;
    }

    /** Whether a file of that media type is re-encoded before upload: images are. */
    public static boolean needsProcessing(int mediaType, File file) {
        // A null file gives false for every type, and every type other than 1 gives false.
        return mediaType == 1 && file != null;
    }

    /** A new, unused file for media of that type in the media directory, with that extension. */
    public static File createMediaFile(Context context, com.mivevia.FileLocator fileLocator, String extension, byte mediaType, int index, boolean sent) {
        // Images go under Images and everything else under Media, each with a Sent subfolder when
        // sent is true; these match the folders MediaDirectories creates.
        File directory = new File(fileLocator.getMediaDirectory(), (mediaType == 1 ? "Images" : "Media") + (sent ? File.separator + "Sent" : ""));
        // The mkdirs result is not checked; an existing folder is fine.
        directory.mkdirs();
        // Named by the current millisecond, e.g. IMG- followed by the time; extension is appended
        // as given, so it must carry its own dot.
        String name = (mediaType == 1 ? "IMG-" : "MED-") + System.currentTimeMillis();
        File file = new File(directory, name + extension);
        // Counts up until a free name turns up: the plain name first, then name-1, name-2 and so
        // on; the file itself is not created here.
        for (int n = 1; file.exists(); n++) {
            file = new File(directory, name + "-" + n + extension);
        }
        return file;
    }
}
