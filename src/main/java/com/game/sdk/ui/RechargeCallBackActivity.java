/*
 * Shows a RechargeCallbackView as the only content of a ViewHostActivity screen.
 */
package com.game.sdk.ui;

import com.game.sdk.view.BaseView;
import com.game.sdk.view.RechargeCallbackView;

public class RechargeCallBackActivity extends ViewHostActivity {

	@Override
	protected BaseView createView() {
		return new RechargeCallbackView(this);
	}
}
