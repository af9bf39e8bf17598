/*
 * Shows a MeUpdateCheckPhoneView as the only content of a ViewHostActivity screen.
 */
package com.game.sdk.ui;

import com.game.sdk.view.BaseView;
import com.game.sdk.view.MeUpdateCheckPhoneView;

public class MeUpdateCheckPhoneActivity extends ViewHostActivity {

	@Override
	protected BaseView createView() {
		return new MeUpdateCheckPhoneView(this);
	}
}
