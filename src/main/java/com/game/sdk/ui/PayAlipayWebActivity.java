/*
 * Hosts a payment web page. onCreate wraps a PayAlipayWebView, pushes its content view and
 * registers the activity under "PayAlipayWebActivity". onDestroy releases its WebView through
 * YTSDKManager and unregisters it. Pressing back reports a cancelled payment to the listener kept
 * on ChargeNewActivity before closing.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.PayAlipayWebView;

/**
 * 显示webview界面
 */
@SuppressLint("NewApi")
public class PayAlipayWebActivity extends BaseActivity {
    PayAlipayWebView alipayWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alipayWebView = new PayAlipayWebView(this);
        this.pushView2Stack(alipayWebView.getContentView());
        ActivityTaskManager.getInstance().putActivity("PayAlipayWebActivity", this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alipayWebView != null) {
            YTSDKManager.DestroyWebView(alipayWebView.webview);
        }
        ActivityTaskManager.getInstance().removeActivityCommon(this, "PayAlipayWebActivity");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        PaymentCallbackInfo payInfo = new PaymentCallbackInfo();
        // The amount comes from the view's charge_money, or 0.0 if the view was never built; msg
        // marks the outcome as cancelled even though it is sent through paymentSuccess.
        if (null != alipayWebView) {
            payInfo.money = alipayWebView.charge_money;
        } else {
            payInfo.money = 0.0;
        }
        payInfo.msg = "支付取消";
        if(null!=ChargeNewActivity.paymentListener)
            ChargeNewActivity.paymentListener.paymentSuccess(payInfo);
        super.onBackPressed();
        // Runs after super.onBackPressed has begun finishing this activity, and also drops the
        // ChargeNewActivity entry from the registry.
        ActivityTaskManager.getInstance().removeActivityCommon(this, "ChargeNewActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
