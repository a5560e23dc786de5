/*
 * Turns each TranscodeJob into a runnable that converts the job's media and always reports back.
 * create wraps transcode so that an IOException, an invalid video or a runtime exception becomes a
 * failed result, and the job's callback is called once either way. transcode first checks that the
 * job is not cancelled and has a file, then picks a path by mediaType. Images are decoded with
 * power-of-two subsampling, scaled exactly and written as JPEG to a file named after the job id.
 * jpeg makes the small thumbnails for both images and videos.
 */
package com.mivevia.media.transcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivevia.ActivityLauncher;
import com.mivevia.FileLocator;
import com.mivevia.core.AppContext;
import com.mivevia.core.AppEnvironment;
import com.mivevia.core.AppPreferences;
import com.mivevia.core.StorageUtils;
import com.mivevia.data.MessageNotifier;
import com.lanvedor.MediaData;
import com.lanvedor.fieldstats.FieldStats;
import com.lanvedor.util.Log;
import com.lanvedor.util.MediaFileUtils;
import com.lanvedor.util.transcode.TranscodeSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes each transcode job a task for the pools. An image (type 1) is scaled to the settings'
 * longest edge and re-encoded as JPEG into a scratch file, with a thumbnail; a video (3, 13) is
 * sent as it is, with its duration and a frame as thumbnail; other media need no transcode. The
 * task hands its result to the job's callback.
 */
public final class TranscodeFactory {
    public static volatile TranscodeFactory instance;
    private final FileLocator fileLocator;
    private final TranscodeSettings settings;

    public TranscodeFactory(ActivityLauncher launcher, TranscodeSupport support, AppContext context, FileLocator fileLocator,
                            FieldStats fieldStats, AppEnvironment environment, TranscodeSettings settings,
                            MessageNotifier notifier, StorageUtils storageUtils, AppPreferences preferences) {
        this.fileLocator = fileLocator;
        this.settings = settings;
    }

    public Runnable create(final TranscodeJob job) {
        // The runnable captures the job, and each run transcodes it afresh.
        return () -> {
            TranscodeResult result;
            try {
                result = transcode(job);
            } catch (IOException | MediaFileUtils.InvalidVideoException | RuntimeException e) {
                Log.w("mediatranscodequeue/failed " + job.jobId + " " + e);
                result = new TranscodeResult(false, null);
            }
            // Reached on success and on failure alike, on the pool thread that ran the task.
            job.callback.onTranscodeResult(result, job.jobId);
        };
    }

    private TranscodeResult transcode(TranscodeJob job) throws IOException, MediaFileUtils.InvalidVideoException {
        MediaData mediaData = job.queue == null ? null : job.queue.getMediaData();
        // A job cancelled after it left the loader, or one with no queue (an optimistic job) or no
        // file, fails without touching any file.
        if (job.cancelled || mediaData == null || mediaData.file == null) {
            return new TranscodeResult(false, null);
        }
        File source = mediaData.file;
        if (job.mediaType == 3 || job.mediaType == 13) {
            // The video file itself becomes the result. Only its duration is read, in milliseconds
            // divided down to seconds (65400 gives 65), along with one frame for the thumbnail.
            MediaFileUtils.VideoInfo info = new MediaFileUtils.VideoInfo(source);
            Bitmap frame = MediaFileUtils.createThumbnail(source.getAbsolutePath());
            // When no frame can be taken, the thumbnail is null rather than the job failing.
            return new VideoTranscodeResult(source, (int) (info.duration / 1000L), frame == null ? null : jpeg(frame, 100, 70));
        }
        if (job.mediaType != 1) {
            // Media other than images and videos passes through as a success with its source file
            // untouched.
            return new TranscodeResult(true, source);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        // Non-positive bounds mean the decoder could not read the image header.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the subsampled longest edge is at most twice the target.
        // Example with maxImageEdge 1600: for a 6000x4000 image, 6000 > 3200 so the size becomes
        // 2, and 3000 is not above 3200, so the decode is about 3000x2000.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 2 * this.settings.maxImageEdge) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("undecodable image: " + source);
        }
        // Finishes the reduction exactly: for a 3000x2000 decode the scale is 1600/3000, about
        // 0.533, giving 1600x1067. An image already within the edge keeps scale 1 and is not
        // rescaled.
        float scale = Math.min(1f, (float) this.settings.maxImageEdge / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        // The name depends only on the job id, so a second run for the same id overwrites the
        // file.
        File out = this.fileLocator.getFile("transcode-" + job.jobId + ".jpg");
        // try-with-resources closes the stream even when compress throws.
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, this.settings.imageQuality, stream);
        }
        // The size reported is that of the scaled bitmap, so it matches the written file, and the
        // thumbnail is taken from that same bitmap.
        return new ImageTranscodeResult(out, bitmap.getWidth(), bitmap.getHeight(), jpeg(bitmap, 100, 70), -1, -1);
    }

    // A copy of the bitmap whose longest edge is at most edge pixels, as JPEG bytes.
    private static byte[] jpeg(Bitmap bitmap, int edge, int quality) {
        // Example: a 1600x1067 bitmap with edge 100 gives a scale of 0.0625 and a 100x67 copy.
        // Math.max keeps each side at least 1 for very thin images, and a bitmap that is already
        // smaller keeps its size because the scale is capped at 1.
        float scale = Math.min(1f, (float) edge / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        small.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
