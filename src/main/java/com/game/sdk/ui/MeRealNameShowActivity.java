/*
 * Shows a MeRealNameShowView as the only content of a ViewHostActivity screen.
 */
package com.game.sdk.ui;

import com.game.sdk.view.BaseView;
import com.game.sdk.view.MeRealNameShowView;

public class MeRealNameShowActivity extends ViewHostActivity {

	@Override
	protected BaseView createView() {
		return new MeRealNameShowView(this);
	}
}
