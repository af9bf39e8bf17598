/*
 * Shows a RechargeRecordView as the only content of a ViewHostActivity screen.
 */
package com.game.sdk.ui;

import com.game.sdk.view.BaseView;
import com.game.sdk.view.RechargeRecordView;

public class RechargeRecordActivity extends ViewHostActivity {

	@Override
	protected BaseView createView() {
		return new RechargeRecordView(this);
	}
}
