/*
 * Shows an announcement page in a WebView and reports its end to the host through an
 * OnJsClickBackListener. The constructor inflates the layout, builds the JsInteration bridge,
 * wires the WebView, then starts a background reachability check of YTAppService.announceUrl. That
 * check posts one message to messageHandler, which either loads the URL on the UI thread or calls
 * back(). An empty, unreachable or offline URL therefore ends in the listener's onBack rather than
 * a blank page. The close button and load errors end the same way, and http links open in
 * FullwebViewActivity.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;

public class NoticeView extends BaseView {

    private Activity activity;

    private LinearLayout closeButton;

    public WebView mWebView;

    private JsInteration jsInteraction;

    /**
     * Built during field initialization, so it is bound to the Looper of the thread running the
     * constructor; checkThread's messages are handled there.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            final String url = (String) msg.obj;
            // Only messages tagged 900 by checkAndLoadUrl are handled; arg2 carries the probe
            // result, 1 meaning the URL answered.
            if (msg.arg1 == 900) {
                if (msg.arg2 == 1)
                {
                    // The WebView is touched only on the UI thread, whichever thread the handler
                    // runs on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl(url);
                        }
                    });

                }
                else {
                    // Unreachable case: back() forwards to the listener's onBack and does nothing
                    // while no listener is set.
                    if (jsInteraction != null) {
                        jsInteraction.back();
                    } else {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            }
        }
    };

    public NoticeView(Activity activity)
    {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "sdk_notice_view"), null);
        if (YTSDKManager.getInstance(activity).getScreenView() == 1)
        {
            setViewHeight(activity, true, false);
        }
        else {
            setViewHeight(activity, false, false);
        }
        // Must exist before initViews, which registers this object as the page's JavaScript
        // bridge.
        jsInteraction = new JsInteration();
        initViews();
        loadNoticeUrl();
    }

    private void loadNoticeUrl()
    {
        String url = YTAppService.announceUrl;
        checkAndLoadUrl(url);
    }

    // Checks the url in the background and posts the result to the handler
    private void checkAndLoadUrl(final String url)
    {

        // Each call starts a new thread that always posts exactly one message. For example, an
        // empty announceUrl skips checkURL, leaves reachable false and posts arg2 = 0.
        Thread checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean reachable = false;
                if (!TextUtils.isEmpty(url) && NetworkImpl.isNetWorkConneted(activity))
                {
                    reachable = NetworkImpl.checkURL(url);
                }
                Message msg = new Message();
                msg.arg1 = 900;
                msg.obj = url;
                if (reachable)
                {
                    msg.arg2 = 1;
                }
                else {
                    msg.arg2 = 0;
                }
                messageHandler.sendMessage(msg);
            }
        });
        checkThread.start();

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews()
    {
        mWebView = (WebView) rootView.findViewById(MResource.getIdByName(activity, "id", "wv_notice"));
        closeButton = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "notice_close"));
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setBackgroundColor(0);
        // Page scripts reach the bridge as window.android; only methods marked
        // @JavascriptInterface, here back(), are callable from the page.
        mWebView.addJavascriptInterface(jsInteraction, "android");
        // webViewClient is a field initializer, so it is already built when the constructor
        // reaches initViews.
        mWebView.setWebViewClient(webViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Goes straight to the listener's onBack; with no listener set, the tap is ignored.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jsInteraction != null)
                {
                    if (jsInteraction.onListener != null)
                    {
                        jsInteraction.onListener.onBack();
                    }
                }
            }
        });
    }

    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // A failed page load ends the notice the same way the page's own back call does.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (jsInteraction != null)
            {
                jsInteraction.back();
            }
            else
            {
                if (activity != null)
                {
                    activity.finish();
                }
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean ret = false;

            // startsWith("http") already matches https URLs. Such links open in
            // FullwebViewActivity under "clientUrl", and returning true keeps the notice on its
            // page. Other schemes return false and load in place.
            if (url.startsWith("http") || url.startsWith("https"))
            {
                Intent intent = new Intent(activity, FullwebViewActivity.class);
                intent.putExtra("clientUrl", url);
                activity.startActivity(intent);
                return true;
            }

            return ret;

        }
    };

    public JsInteration getJsInteration()
    {
        return jsInteraction;
    }

    @Override
    public void onClick(View view) {

    }

    public class JsInteration
    {
        /**
         * Set through setOnJsClickBackListener and read by back(), the close button, and (via
         * back()) the load-error and unreachable paths.
         */
        public OnJsClickBackListener onListener;

        @JavascriptInterface
        public void back()
        {
            if (onListener != null)
            {
                onListener.onBack();
            }
        }

        public void setOnJsClickBackListener(OnJsClickBackListener l)
        {
            onListener = l;
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    public void onBack(){

    }


    public interface OnJsClickBackListener
    {
        public void onBack();
    }
}
