// Stand-in for DKVideoPlayer (com.dueeeke.videocontroller.StandardVideoController): written from this project's calls; not the library's code.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.component.VodControlView;

/** The overlay on the player that holds the control parts and passes them the player's progress and state. */
public class StandardVideoController extends FrameLayout {
    private VodControlView vodControlView;

    public StandardVideoController(Context context) {
        super(context);
    }

    // The caller adds its own title bar and control bar; the stand-in has no other default parts.
    public void addDefaultControlComponent(String title, boolean isLive, boolean withTitleAndControls) {
    }

    public void addControlComponent(View... components) {
        for (View component : components) {
            addView(component);
            if (component instanceof VodControlView) {
                vodControlView = (VodControlView) component;
            }
        }
    }

    public void setProgress(int duration, int position) {
        if (vodControlView != null) {
            vodControlView.setProgress(duration, position);
        }
    }

    public void setPlayState(int playState) {
        if (vodControlView != null) {
            vodControlView.setPlayState(playState);
        }
    }
}
