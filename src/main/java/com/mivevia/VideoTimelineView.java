/*
 * Draws a trimming bar: up to eight frames loaded by FrameLoader, dimmed areas outside the trim
 * range, a handle at each end and a playback marker. Times map to pixels through xOf and back
 * through timeOf, both over the bar that lies between two handle-width margins. A touch near a
 * handle sets activeHandle, moves then change trimStart and trimEnd and report them through
 * TrimListener, and lifting the finger clears it. The frame load starts from onSizeChanged, so
 * videoFile and duration must be set before the view gets its size.
 */
package com.mivevia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

/**
 * A video's timeline for trimming: frames of the video along a bar, the kept part between two
 * handles that a drag moves (never longer than the maximum), and the playing position.
 */
public final class VideoTimelineView extends View {
    public interface TrimListener {
        void onTrimChanged(long startTime, long endTime);

        void onTrimStarted();

        void onTrimFinished();
    }

    public interface PlaybackSource {
        boolean isPlaying();

        long getPosition();
    }

    private static final int FRAME_COUNT = 8;
    public File videoFile;
    public ArrayList<Bitmap> cachedFrames;
    public AsyncTask<Void, Void, ArrayList<Bitmap>> frameLoader;
    public long duration;
    public long trimStart;
    public long trimEnd;
    /** 0 none, 1 the start handle, 2 the end handle. */
    public int activeHandle;
    private long maxTrim = Long.MAX_VALUE;
    private TrimListener trimListener;
    private PlaybackSource playbackSource;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float handleWidth;

    public VideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handle width is 12 density-independent pixels converted to pixels; it also sets the
        // bar's margins and the reach of a touch.
        handleWidth = 12 * context.getResources().getDisplayMetrics().density;
    }

    public final void setMaxTrim(long maxTrim) {
        this.maxTrim = maxTrim;
        // Only a range longer than the new limit changes. Its end is pulled back toward the start,
        // so a 1000–9000 trim with a limit of 5000 becomes 1000–6000, and the listener hears the
        // new range.
        if (trimEnd - trimStart > maxTrim) {
            trimEnd = trimStart + maxTrim;
            if (trimListener != null) {
                trimListener.onTrimChanged(trimStart, trimEnd);
            }
        }
        invalidate();
    }

    public final void setTrimListener(TrimListener trimListener) {
        this.trimListener = trimListener;
    }

    public final void setVideoPlayback(PlaybackSource playbackSource) {
        this.playbackSource = playbackSource;
    }

    private float barWidth() {
        return getWidth() - 2 * handleWidth;
    }

    private float xOf(long time) {
        // For a view 1000 px wide at density 2, the handle width is 24 and the bar 952. With a
        // 10000 ms duration, time 5000 then maps to 24 + 476 = 500. A zero duration puts every
        // time at the bar's left edge.
        return handleWidth + (duration == 0 ? 0 : barWidth() * time / duration);
    }

    private long timeOf(float x) {
        // The inverse of xOf. The fraction is clamped to 0..1, so a touch past either end of the
        // bar gives 0 or the duration.
        float fraction = Math.max(0.0F, Math.min(1.0F, (x - handleWidth) / barWidth()));
        return (long) (fraction * duration);
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Loads at most once: not while frames exist or a load is running, not without a file, and
        // not at zero width. The loader copies duration now, so it must already be set.
        if (cachedFrames == null && frameLoader == null && videoFile != null && width > 0) {
            frameLoader = new FrameLoader(videoFile, duration);
            frameLoader.execute();
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        float top = 0;
        float bottom = getHeight();
        if (cachedFrames != null) {
            // Each frame gets an eighth of the bar even when fewer were read, and a null frame
            // leaves its slot empty.
            float frameWidth = barWidth() / FRAME_COUNT;
            for (int index = 0; index < cachedFrames.size(); index++) {
                Bitmap frame = cachedFrames.get(index);
                if (frame != null) {
                    rect.set(handleWidth + index * frameWidth, top, handleWidth + (index + 1) * frameWidth, bottom);
                    canvas.drawBitmap(frame, null, rect, null);
                }
            }
        }
        paint.setColor(0x99000000);
        // Dims the bar from its left edge to the trim start, and from the trim end to its right
        // edge.
        canvas.drawRect(handleWidth, top, xOf(trimStart), bottom, paint);
        canvas.drawRect(xOf(trimEnd), top, getWidth() - handleWidth, bottom, paint);
        paint.setColor(activeHandle == 1 ? 0xFFFFC107 : 0xFFFFFFFF);
        // The start handle sits just left of the start's position and the end handle just right of
        // the end's, so both stay outside the kept part. The handle being dragged gets the other
        // color.
        canvas.drawRect(xOf(trimStart) - handleWidth, top, xOf(trimStart), bottom, paint);
        paint.setColor(activeHandle == 2 ? 0xFFFFC107 : 0xFFFFFFFF);
        canvas.drawRect(xOf(trimEnd), top, xOf(trimEnd) + handleWidth, bottom, paint);
        if (playbackSource != null) {
            paint.setColor(0xFF4CAF50);
            // The playing position is clamped into the trim range before it is drawn as a 4 px
            // bar.
            float x = xOf(Math.max(trimStart, Math.min(trimEnd, playbackSource.getPosition())));
            canvas.drawRect(x - 2, top, x + 2, bottom, paint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each handle can be grabbed within two handle widths of its centre. The start
                // handle is tested first, so it wins when the two overlap. Missing both returns
                // false, leaving the gesture unhandled by this view.
                if (Math.abs(x - (xOf(trimStart) - handleWidth / 2)) <= 2 * handleWidth) {
                    activeHandle = 1;
                } else if (Math.abs(x - (xOf(trimEnd) + handleWidth / 2)) <= 2 * handleWidth) {
                    activeHandle = 2;
                } else {
                    return false;
                }
                if (trimListener != null) {
                    trimListener.onTrimStarted();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (activeHandle == 1) {
                    // The finger is taken as the handle's centre, so half a handle width is added
                    // to reach its inner edge, which is the trim start. The start never passes the
                    // end, and once setMaxTrim has set a limit the end is pulled in behind it. For
                    // example, with a limit of 3000 and an end of 8000, dragging the start to 4000
                    // gives an end of 7000.
                    trimStart = Math.min(timeOf(x + handleWidth / 2), trimEnd);
                    trimEnd = Math.min(trimEnd, trimStart + maxTrim);
                } else if (activeHandle == 2) {
                    // Mirrors the start handle: the end never goes before the start, and a range
                    // longer than the limit drags the start along.
                    trimEnd = Math.max(timeOf(x - handleWidth / 2), trimStart);
                    trimStart = Math.max(trimStart, trimEnd - maxTrim);
                }
                if (activeHandle != 0 && trimListener != null) {
                    trimListener.onTrimChanged(trimStart, trimEnd);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onTrimFinished is reported only when a handle was being dragged.
                if (activeHandle != 0) {
                    activeHandle = 0;
                    if (trimListener != null) {
                        trimListener.onTrimFinished();
                    }
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    /** Reads frames spread over the video, off the main thread. */
    final class FrameLoader extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
        /**
         * The file and duration are copied at construction, so later changes to the view's fields
         * do not affect a running load.
         */
        private final File file;
        private final long length;

        FrameLoader(File file, long length) {
            this.file = file;
            this.length = length;
        }

        @Override
        protected ArrayList<Bitmap> doInBackground(Void... params) {
            ArrayList<Bitmap> frames = new ArrayList<>();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                for (int index = 0; index < FRAME_COUNT && !isCancelled(); index++) {
                    // duration is treated as milliseconds and turned into microseconds for
                    // getFrameAtTime. With 8 frames over 10000 ms, frame 3 is taken at 3750000 µs.
                    // The loop stops early if the task is cancelled.
                    frames.add(retriever.getFrameAtTime(length * 1000L * index / FRAME_COUNT));
                }
            } catch (RuntimeException e) {
                // A failure is logged and the frames read so far, possibly none, are returned.
                // Since cachedFrames is then no longer null, onSizeChanged does not load again.
                com.lanvedor.util.Log.w("videotimelineview/frames " + e);
            } finally {
                try {
                    retriever.release();
                } catch (java.io.IOException e) {
                    com.lanvedor.util.Log.w("videotimelineview/release", e);
                }
            }
            return frames;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> frames) {
            // The result is kept only if this task is still the view's loader; a task that was
            // replaced or cleared drops its frames.
            if (frameLoader == this) {
                cachedFrames = frames;
                frameLoader = null;
                invalidate();
            }
        }
    }
}
