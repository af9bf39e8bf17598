/*
 * Shows a web page inside the SDK window, with a title bar whose left button steps back through
 * web history and whose right button closes the activity. The constructor reads the url and title
 * extras from the host activity's intent, builds the WebView and its script bridge, then installs
 * the client and loads the page. Each load inside the view first goes through syncCookie, which
 * replaces the cookie store with the session values for the game site. Cache mode follows network
 * state after each finished page. The title decides when the loading dialog appears and where back
 * leads once history runs out.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.WindowJavaScriptInterface;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;

public class PubWebView extends BaseView {

	public static final String TAG = "PubWebView";
	private RelativeLayout titleLeftLayout, titleRightLayout;
	private TextView titleName;
	private LinearLayout webContainer;
	public WebView webview;
	/**
	 * Empty until getIntent copies the url extra; it is the first page loaded and the address the
	 * cookies are set against in syncCookie.
	 */
	private String url = "";
	/**
	 * Empty until getIntent copies the title extra; besides the title bar, it decides the loading
	 * dialog in onPageStarted and the back target in startlast.
	 */
	private String title = "";
	private Activity activity;
	private Intent intent;

	public PubWebView(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout",
				"new_webview"), null);

		// A screen-view value of 1 passes true as the first setViewHeight flag; any other value
		// passes false.
		if (YTSDKManager.getInstance(activity).getScreenView() == 1) {
			setViewHeight(this.activity, true, false);
		} else {
			setViewHeight(this.activity, false, false);
		}
		
		setTitlebackground(this.activity);

		// Order matters: inItData needs url and title from getIntent and the views and webview
		// from inItView.
		getIntent();
		inItView();
		inItData();

	}

	/**
	 * Online, pages use the normal cache rules; offline, cached copies are used before trying the
	 * network.
	 */
	private void updateCacheMode(final WebView webview) {
		if (NetworkImpl.isNetWorkConneted(webview.getContext())) {
			webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}

	public void back() {
		if (webview != null) {
			if (webview.canGoBack()) {
				// Steps back through history favour the cached copy; onPageFinished then sets the
				// mode again from the network state.
				webview.getSettings().setCacheMode(
						WebSettings.LOAD_CACHE_ELSE_NETWORK);
				webview.goBack();
			} else {

				// With no history left, or no webview at all, leaving the page is handed to
				// startlast.
				startlast();
			}
		} else {
			startlast();
		}
	}

	@Override
	public View getContentView() {

		return rootView;
	}

	public void getIntent() {
		intent = activity.getIntent();
		if (intent != null) {
			// Each extra is copied only when present, so a missing one keeps the empty default
			// rather than null.
			if (intent.getStringExtra("url") != null) {
				url = intent.getStringExtra("url");
			}
			if (intent.getStringExtra("title") != null) {
				title = intent.getStringExtra("title");
			}
		}
	}

	public void inItData() {

		titleName.setText(title);

		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logger.msg("onPageFinished");
				updateCacheMode(webview);
				// Closes the loading dialog opened by onPageStarted; errors from the dialog helper
				// are only logged.
				if (!TextUtils.isEmpty(url)) {
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						Log.e("catch", "err: ", e);
					}
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logger.msg("onPageStarted");

				if (!TextUtils.isEmpty(url)) {
					// By operator precedence this is true for exactly the two titles compared;
					// those pages get the dialog only for game-site URLs, while every other title
					// gets it for any non-empty URL, in both cases only if no dialog is already
					// showing.
					if(!TextUtils.isEmpty(title) && "攻略".equals(title) || "消息".equals(title)){
						if (url.contains("app.gamesite.example") && !DialogUtil.isShowing()) {
							DialogUtil.showDialog(activity, "加载中...");
						}
					}else{
						if (!DialogUtil.isShowing()) {
							DialogUtil.showDialog(activity, "加载中...");
						}
					}
				}
			}

			@Override
			public void onReceivedError(WebView webView, int errorCode,
					String description, String failingUrl) {
				// The view is hidden on a load error so the failed page is not shown; nothing in
				// this class makes it visible again.
				webview.setVisibility(View.GONE);
				Log.e("gamesdk", "onReceivedError加载异常 " + "code = "
						+ errorCode);
				super.onReceivedError(webView, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView webView,
					SslErrorHandler sslErrorHandler, SslError sslError) {
				super.onReceivedSslError(webView, sslErrorHandler, sslError);
				Log.e("gamesdk", "onReceivedSslError " + "code = "
						+ "证书校验");
				// The handler is cancelled, so a page with a certificate error does not load.
				sslErrorHandler.cancel();
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.msg("shouldOverrideUrlLoading");
				// Only the page's own site (and the game site its cookies are for) opens here,
				// beside the SDK's script bridge; any other link goes to the browser.
				String host = Uri.parse(url).getHost();
				// When the page url is empty its host is null, so only game-site links then stay
				// in this view; a link with no host always opens externally.
				if (host == null || !(host.equals(Uri.parse(PubWebView.this.url).getHost())
						|| host.equals("app.gamesite.example"))) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Cookies are rewritten before each load inside the view, and returning true stops
				// the WebView's own handling because loadUrl has already started the request.
				syncCookie();
				webview.loadUrl(url);
				return true;
			}
		});
		updateCacheMode(webview);
		// Cookies are set before the first load so the initial request carries the session.
		syncCookie();
		webview.loadUrl(url);
		webview.requestFocus();

	}

	@SuppressLint("SetJavaScriptEnabled")
	public void inItView() {

		titleLeftLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_left_linear"));
		titleName = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "title_name"));
		titleRightLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_right"));
		webContainer = (LinearLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "web_lin"));
		// The WebView is built in code from the application context and is attached only if the
		// web_lin container exists in the layout.
		webview = new WebView(activity.getApplicationContext());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.getSettings().setAppCacheEnabled(false);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		WindowJavaScriptInterface wjsi = new WindowJavaScriptInterface(activity);
		// Pages can call WindowJavaScriptInterface through the script name yyjyou, which relies on
		// JavaScript being turned on above.
		webview.addJavascriptInterface(wjsi, "yyjyou");
		if (webContainer != null) {
			webContainer.addView(webview);
		}

		titleLeftLayout.setOnClickListener(this);
		titleRightLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The right button finishes the activity at once without going through startlast.
		if (v.getId() == titleLeftLayout.getId()) {
			back();
		} else if (v.getId() == titleRightLayout.getId()) {
			activity.finish();
		}

	}

	public void startlast() {
		// The activity is dropped from the task manager list first; four titles return to the
		// float menu and one to the user center, while any other title gets only the removal.
		ActivityTaskManager.getInstance().removeActivity("PubWebActivity");
		if (title.equals("消息")
				|| title.equals("攻略")
				|| title.equals("论坛")
				|| title.equals("客服")) {
			FloatWindowManager.getInstance(activity).backToMenu(activity);
		} else if (title.equals("我的消息")) {
			FloatWindowManager.getInstance(activity).backToUserCenter(activity);
		}
	}

	public void syncCookie() {
		// A missing stored session gives an empty JSESSIONID value.
		String sessionId = YTSDKManager.preferencesUtil
				.getStringValue(YTAppService.sessionCookieName, "");
		try {
			CookieSyncManager.createInstance(activity);
			CookieManager cookieManager = CookieManager.getInstance();
			// Every existing cookie is removed on each call, so only the two set below remain for
			// the next request.
			cookieManager.removeAllCookie();
			cookieManager.setAcceptCookie(true);
			// Both cookies are scoped to the game-site domain with path /, and are set against
			// url.
			cookieManager.setCookie(url, "JSESSIONID=" + sessionId
					+ "; domain=app.gamesite.example; path=/");
			Logger.msg("cookie=JSESSIONID=" + sessionId
					+ "; domain=app.gamesite.example; path=/");
			cookieManager.setCookie(url, "HUOSHUID=" + GetDataImpl.PHPSESSID
					+ "; domain=app.gamesite.example; path=/");
			cookieManager.getCookie(url);
			// sync flushes the cookie store; any exception along the way is only logged, and the
			// page still loads.
			CookieSyncManager.getInstance().sync();

		} catch (Exception e) {
			Log.e("catch", "err: ", e);
		}
	}

}
