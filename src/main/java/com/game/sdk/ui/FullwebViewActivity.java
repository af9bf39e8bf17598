/*
 * Full-screen, untitled activity that shows a FullwebView as its only content.
 */
package com.game.sdk.ui;

import android.os.Bundle;
import android.view.Window;

import com.game.sdk.view.FullwebView;

public class FullwebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is added, which is why this runs
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		FullwebView fullwebView = new FullwebView(FullwebViewActivity.this);
		pushView2Stack(fullwebView.getContentView());
	}

}
