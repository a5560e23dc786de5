/*
 * createIntent chooses the screen: type 3 with a file goes to the video playback screen, and
 * anything else to this activity with the message key and origin as extras. onCreate reads those
 * extras back, looks the message up in MessageStore, and stacks the image, or for type 13 a
 * VideoView player beneath it, under the caption. Taps go through MediaViewControlsClick and
 * MediaViewToggleListener, and setControlsVisible shows or hides the caption.
 */
package com.mivevia;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvedor.MediaData;
import com.mivevia.data.MessageStore;
import com.mivevia.protocol.Message2;
import com.mivevia.videoplayback.VideoPlaybackActivity;

/**
 * The media viewer: shows the image of the message named by the Intent's key extras, under its
 * controls (the caption bar); a tap on the image shows or hides them, a tap on them hides them. A
 * GIF plays in place of the image; a video opens in the video playback screen instead.
 */
public final class MediaView extends Activity {
    /**
     * Starts true, matching the caption being shown when the screen opens.
     */
    public boolean controlsVisible = true;
    View controls;
    /** The inline player of a GIF; none for an image. */
    public Player player;

    /** Plays a GIF in place of the image until it has finished. */
    public static final class Player {
        final android.widget.VideoView video;
        public boolean finished;

        Player(android.widget.VideoView video) {
            this.video = video;
            // finished becomes true once playback reaches the end and stays so.
            video.setOnCompletionListener(mediaPlayer -> this.finished = true);
        }

        public void play() {
            this.video.start();
        }
    }

    /** The Intent that opens one message's media; origin is the screen it is opened from. */
    public static Intent createIntent(Message2 message, String jid, Context context, View view, int origin) {
        MediaData mediaData = message.getMediaData();
        if (message.mediaWaType == 3 && mediaData != null && mediaData.file != null) {
            return new Intent(context, VideoPlaybackActivity.class).setData(Uri.fromFile(mediaData.file));
        }
        // The extras written here are the ones onCreate reads to find the message again.
        return new Intent(context, MediaView.class).putExtra("jid", jid).putExtra("key_jid", message.key.remoteJid)
                .putExtra("key_from_me", message.key.fromMe).putExtra("key_id", message.key.id).putExtra("origin", origin);
    }

    public static void startWithTransition(Context context, Intent intent, View view, String transitionName) {
        // The context must be an Activity; any other kind fails the cast.
        Activity activity = (Activity) context;
        activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, view, transitionName).toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // A key with no stored message leaves message null: the caption is empty and no image or
        // player is shown.
        Message2 message = MessageStore.getInstance().getMessage(new Message2.MessageKey(intent.getStringExtra("key_jid"),
                intent.getBooleanExtra("key_from_me", false), intent.getStringExtra("key_id")));
        android.widget.FrameLayout frame = new android.widget.FrameLayout(this);
        ImageView imageView = new ImageView(this);
        android.widget.TextView caption = new android.widget.TextView(this);
        caption.setText(message == null ? null : message.mediaCaption);
        caption.setBackgroundColor(0x99000000);
        caption.setTextColor(0xffffffff);
        // 48 is multiplied by the screen density to turn density-independent pixels into pixels,
        // e.g. 96 at a density of 2.
        caption.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
        this.controls = caption;
        imageView.setOnClickListener(new MediaViewControlsClick(this));
        caption.setOnClickListener(new MediaViewToggleListener(this));
        frame.addView(imageView);
        frame.addView(caption, new android.widget.FrameLayout.LayoutParams(-1, -2, android.view.Gravity.BOTTOM));
        MediaData mediaData = message == null ? null : message.getMediaData();
        if (mediaData != null && mediaData.file != null && message.mediaWaType == 13) {
            this.player = new Player(new android.widget.VideoView(this));
            this.player.video.setVideoURI(Uri.fromFile(mediaData.file));
            // Index 0 puts the player beneath the image view and caption, so they stay on top and
            // keep receiving taps.
            frame.addView(this.player.video, 0);
        } else if (mediaData != null && mediaData.file != null) {
            // The whole file is decoded at full size; the transition name comes from the message
            // key through MediaTransitions.
            imageView.setImageBitmap(BitmapFactory.decodeFile(mediaData.file.getAbsolutePath()));
            imageView.setTransitionName(MediaTransitions.getTransitionName(message));
        }
        this.setContentView(frame);
    }

    /** Back in front, the GIF plays on unless it has finished. */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().post(new MediaViewPlayTask(this));
    }

    public void toggleControls() {
        setControlsVisible(!this.controlsVisible, true);
    }

    /** Shows or hides the controls, fading them when animate is set. */
    public void setControlsVisible(boolean visible, boolean animate) {
        this.controlsVisible = visible;
        if (animate) {
            // Fades from transparent to opaque when showing and the reverse when hiding, over 200
            // ms.
            android.view.animation.AlphaAnimation fade = new android.view.animation.AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(200);
            this.controls.startAnimation(fade);
        }
        // Visibility is set at once, whether or not the fade runs.
        this.controls.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
