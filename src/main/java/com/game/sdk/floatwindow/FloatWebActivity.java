/*
 * Builds a title bar with a close button above a JavaScript-enabled WebView entirely in code, then
 * loads the intent's url with every field of the ParamJson extra appended as a URL-encoded query
 * string. Back steps through the page history before it closes the screen. On destroy the WebView
 * is detached and destroyed and the float ball is shown again, so every way out of the page brings
 * the ball back.
 */
package com.game.sdk.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.ParamJson;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * A page of the float ball's menu (user centre, gift centre, support): the url with the common
 * request fields, so the page knows the user. Closing it shows the ball again.
 */
public class FloatWebActivity extends Activity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFFF8A00);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setTextColor(0xFFFFFFFF);
        title.setPadding(24, 24, 24, 24);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(this);
        close.setText("关闭");
        close.setTextColor(0xFFFFFFFF);
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(v -> finish());
        bar.addView(close);
        root.addView(bar);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // With no params extra the url is loaded exactly as given.
        webView.loadUrl(withParams(getIntent().getStringExtra("url"), (ParamJson) getIntent().getSerializableExtra("params")));
    }

    private static String withParams(String url, ParamJson params) {
        if (params == null) {
            return url;
        }
        StringBuilder query = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        JSONObject fields = params.buildParams();
        try {
            for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
                String key = it.next();
                // Only values are encoded, keys go in as they are; a value "a b" becomes "a+b".
                query.append(key).append('=').append(URLEncoder.encode(fields.optString(key), "UTF-8"));
                // The "&" goes only between pairs, so the query never ends with one.
                if (it.hasNext()) {
                    query.append('&');
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    @Override
    public void onBackPressed() {
        // The page's own history is used up first; only then does back close the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // DestroyWebView removes the view from its parent before destroying it; the ball shown
        // next was hidden while this page was open.
        YTSDKManager.DestroyWebView(webView);
        FloatWindow.show();
        super.onDestroy();
    }
}
