/*
 * Shows a MeUpdataPasswordView as the only content of a ViewHostActivity screen.
 */
package com.game.sdk.ui;

import com.game.sdk.view.BaseView;
import com.game.sdk.view.MeUpdataPasswordView;

public class MeUpdatePasswordActivity extends ViewHostActivity {

	@Override
	protected BaseView createView() {
		return new MeUpdataPasswordView(this);
	}
}
