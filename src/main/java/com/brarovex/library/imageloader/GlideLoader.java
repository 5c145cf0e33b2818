/*
 * Loads a URL into an ImageView through Glide with a circle crop, added to the given options, or
 * used alone when the options are null.
 */
package com.brarovex.library.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideLoader {

    public void loadCirImageView(ImageView imageView, String url, RequestOptions options) {
        Glide.with(imageView)
                .load(url)
                .apply(options == null ? RequestOptions.circleCropTransform() : options.circleCrop())
                .into(imageView);
    }
}
