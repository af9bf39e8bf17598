/*
 * Shows a payment web page in an activity that stays open when touched outside. It builds a
 * PayWxWebView, registers under "PayWxWebActivity", and on destroy releases the WebView and
 * unregisters. On resume it checks the view's reonResume flag to query the order.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.YTSDKManager;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.PayWxWebView;

/**
 * 显示webview界面
 * 
 */

@SuppressLint("NewApi")
public class PayWxWebActivity extends BaseActivity {
	PayWxWebView wxWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setFinishOnTouchOutside(false);// 点击外部dialog不可以消失
		wxWebView = new PayWxWebView(this);
		this.pushView2Stack(wxWebView.getContentView());
		ActivityTaskManager.getInstance().putActivity("PayWxWebActivity", this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared right after the query, so each setting of reonResume yields one
		// order query on the next resume.
		if (wxWebView.reonResume) {
			wxWebView.qureyOrderbyId();
			wxWebView.reonResume = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wxWebView != null) {
			YTSDKManager.DestroyWebView(wxWebView.webview);
		}
		ActivityTaskManager.getInstance().removeActivityCommon(this, "PayWxWebActivity");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
