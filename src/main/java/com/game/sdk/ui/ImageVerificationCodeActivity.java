/*
 * Shows an ImageVerCodeView and registers itself under "ImageVerificationCodeActivity" from
 * onCreate until onDestroy.
 */
package com.game.sdk.ui;

import android.os.Bundle;

import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.ImageVerCodeView;

public class ImageVerificationCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushView2Stack(new ImageVerCodeView(this).getContentView());
		// This key must match the one passed to removeActivityCommon in onDestroy.
		ActivityTaskManager.getInstance().putActivity(
				"ImageVerificationCodeActivity", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTaskManager.getInstance().removeActivityCommon(this,
				"ImageVerificationCodeActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
