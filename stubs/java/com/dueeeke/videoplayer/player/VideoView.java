// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer.player.VideoView): written from this project's calls; not the library's code.
// No media is decoded: playing advances the position by one second per second on the main looper, up to the media length,
// which is the system property "stub.video.duration.ms" (default 60000 ms).
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;

import java.util.ArrayList;
import java.util.List;

public class VideoView extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int PLAYER_FULL_SCREEN = 11;

    /**
     * Read once per view, so setting the property after the player is built has no effect; the
     * library gets the length from the media instead.
     */
    private final long duration = Long.getLong("stub.video.duration.ms", 60000L);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private StandardVideoController controller;
    private String url;
    private long position;
    private int state = STATE_IDLE;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = Math.min(position + 1000, duration);
            showProgress();
            if (position >= duration) {
                setPlayState(STATE_PLAYBACK_COMPLETED);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public VideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    public void setVideoController(StandardVideoController controller) {
        this.controller = controller;
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void startFullScreen() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        for (OnStateChangeListener listener : listeners) {
            listener.onPlayerStateChanged(PLAYER_FULL_SCREEN);
        }
    }

    public void start() {
        if (url != null && state != STATE_PLAYING) {
            play();
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            handler.removeCallbacks(tick);
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            play();
        }
    }

    public void replay(boolean resetPosition) {
        if (resetPosition) {
            position = 0;
        }
        handler.removeCallbacks(tick);
        play();
    }

    public void seekTo(long pos) {
        position = Math.max(0, Math.min(pos, duration));
        showProgress();
    }

    public void release() {
        handler.removeCallbacks(tick);
        setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    private void play() {
        if (position >= duration) {
            position = 0;
        }
        // This stub goes straight to STATE_PLAYING. The library first passes through its preparing
        // and prepared states and notifies listeners of each.
        setPlayState(STATE_PLAYING);
        handler.postDelayed(tick, 1000);
    }

    private void showProgress() {
        if (controller != null) {
            controller.setProgress((int) duration, (int) position);
        }
    }

    private void setPlayState(int playState) {
        state = playState;
        if (controller != null) {
            controller.setPlayState(playState);
        }
        for (OnStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(playState);
        }
    }
}
