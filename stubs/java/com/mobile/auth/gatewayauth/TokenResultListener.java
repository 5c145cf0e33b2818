// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth.TokenResultListener): written from this project's calls; not the library's code.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
