/*
 * Shows a video before sending and lets the user choose a trim range on a timeline, see the
 * estimated output size, switch a short looping "trimmed" mode on or off, and draw doodles over
 * the frame. onViewCreated gets the file, metadata, stored range and doodle from the host
 * PreviewHost activity, then builds the player and wires up the timeline, toggle and completion
 * listeners. Those listeners share trimStart, trimEnd, trimmed and lastPosition with
 * progressTicker and updateSizeEstimate, and each range change is reported back to the host.
 * updateSizeEstimate writes to the text views and reads mediaInfo, so both must be set before it
 * runs.
 */
package com.mivevia.gallerypicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gb.atnfas.GB;
import com.mivevia.AppSettings;
import com.mivevia.ConnectivityState;
import com.mivevia.doodle.shape.DoodleDocument;
import com.mivevia.RtlLayoutHelper;
import com.mivevia.VideoTimelineView;
import com.mivevia.doodle.shape.DoodleShape;
import com.mivevia.videoplayback.VideoPlayer;
import com.mivevia.videoplayback.RotatableTextureView;
import com.lanvedor.filter.FilterViewHelper;
import com.lanvedor.util.Log;
import com.lanvedor.util.MediaFileUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;

public final class VideoPreviewFragment extends MediaPreviewFragment {
  View controls;
  private ImageView thumbnail;
  private View bottomPanel;
  public View overlay;
  public TextView durationText;
  public TextView sizeText;
  private TextView timeText;
  private View thumbnailLayer;
  public VideoTimelineView timeline;
  public File videoFile;
  public long trimStart;
  public long trimEnd;
  /**
   * This is the longest range the timeline allows outside trimmed mode. It starts at the full
   * duration, and onViewCreated then lowers it for the size threshold and the status duration
   * limit.
   */
  long maxTrim;
  public MediaFileUtils.VideoInfo mediaInfo;
  /**
   * The timeline shows this position while the player is paused. It stays at -1 until playback
   * first pauses or completes.
   */
  public long lastPosition = -1;
  public VideoPlayer player;
  public boolean trimmed;
  /**
   * Set once in onViewCreated from the file. When true, it keeps updateSizeEstimate from reporting
   * the raw file length.
   */
  private boolean needsTranscode;
  public ImageView trimToggle;
  /**
   * This is the longer output side the size estimate assumes. onViewCreated caps it at the video's
   * own longer side, so a small clip is not scaled up.
   */
  private int maxDimension = 640;
  private final AppSettings settings = AppSettings.getInstance();

  @Override
  public final void onPreviewReady() {
    // The layer with this resource ID fades in and the still thumbnail fades out. The player view,
    // which onViewCreated left at alpha 0, becomes fully visible.
    View locationLayer = getView().findViewById(android.arch.persistence.a.c.c_2.dY);
    locationLayer.setVisibility(View.VISIBLE);
    AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
    fadeIn.setDuration(300);
    locationLayer.startAnimation(fadeIn);
    thumbnailLayer.setVisibility(View.INVISIBLE);

    AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
    fadeOut.setDuration(200);
    thumbnailLayer.startAnimation(fadeOut);
    
    player.getView().setAlpha(1f);
    player.getView().setVisibility(View.VISIBLE);
  }

  /**
   * Reverses onPreviewReady: the thumbnail layer covers the player again, and the player is paused
   * and hidden.
   */
  @Override
  public final void onPreparePreview() {
    thumbnailLayer.setVisibility(View.VISIBLE);
    player.pause();
    player.getView().setVisibility(View.INVISIBLE);
    View locationLayer = getView().findViewById(android.arch.persistence.a.c.c_2.dY);
    locationLayer.setVisibility(View.INVISIBLE);
  }

  @Override
  final MediaPreviewFragment.DoodleCallbacks createDoodleCallbacks() {
    // The overlay fades out when shape mode is entered. It fades back in when the doodle closes,
    // but only if it was hidden. A shape update with a null shape toggles playback.
    return new DoodleCallbacks() {
      @Override
      public void onShapeModeEntered() {
        super.onShapeModeEntered();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300L);
        overlay.setVisibility(View.INVISIBLE);
        overlay.startAnimation(alphaAnimation);
      }

      @Override
      public void onDoodleClosed(boolean state) {
        super.onDoodleClosed(state);
        if (overlay.getVisibility() != View.VISIBLE) {
          AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
          alphaAnimation.setDuration(300L);
          overlay.setVisibility(View.VISIBLE);
          overlay.startAnimation(alphaAnimation);
        }
      }

        @Override
        public void onShapeUpdated(DoodleShape doad) {
            super.onShapeUpdated(doad);
                if (doad == null) {
                    VideoPreviewFragment.this.togglePlayback();
                }
    }
    };
  }

  /**
   * Saves the position so the timeline's PlaybackSource keeps showing it while paused. It also
   * notifies the doodle view, lets the screen turn off and fades the controls in.
   */
  public final void pausePlayback() {
    player.pause();
    lastPosition = player.getPosition();
    doodleView.doodleView.onVideoPause();
    player.getView().setKeepScreenOn(false);
    AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
    fadeIn.setDuration(200L);
    controls.startAnimation(fadeIn);
    controls.setVisibility(View.VISIBLE);
  }

  /**
   * Pauses first when playing, so lastPosition and the controls are updated, then plays again from
   * trimStart. Trimmed mode uses this to loop.
   */
  final void restartPlayback() {
    if (player.isPlaying()) {
      pausePlayback();
    }
    player.seekTo((int) trimStart);
    startPlayback(this);
  }

  @Override
  final void initDoodle(final View view) {
    super.initDoodle(view);
    // Without metadata the toggle logic has nothing to work on, and onViewCreated dismisses such a
    // page.
    if (mediaInfo == null) {
      return;
    }
    trimToggle.setImageResource(trimmed ? android.arch.persistence.a.c.b_2.a_2.Xt : android.arch.persistence.a.c.b_2.a_2.Xs);
    trimToggle.setOnClickListener(view2 -> {
              // The new trimmed state is stored in the host for this URI. Turning it on caps the
              // timeline at 7000 ms and restarts playback. Turning it off restores maxTrim, stops
              // playback and rewinds to trimStart. Either way the estimate is redone, because the
              // bitrate model depends on trimmed.
              trimmed = !trimmed;
        ((PreviewHost) getActivity()).setTrimmed(mediaUri, trimmed);
        if (trimmed) {
          trimToggle.setImageResource(android.arch.persistence.a.c.b_2.a_2.Xt);
          timeline.setMaxTrim(7000L);
          restartPlayback();
            a.a.a.a.d.a((Activity) getActivity(), (CharSequence) getString(android.arch.persistence.room.a_2.jI));
        } else {
          trimToggle.setImageResource(android.arch.persistence.a.c.b_2.a_2.Xs);
          timeline.setMaxTrim(maxTrim);
          if (player.isPlaying()) {
            pausePlayback();
          }
          player.seekTo((int) trimStart);
            a.a.a.a.d.a((Activity) getActivity(), (CharSequence) getString(android.arch.persistence.room.a_2.EZ));
        }
        updateSizeEstimate();
          });
    // The toggle is offered only for a range of 7000 ms or less, the same test onTrimChanged
    // applies.
    if (trimEnd - trimStart <= 7000L) {
      trimToggle.setVisibility(View.VISIBLE);
    } else {
      trimToggle.setVisibility(View.GONE);
    }

    view.findViewById(android.arch.persistence.a.c.c_2.eM).setVisibility(View.GONE);
  }

  @Override
  final void initFilterPanel(View view) {
    FilterViewHelper.configure(view.findViewById(android.arch.persistence.a.c.c_2.hF));
  }

  /**
   * The raw file length is shown only when nothing would change the file: no transcode is needed,
   * the full range is selected, and the file is no larger than GB.VideoSize() times 1048576 bytes.
   * Otherwise a bitrate model is used when getConnectionType returns 1 and a transcode is needed.
   * In all other cases the proportional share below is used.
   */
  public final long updateSizeEstimate() {
    long trimmedTime = trimEnd - trimStart;
    // A range under one second counts as 1000 ms, so the shown length and size never fall to zero.
    if (trimmedTime < 1000L) {
      trimmedTime = 1000L;
    }
    long videoSize;
    if (needsTranscode || trimStart != 0L || trimEnd != mediaInfo.duration || (videoFile.length() > GB.VideoSize() * 1048576L)) {
      // In trimmed mode, mediaInfo.needsTranscode is asked with a different mode byte.
      if (ConnectivityState.getConnectionType() == 1 && (needsTranscode || mediaInfo.needsTranscode(trimmed ? (byte) 13 : (byte) 3))) {
        int videoWidth = mediaInfo.width;
        int videoHeight = mediaInfo.height;
        // The longer side is scaled to maxDimension and the aspect ratio is kept. For example,
        // 1920x1080 with maxDimension 640 gives 640x360.
        if (videoWidth >= videoHeight) {
          videoWidth = maxDimension;
          videoHeight = (videoHeight * videoWidth) / mediaInfo.width;
        } else {
          videoHeight = maxDimension;
          videoWidth = (videoWidth * videoHeight) / mediaInfo.height;
        }
        float bitsPerPixel;
        if (trimmed) {
          bitsPerPixel = 2.0f;
        } else {
            bitsPerPixel = MediaFileUtils.estimateBitsPerPixel(videoWidth, videoHeight, trimmedTime, 9);
        }
        // This is bits per second for the frame size. In trimmed mode, 640x360 at 2.0 gives
        // 460800, and audio counts as 0.
        float videoBitrate = (videoWidth * videoHeight * bitsPerPixel);
        float audioBitrate = trimmed ? 0f : 96000f;
        // Integer division truncates the seconds, so 5500 ms counts as 5 s. At 460800 bits/s, 5 s
        // divided by 8 gives 288000 bytes.
        videoSize = (long) (((audioBitrate + videoBitrate) * (trimmedTime / 1000L)) / 8f);
      } else {
        // Gives a proportional share of the file. For example, a 10 MB file lasting 60000 ms with
        // a 15000 ms selection gives 2.5 MB. A zero mediaInfo.duration reports the whole file.
        videoSize = mediaInfo.duration > 0 ? (videoFile.length() * trimmedTime) / mediaInfo.duration : videoFile.length();
      }
    } else {
      videoSize = videoFile.length();
    }
      timeText.setText(DateUtils.formatElapsedTime(trimmedTime / 1000L));
      sizeText.setText(Formatter.formatShortFileSize(getContext(), videoSize));
      return videoSize;
  }

  /**
   * Hides the still thumbnail, starts the player, keeps the screen on and fades the controls out.
   * Any pending progressTicker is removed before a new one is posted, so repeated starts don't
   * stack tickers.
   */
  public static void startPlayback(VideoPreviewFragment videoPreviewFragment) {
    videoPreviewFragment.thumbnailLayer.setVisibility(View.GONE);
    videoPreviewFragment.player.setPlaying(videoPreviewFragment.trimmed);
      videoPreviewFragment.player.start();
    videoPreviewFragment.doodleView.doodleView.onVideoPlay();
    videoPreviewFragment.player.getView().setKeepScreenOn(true);
    videoPreviewFragment.player.getView().removeCallbacks(videoPreviewFragment.progressTicker);
    videoPreviewFragment.player.getView().postDelayed(videoPreviewFragment.progressTicker, 50L);
    AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
    fadeOut.setDuration(200L);
    videoPreviewFragment.controls.startAnimation(fadeOut);
    videoPreviewFragment.controls.setVisibility(View.INVISIBLE);
  }

  public VideoPreviewFragment() {
    // Redraws the timeline every 50 ms. Once the position passes trimEnd, it rewinds to trimStart.
    // Outside trimmed mode it also pauses and stops rescheduling itself. In trimmed mode it keeps
    // running, which makes playback loop.
    progressTicker = new Runnable() {
        @Override
        public void run() {
            if (player.getPosition() > trimEnd) {
            if (!trimmed) {
              VideoPreviewFragment.this.pausePlayback();
            } else {
              VideoPreviewFragment.this.timeline.invalidate();
              player.getView().postDelayed(this, 50);
            }
            VideoPreviewFragment.this.player.seekTo((int) trimStart);
          } else {
            VideoPreviewFragment.this.timeline.invalidate();
            player.getView().postDelayed(this, 50);
          }
        }
      };
  }
  private final Runnable progressTicker;

  public static VideoPreviewFragment newInstance(Uri uri) {
    VideoPreviewFragment fragment = new VideoPreviewFragment();
    Bundle args = new Bundle();
    // The URI is stored in the arguments bundle under the key "uri".
    args.putParcelable("uri", uri);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
    return RtlLayoutHelper.inflate(uiHelper, layoutInflater, android.arch.persistence.a.a_2.fW, container, false);
  }

  @Override
  public final void onViewCreated(View phoneVideoPreview, Bundle savedInstanceState) {
    super.onViewCreated(phoneVideoPreview, savedInstanceState);
    MediaPreviewFragment.PreviewHost activity = (MediaPreviewFragment.PreviewHost) getActivity();
      videoFile = activity.getMediaFile(mediaUri);
      // Metadata comes from the host first. The file is parsed only when the host has none, and a
      // parse failure leaves mediaInfo null.
      mediaInfo = activity.getMediaInfo(mediaUri);
    if (mediaInfo == null) {
      try {
          mediaInfo = new MediaFileUtils.VideoInfo(videoFile);
      } catch (MediaFileUtils.InvalidVideoException e) {
        Log.e("videopreview/bad video");
      }
    }
    this.player = VideoPlayer.createForPath(getContext(), videoFile.getAbsolutePath());
    this.thumbnail = (ImageView) phoneVideoPreview.findViewById(android.arch.persistence.a.c.c_2.pJ);
    this.thumbnailLayer = phoneVideoPreview.findViewById(android.arch.persistence.a.c.c_2.pK);
    // When this page is the target of the shared-element transition, the player stays transparent.
    // A frame taken at time 0 is shown under the URI's transition name, then the postponed enter
    // transition is started, and onPreviewReady later swaps the two.
    if (mediaUri.equals(activity.getTransitionUri())) {
      this.player.getView().setAlpha(0.0f);
      this.thumbnailLayer.setVisibility(View.VISIBLE);
      android.support.v4.view.ViewCompat.setTransitionName(this.thumbnail, mediaUri.toString());
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      Bitmap videoThumbnail;
      try {
        retriever.setDataSource(videoFile.getAbsolutePath());
          videoThumbnail = retriever.getFrameAtTime(0);
      } catch (Exception | NoSuchMethodError e) {
        Log.e("videopreview/getvideothumb" + e.toString());
        videoThumbnail = MediaFileUtils.createThumbnail(videoFile.getAbsolutePath());
      }
      if (videoThumbnail != null) {
        thumbnail.setImageBitmap(videoThumbnail);
      }
      getActivity().supportStartPostponedEnterTransition();
    }
    // A video whose size and length can't be read has nothing to trim or estimate: after the
    // "bad video" log the page is dismissed, as a dismissing drag does.
    if (mediaInfo == null) {
      activity.onPreviewDismissed();
      return;
    }
      trimmed = activity.isTrimmed(mediaUri);
      needsTranscode = MediaFileUtils.needsTranscode((byte) 3, videoFile);
      this.trimStart = 0L;
    this.trimEnd = mediaInfo.duration;
    // A 1920x1080 video keeps maxDimension at 640, while a 480x320 video gets 480.
    maxDimension = Math.min(640, Math.max(mediaInfo.width, mediaInfo.height));
    maxTrim = mediaInfo.duration;
    long duration = mediaInfo.duration;
    List<String> status = activity.getRecipients();
    // single is true only when status@broadcast is the sole recipient. all is true whenever it is
    // among the recipients.
    boolean single = status.isEmpty() ? false : status.size() == 1 ? "status@broadcast".equals(status.get(0)) : false;
    boolean all = status.isEmpty() ? false : status.contains("status@broadcast");
    overlay = phoneVideoPreview.findViewById(android.arch.persistence.a.c.c_2.wE);
    controls = phoneVideoPreview.findViewById(android.arch.persistence.a.c.c_2.pw);
    sizeText = (TextView) phoneVideoPreview.findViewById(android.arch.persistence.a.c.c_2.tI);
    timeText = (TextView) phoneVideoPreview.findViewById(android.arch.persistence.a.c.c_2.gg);
    durationText = (TextView) phoneVideoPreview.findViewById(android.arch.persistence.a.c.c_2.vV);
    bottomPanel = phoneVideoPreview.findViewById(android.arch.persistence.a.c.c_2.vW);
    trimToggle = (ImageView) phoneVideoPreview.findViewById(android.arch.persistence.a.c.c_2.wG);
    // This first estimate covers the full duration, since trimEnd was just set to it. It needs the
    // text views found above.
    long videoSize = updateSizeEstimate();
      // If the whole clip's estimate is over the byte threshold, maxTrim shrinks in proportion.
      // For example, 60000 ms estimated at twice the threshold gives 30000 ms.
      if (videoSize > (GB.VideoSize() * 1048576L)) {
          maxTrim = mediaInfo.duration * GB.VideoSize() * 1048576L / videoSize;
      }
    // Above the status limit, only a send to status alone is clamped, but the notice is shown
    // whenever status is a recipient.
    if (maxTrim > AppSettings.getMaxStatusVideoDuration()) {
      if (single) {
          maxTrim = AppSettings.getMaxStatusVideoDuration();
      }
      if (single || all) {
          uiHelper.showStatusDurationNotice(getContext());
      }
    }
    // The default selection is the longest allowed range. A range the host has stored for this URI
    // then overrides it.
    trimEnd = maxTrim;
    updateSizeEstimate();
    Point trimTimePair = activity.getTrimRange(mediaUri);
    if (trimTimePair != null) {
      trimStart = trimTimePair.x;
      trimEnd = trimTimePair.y;
    }
    timeline = (VideoTimelineView) phoneVideoPreview.findViewById(android.arch.persistence.a.c.c_2.vq);
    // Load the video into the timeline; a known duration of 0 is read from the file
    timeline.videoFile = videoFile;
    timeline.cachedFrames = null;
    if (timeline.frameLoader != null) {
      timeline.frameLoader.cancel(true);
      timeline.frameLoader = null;
    }
    if (videoFile != null) {
      if (duration == 0L) {
        MediaMetadataRetriever durationRetriever = new MediaMetadataRetriever();
        durationRetriever.setDataSource(videoFile.getAbsolutePath());
        timeline.duration = Long.parseLong(durationRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
      } else {
        timeline.duration = duration;
      }
    } else {
      timeline.duration = 0L;
    }
    // The timeline is drawn first at full range and then at the selection. In trimmed mode the max
    // trim becomes 7000 ms unless maxTrim is already shorter.
    timeline.trimStart = 0L;
    timeline.trimEnd = timeline.duration;
    timeline.invalidate();
    timeline.trimStart = trimStart;
    timeline.trimEnd = trimEnd;
    timeline.invalidate();
    timeline.setMaxTrim(trimmed ? Math.min(maxTrim, 7000L) : maxTrim);
    timeline.setTrimListener(new VideoTimelineView.TrimListener() {
      @Override
      public void onTrimChanged(long startTime, long endTime) {
        // Any change to the range pauses playback, and the player then seeks to the new start.
        if (player.isPlaying()) {
          pausePlayback();
        }
        trimStart = startTime;
        trimEnd = endTime;
        long track = 200;
        long rangeStart;
        long rangeEnd;
        // If both ends are within 200 ms of the clip's ends, the host gets 0 to 0. A range under
        // 1000 ms is widened to one second from trimStart and clamped at the end. For example,
        // start 59500, end 59800 and duration 60000 give 59000 to 60000.
        if (trimStart - track <= 0 && trimEnd + track >= mediaInfo.duration) {
          rangeStart = 0;
          rangeEnd = 0;
        } else if (trimEnd - trimStart < 1000L) {
          rangeEnd = Math.min(trimStart + 1000L, mediaInfo.duration);
          rangeStart = Math.max(0, rangeEnd - 1000L);
        } else {
          rangeStart = trimStart;
          rangeEnd = trimEnd;
        }
        ((PreviewHost) getActivity()).onRangeChanged(mediaUri, rangeStart, rangeEnd);
        player.seekTo((int) trimStart);
        if (trimEnd - trimStart <= 7000L) {
          // The toggle slides by its measured width, and sizeText slides with it, only when the
          // toggle's visibility actually changes.
          if (trimToggle.getVisibility() != View.VISIBLE) {
            trimToggle.measure(0, 0);
            TranslateAnimation slideIn = new TranslateAnimation(trimToggle.getMeasuredWidth(), 0.0f, 0.0f, 0.0f);
            slideIn.setDuration(100L);
            trimToggle.startAnimation(slideIn);
            sizeText.startAnimation(slideIn);
          }
          trimToggle.setVisibility(View.VISIBLE);
        } else {
          if (trimToggle.getVisibility() != View.GONE) {
            TranslateAnimation slideOut = new TranslateAnimation(0.0f, (float) trimToggle.getMeasuredWidth(), 0.0f, 0.0f);
            slideOut.setDuration(100L);
            trimToggle.startAnimation(slideOut);
            TranslateAnimation slideIn = new TranslateAnimation(-((float) trimToggle.getMeasuredWidth()), 0.0f, 0.0f, 0.0f);
            slideIn.setDuration(100L);
            sizeText.startAnimation(slideIn);
          }
          trimToggle.setVisibility(View.GONE);
        }
        durationText.setText(DateUtils.formatElapsedTime(trimStart / 1000) + " - " + DateUtils.formatElapsedTime(trimEnd / 1000));
        updateSizeEstimate();
      }

      @Override
      public void onTrimStarted() {
        // While dragging, the range label is shown and the host footer is hidden.
        if (player.isPlaying()) {
          pausePlayback();
        }
        durationText.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(100L);
        durationText.startAnimation(fadeIn);
        ((PreviewHost) getActivity()).getFooter().setVisibility(View.INVISIBLE);
      }

      @Override
      public void onTrimFinished() {
        // In trimmed mode playback restarts at once from the new start. The host is then told the
        // drag ended, and its footer is shown again.
        if (trimmed) {
          player.seekTo((int) trimStart);
          startPlayback(VideoPreviewFragment.this);
        }
        durationText.setVisibility(View.INVISIBLE);
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(100L);
        durationText.startAnimation(fadeOut);
        ((PreviewHost) getActivity()).onTrimDone();
        ((PreviewHost) getActivity()).getFooter().setVisibility(View.VISIBLE);
      }
    });
    timeline.setVideoPlayback(new VideoTimelineView.PlaybackSource() {
      @Override
      public boolean isPlaying() {
        return player.isPlaying();
      }

      @Override
      public long getPosition() {
        // Returns the live position while playing and the last saved one otherwise, so the
        // timeline marker holds still when paused.
        if (player.isPlaying()) {
          lastPosition = player.getPosition();
        }
        return lastPosition;
      }
    });
    player.completionListener = finishedPlayer -> {
        // At the end the marker moves to the full duration and the controls appear. Trimmed mode
        // then starts again from trimStart.
        lastPosition = mediaInfo.duration;
        timeline.invalidate();
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(200L);
        controls.startAnimation(fadeIn);
        controls.setVisibility(View.VISIBLE);
        if (trimmed) {
          restartPlayback();
        }
      };
    // The texture view gets the displayed size, swapped when the video is rotated, so 1920x1080
    // becomes 1080x1920. If the host has a ThumbnailProvider, its frame becomes the view's
    // background and resizes the view. togglePlayback clears that background when playback starts.
    if (player.getView() instanceof RotatableTextureView) {
          RotatableTextureView surface = (RotatableTextureView) player.getView();
      boolean rotated = mediaInfo.isRotated();
      final int i = rotated ? mediaInfo.height : mediaInfo.width;
      final int j = rotated ? mediaInfo.width : mediaInfo.height;
        ((RotatableTextureView) player.getView()).setVideoSize(i, j);
        ThumbnailProvider.ThumbnailLoader thumbnailLoader = new ThumbnailProvider.ThumbnailLoader() {
        @Override
        public Bitmap loadBitmap() {
          MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
          Bitmap videoThumbnail;
          try {
              mediaMetadataRetriever.setDataSource(videoFile.getAbsolutePath());
            videoThumbnail = mediaMetadataRetriever.getFrameAtTime(1);
          } catch (Exception | NoSuchMethodError e) {
            Log.e("videopreview/getvideothumb" + e.toString());
            videoThumbnail = MediaFileUtils.createThumbnail(videoFile.getAbsolutePath());
          }
          return videoThumbnail;
        }

        @Override
        public String getPath() {
          return videoFile.getAbsolutePath();
        }
      };
        ThumbnailProvider.ThumbnailCallback thumbnailCallback = new ThumbnailProvider.ThumbnailCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onLoaded(Bitmap thumbnail, boolean fromCache) {
          if (thumbnail != null) {
            surface.setVideoSize(thumbnail.getWidth(), thumbnail.getHeight());
            surface.setBackgroundDrawable(new BitmapDrawable(getResources(), thumbnail));
          }
        }
      };
      ThumbnailProvider iThumbnailProvider = activity.getThumbnailProvider();
      if (iThumbnailProvider != null) {
        iThumbnailProvider.load(thumbnailLoader, thumbnailCallback);
      }
    }
    // The doodle is restored only on a fresh creation. With none saved, the crop rectangle covers
    // the whole displayed frame using the rotated dimensions. A JSON error is logged, and the
    // document is still set.
    if (savedInstanceState == null) {
      String doodleJson = activity.getDoodleJson(mediaUri);
      if (doodleJson == null) {
          RectF bitmapRect = new RectF(0.0f, 0.0f, (float) (mediaInfo.isRotated() ? mediaInfo.height : mediaInfo.width), (float) (mediaInfo.isRotated() ? mediaInfo.width : mediaInfo.height));
          doodleView.setCropRect(bitmapRect);
      } else {
        DoodleDocument doodle = new DoodleDocument();
        try {
          doodle.loadFromJson(doodleJson, getContext());
        } catch (JSONException e) {
          Log.e("videopreview/error-loading-doodle", e);
        }
        doodleView.doodleView.setDoodle(doodle);
      }
    }
    ViewGroup root = (ViewGroup) phoneVideoPreview.findViewById(android.arch.persistence.a.c.c_2.wJ);
      root.addView(player.getView(), new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
    player.seekTo((int) trimStart + 1);
      phoneVideoPreview = phoneVideoPreview.findViewById(android.arch.persistence.a.c.c_2.dw);
    // Doubles the top padding of this view and leaves the other sides unchanged.
    phoneVideoPreview.setPadding(phoneVideoPreview.getPaddingLeft(), phoneVideoPreview.getPaddingTop() << 1, phoneVideoPreview.getPaddingRight(), phoneVideoPreview.getPaddingBottom());
    root.setOnClickListener(view -> VideoPreviewFragment.this.togglePlayback());
    // During the transition this layer stays hidden until onPreviewReady fades it in.
    if (mediaUri.equals(activity.getTransitionUri())) {
      getView().findViewById(android.arch.persistence.a.c.c_2.dY).setVisibility(View.INVISIBLE);
    }
  }

  /**
   * If play starts within 2000 ms of trimEnd, it rewinds to trimStart first. For example, with
   * trimEnd at 10000, a position of 8500 starts from trimStart.
   */
  public final void togglePlayback() {
      if (player.isPlaying()) {
          pausePlayback();
    } else {
        player.getView().setBackgroundDrawable(null);
        if (player.getPosition() > trimEnd - 2000L) {
            player.seekTo((int) trimStart);
          }
          startPlayback(this);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
      player.seekTo(player.getPosition());
  }

  @Override
  public final void onPause() {
    super.onPause();
      pausePlayback();
  }

  @Override
  public final void onPreviewHidden() {
    super.onPreviewHidden();
      pausePlayback();
  }

  /**
   * Only trimmed mode starts playing by itself when the page becomes visible. Otherwise playback
   * waits for a tap.
   */
  @Override
  public final void onPreviewVisible() {
    super.onPreviewVisible();
      if (trimmed) {
          startPlayback(this);
      }
  }

  @Override
  final void applyInsets(Rect rect) {
    super.applyInsets(rect);
    // Insets can arrive when no view exists yet, hence the null check. The overlay adds a fixed
    // dimension to its top and bottom insets, while the bottom panel gets no bottom padding.
    if (getView() != null) {
      overlay.setPadding(rect.left, rect.top + getResources().getDimensionPixelSize(android.arch.persistence.a.c.X),
              rect.right, rect.bottom + getResources().getDimensionPixelSize(android.arch.persistence.a.c.X));
      bottomPanel.setPadding(rect.left, rect.top, rect.right, 0);
    }
  }

  @Override
  final boolean isPointInPreview(float x, float y) {
    // A touch counts as inside when it lands on a doodle shape or when the timeline's activeHandle
    // is nonzero.
    return doodleView.isTouchOnShape(x, y) || timeline.activeHandle != 0;
  }

}
