// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate): written from this project's calls; not the library's code.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/** Told when the registered layout is on the auth page; findViewById searches that layout. */
public abstract class AbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void setRootView(View view) {
        rootView = view;
    }
}
