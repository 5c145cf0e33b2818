/*
 * A WebView from the com.tencent.smtt.sdk library that turns on JavaScript for every instance
 * inflated from XML.
 */
package com.brarovex.library.weights;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class TBSWebView extends WebView {

    public TBSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
