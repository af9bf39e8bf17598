/*
 * Shows the FloatView menu as a dialog and publishes itself through the static instance field. It
 * requests cms info only when not in debug mode, and finishes on the first back press.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.YTAppService;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.FloatView;
import com.game.sdk.view.LoginView;

@SuppressLint("NewApi")
public class FloatActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared only on a destroy that runs while ActivityTaskManager.destroy is
	 * true, so it can still point at a finished activity.
	 */
	public static FloatActivity instance = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		instance = FloatActivity.this;
		FloatView floatView = new FloatView(this);
		pushView2Stack(floatView.getContentView());
		ActivityTaskManager.getInstance().putActivity("FloatActivity", this);
		checkCmsInfo();
	}

	/**
	 * 非调试模式下获取 cms 信息
	 */
	private void checkCmsInfo() {
		if (!YTAppService.isDebug) {
			LoginView.cmsinfo(this, null);
		}

	}

	protected void onDestroy() {
		super.onDestroy();

		// While ActivityTaskManager.destroy is false, this destroy keeps the registration and
		// instance. It sets the flag back to true, so the next destroy cleans up.
		if (ActivityTaskManager.destroy) {
			ActivityTaskManager.getInstance().removeActivityCommon(this,
					"FloatActivity");
			instance = null;
		} else {
			ActivityTaskManager.destroy = true;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the activity; returning true stops default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

}
