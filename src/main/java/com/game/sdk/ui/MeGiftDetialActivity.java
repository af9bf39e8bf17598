package com.game.sdk.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import com.game.sdk.bean.GiftBean;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.MeGiftDetialView;

public class MeGiftDetialActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		GiftBean gift = (GiftBean) getIntent().getSerializableExtra("giftbean");
		pushView2Stack(new MeGiftDetialView(this, gift, getIntent().getIntExtra("position", -1)).getContentView());
		ActivityTaskManager.getInstance().putActivity("MeGiftDetialActivity", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTaskManager.getInstance().removeActivityCommon(this, "MeGiftDetialActivity");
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
