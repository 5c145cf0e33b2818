// Stand-in for DKVideoPlayer (com.dueeeke.videocontroller.component.TitleView): written from this project's calls; not the library's code.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dueeeke.videocontroller.R;

/** The bar at the top of the player: back, title and download (layout dkplayer_layout_title_view). */
public class TitleView extends FrameLayout {
    public TitleView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LayoutInflater.from(context).inflate(R.layout.dkplayer_layout_title_view, this, true);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    public View getView() {
        return this;
    }
}
