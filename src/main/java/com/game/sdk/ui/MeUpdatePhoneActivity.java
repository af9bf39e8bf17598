/*
 * Shows a MeUpdataPhoneView as the only content of a ViewHostActivity screen.
 */
package com.game.sdk.ui;

import com.game.sdk.view.BaseView;
import com.game.sdk.view.MeUpdataPhoneView;

public class MeUpdatePhoneActivity extends ViewHostActivity {

	@Override
	protected BaseView createView() {
		return new MeUpdataPhoneView(this);
	}
}
