// Stand-in for DKVideoPlayer (com.dueeeke.videocontroller.component.VodControlView): written from this project's calls; not the library's code.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.Locale;

/**
 * The bar at the bottom of the player: play/pause, a seek bar and the time. The listener hears the
 * position in whole seconds on every progress update and after a drag.
 */
public class VodControlView extends LinearLayout {
    private final ImageView playButton;
    private final SeekBar seekBar;
    private final TextView time;
    private onSeekBarChangeListener listener;
    private boolean dragging;

    public interface onSeekBarChangeListener {
        void onChange(int progress);
    }

    public VodControlView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        // The control bar sits in the player, its parent's parent.
        playButton.setOnClickListener(v -> {
            VideoView player = (VideoView) getParent().getParent();
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.resume();
            }
        });
        addView(playButton);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The time text does not follow a drag in this stub, unlike the library, which shows
            // the dragged-to time while the user moves the bar.
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                ((VideoView) getParent().getParent()).seekTo(bar.getProgress() * 1000L);
            }
        });
        addView(seekBar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        time = new TextView(context);
        time.setTextColor(Color.WHITE);
        addView(time);
    }

    public void setSeekBarChangeListener(onSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int duration, int position) {
        int seconds = position / 1000;
        seekBar.setMax(duration / 1000);
        if (!dragging) {
            seekBar.setProgress(seconds);
        }
        time.setText(format(seconds) + "/" + format(duration / 1000));
        if (listener != null) {
            listener.onChange(seconds);
        }
    }

    public void setPlayState(int playState) {
        playButton.setImageResource(playState == VideoView.STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private static String format(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
