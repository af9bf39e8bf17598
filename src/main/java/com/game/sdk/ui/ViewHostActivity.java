package com.game.sdk.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.BaseView;

/**
 * A dialog-style screen that shows one view. It registers in ActivityTaskManager under its class
 * name, the key its view removes when it goes back.
 */
abstract class ViewHostActivity extends BaseActivity {

	protected abstract BaseView createView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		pushView2Stack(createView().getContentView());
		ActivityTaskManager.getInstance().putActivity(getClass().getSimpleName(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTaskManager.getInstance().removeActivityCommon(this, getClass().getSimpleName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
