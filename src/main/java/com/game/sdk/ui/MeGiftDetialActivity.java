/*
 * Shows one gift's details, built from the "giftbean" extra and the "position" extra, which is -1
 * when absent.
 */
package com.game.sdk.ui;

import com.game.sdk.bean.GiftBean;
import com.game.sdk.view.BaseView;
import com.game.sdk.view.MeGiftDetialView;

public class MeGiftDetialActivity extends ViewHostActivity {

	@Override
	protected BaseView createView() {
		GiftBean gift = (GiftBean) getIntent().getSerializableExtra("giftbean");
		return new MeGiftDetialView(this, gift, getIntent().getIntExtra("position", -1));
	}
}
