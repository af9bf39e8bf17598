/*
 * Shows a general web page in an activity that closes when touched outside. onCreate wraps a
 * PubWebView and registers under "PubWebActivity"; onDestroy destroys its WebView through
 * YTSDKManager, then unregisters. Permission results for PermissionUtils.REQUESTCODE are only
 * logged.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.YTSDKManager;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.Logger;
import com.game.sdk.util.PermissionUtils;
import com.game.sdk.view.PubWebView;

/**
 * 显示webview界面
 * 
 */
@SuppressLint("NewApi")
public class PubWebActivity extends BaseActivity {

	PubWebView pubWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setFinishOnTouchOutside(true);// 点击外部dialog可以消失
		pubWebView = new PubWebView(this);

		this.pushView2Stack(pubWebView.getContentView());
		ActivityTaskManager.getInstance().putActivity("PubWebActivity", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pubWebView is set in onCreate; the check skips releasing the WebView if it was never
		// built.
		if (pubWebView != null) {
			YTSDKManager.DestroyWebView(pubWebView.webview);
		}
		// The key must match the one passed to putActivity in onCreate.
		ActivityTaskManager.getInstance().removeActivityCommon(this, "PubWebActivity");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The phone call permission result is only logged; an empty grantResults counts as
		// refused.
		if (requestCode == PermissionUtils.REQUESTCODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Logger.msg("允许打电话权限");
			} else {
				Logger.msg("拒绝打电话权限");
			}
		}

	}
}
