/*
 * Shows a CardView dialog whose mode comes from the MY_CARD_ACTIVITY extra and, when a "list"
 * extra is present, fills it with that card list. The activity is registered under "CardActivity"
 * in ActivityTaskManager from onCreate until onDestroy.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.bean.CardBean;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.Logger;
import com.game.sdk.view.CardView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CardActivity extends BaseActivity {

	public static final String MY_CARD_ACTIVITY = "MY_CARD_ACTIVITY";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		// A missing extra gives false.
		boolean isFromMyCard = getIntent().getBooleanExtra(MY_CARD_ACTIVITY, false);
		CardView cardView = new CardView(this,isFromMyCard);
		pushView2Stack(cardView.getContentView());
        ActivityTaskManager.getInstance().putActivity("CardActivity", this);

		 // 传入了卡券列表时交给 cardView 显示
		 if (getIntent().getSerializableExtra("list") != null) {
			 // The "list" extra must be an ArrayList of CardBean, or this cast throws; "type" and
			 // "selectmoney" may be null.
			 ArrayList<CardBean> list = (ArrayList<CardBean>) getIntent().getSerializableExtra("list");
			 String selectmoney = getIntent().getStringExtra("selectmoney");
			 cardView.setList(list,
					 getIntent().getStringExtra("type"), selectmoney);
		 }
	}
	 

	protected void onDestroy() {
		super.onDestroy();
        ActivityTaskManager.getInstance().removeActivityCommon(this, "CardActivity");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so holding the key does not call finish()
		// repeatedly; returning true consumes it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Logger.msg("点击了返回");
			finish();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

}
