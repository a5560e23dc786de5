/*
 * A horizontal bar built in code: a play button, a seek bar stretched by weight, and a position
 * label. Attaching posts a runnable that refreshes the controls from the player, calls the update
 * listener and reposts itself every 500 ms. Detaching removes it, so the loop runs only while
 * attached. Dragging the seek bar seeks the player to the bar's value, which is in milliseconds.
 */
package com.mivevia.videoplayback;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.mivevia.R;

/**
 * The controls under a playing video: play/pause, a seek bar and the position. While attached it
 * updates itself every half second and tells its listener.
 */
public final class ExoPlaybackControlView extends LinearLayout {
    public final Button playButton;
    public final SeekBar seekBar;
    public final TextView positionText;
    private Player player;
    private UpdateListener updateListener;
    /**
     * The runnable reposts itself after each run; only removeCallbacks in onDetachedFromWindow
     * stops it.
     */
    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            refresh();
            if (updateListener != null) {
                updateListener.onUpdate();
            }
            postDelayed(this, 500L);
        }
    };

    public interface UpdateListener {
        void onUpdate();
    }

    public ExoPlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playButton = new Button(context);
        seekBar = new SeekBar(context);
        positionText = new TextView(context);
        addView(playButton);
        // Width 0 with weight 1 gives the seek bar all the space the button and label leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        addView(positionText);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek; setProgress in refresh reports fromUser false, so
                // refreshing never seeks.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public final void setPlayer(Player player) {
        this.player = player;
        // Refreshes at once, so the controls match the new player before the next tick.
        refresh();
    }

    public final void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    final void refresh() {
        if (player != null) {
            // getDuration is negative while unknown, so it is clamped to 0.
            long duration = Math.max(0, player.getDuration());
            // Shows pause only while playback is wanted and hasn't ended, so an ended video offers
            // play.
            playButton.setText(player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED ? R.string.video_pause : R.string.video_play);
            seekBar.setMax((int) duration);
            seekBar.setProgress((int) player.getCurrentPosition());
            // formatElapsedTime takes seconds: 83500 ms shows 01:23.
            positionText.setText(DateUtils.formatElapsedTime(player.getCurrentPosition() / 1000));
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(update);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(update);
    }
}
