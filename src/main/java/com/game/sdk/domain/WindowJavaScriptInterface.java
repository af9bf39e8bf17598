package com.game.sdk.domain;

import android.app.Activity;

/**
 * Object that the SDK's web pages reach in PubWebView. The pages call no method of it yet.
 */
public class WindowJavaScriptInterface {

    public WindowJavaScriptInterface(Activity activity) {
    }
}
