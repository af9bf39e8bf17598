/*
 * Hosts a full-screen web page whose address comes from the launching intent's clientUrl extra.
 * The constructor reads the URL first because initWebView loads it immediately, then binds the
 * back button and the progress bar. Link navigation stays inside the same WebView, and page
 * progress drives the progress bar until it reaches 100. The back button finishes the activity.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.game.sdk.util.MResource;

public class FullwebView extends BaseView {

    private Activity activity;
    private WebView webView;
    private ImageView backButton;
    private ProgressBar progressBar;
    private String url;

    public FullwebView(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "new_full_webview"), null);
        readUrl();
        initWebView();
        initViews();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "web_lin"));
        // The WebView is built on the application context and added to the web_lin container. If
        // that container is missing, the page still loads but is not attached.
        webView = new WebView(activity.getApplicationContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        if (linearLayout != null)
            linearLayout.addView(webView);

        webView.loadUrl(url);
        // Loading the URL in the same view and returning true keeps link navigation inside this
        // WebView instead of handing it elsewhere.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // Example: progress 40 shows the bar at 40, and progress 100 hides it. When the bar is
            // null nothing happens, and the superclass call is skipped too.
            public void onProgressChanged(WebView view, int progress) {
                if (progressBar != null) {
                    if (progress == 100)
                        progressBar.setVisibility(View.GONE);
                    else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                    }
                    super.onProgressChanged(view, progress);
                }
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "full_back"));
        progressBar = (ProgressBar) rootView.findViewById(MResource.getIdByName(activity, "id", "progressBar"));
        backButton.setOnClickListener(this);
    }

    private void readUrl() {
        if (activity != null)
            url = activity.getIntent().getStringExtra("clientUrl");
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (backButton != null && v.getId() == backButton.getId()) {
            activity.finish();
        }

    }

}
