/*
 * Shows a GiftView dialog that is registered under "GiftActivity" while it lives. The first back
 * press finishes it.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.GiftView;

@SuppressLint("NewApi")
public class GiftActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		GiftView giftView = new GiftView(this);
		pushView2Stack(giftView.getContentView());
		ActivityTaskManager.getInstance().putActivity("GiftActivity", this);

	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears GiftView's callback on every destroy, before this activity is deregistered.
		GiftView.setGiftCallbackNull();
        ActivityTaskManager.getInstance().removeActivityCommon(this, "GiftActivity");

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			this.finish();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

}
