package com.game.sdk.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Host of the SDK screens: each shows one BaseView.
 */
public class BaseActivity extends FragmentActivity {

    public void pushView2Stack(View view) {
        setContentView(view);
    }
}
