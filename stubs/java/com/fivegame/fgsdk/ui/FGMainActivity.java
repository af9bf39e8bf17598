/*
 * Stand-in for the platform library (com.fivegame.*), which can't be had.
 */
package com.fivegame.fgsdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fivegame.bean.TPLoginBean;
import com.fivegame.fgsdk.api.FGSDKApi;

import org.json.JSONObject;

/**
 * The game screen: a WebView for the game page, under a splash that stays until the first page
 * has loaded. Lifecycle and key events go to the game's onGame* methods; BACK is always consumed
 * here.
 */
public abstract class FGMainActivity extends Activity {

    public enum LoginMode {
        WEB, THIRDPARTY
    }

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        final ImageView splash = new ImageView(this);
        splash.setImageResource(getSplashResId());
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                splash.setVisibility(View.GONE);
            }
        });
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(splash, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        FGSDKApi.setActivity(this);
        onGameCreate(savedInstanceState);
        if (getLoginMode() == LoginMode.THIRDPARTY) {
            onThirdPartyLogin(getTPLoginBean());
        }
        String startUrl = getStartUrl();
        if (startUrl != null) {
            webView.loadUrl(startUrl);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        onGameStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onGameRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FGSDKApi.setActivity(this);
        webView.onResume();
        onGameResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        onGamePause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onGameStop();
    }

    @Override
    protected void onDestroy() {
        onGameDestroy();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onGameNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onGameActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        onGameBackPressed();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        onGameLowMemory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = onGameKeyDown(keyCode, event);
        return keyCode == KeyEvent.KEYCODE_BACK || handled || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = onGameKeyUp(keyCode, event);
        return keyCode == KeyEvent.KEYCODE_BACK || handled || super.onKeyUp(keyCode, event);
    }

    protected abstract TPLoginBean getTPLoginBean();

    protected abstract void onGameCreate(Bundle savedInstanceState);

    protected abstract void onGameStart();

    protected abstract void onGameRestart();

    protected abstract void onGameResume();

    protected abstract void onGamePause();

    protected abstract void onGameStop();

    protected abstract void onGameDestroy();

    protected abstract void onGameBackPressed();

    protected abstract void onGameLowMemory();

    protected abstract void onGameNewIntent(Intent intent);

    protected abstract boolean onGameKeyDown(int keyCode, KeyEvent event);

    protected abstract boolean onGameKeyUp(int keyCode, KeyEvent event);

    protected abstract String getStartUrl();

    protected abstract LoginMode getLoginMode();

    protected abstract void onGameActivityResult(int requestCode, int resultCode, Intent data);

    protected abstract int getSplashResId();

    protected abstract void onThirdPartyLogin(TPLoginBean bean);

    public abstract void onGameLogin(JSONObject data);

    public abstract void pay(String data);

    public abstract void openWebUrl(String webUrl);
}
