/*
 * Shows a MeRealNameIDView as the only content of a ViewHostActivity screen.
 */
package com.game.sdk.ui;

import com.game.sdk.view.BaseView;
import com.game.sdk.view.MeRealNameIDView;

public class MeRealNameIDActivity extends ViewHostActivity {

	@Override
	protected BaseView createView() {
		return new MeRealNameIDView(this);
	}
}
