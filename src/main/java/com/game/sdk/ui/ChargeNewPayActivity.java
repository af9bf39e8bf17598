/*
 * Hosts ChargeNewPayView and handles the result returned by the payment screen it launches. A
 * "success" resultCode reports the purchase, refreshes user info and signals success; any other
 * result signals failure. Afterwards both this activity and ChargeNewActivity are removed through
 * ActivityTaskManager.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.sdk.TouTiaoUtil;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.Util;
import com.game.sdk.view.ChargeNewPayView;
import com.game.sdk.view.LoginView;

@SuppressLint("NewApi")
public class ChargeNewPayActivity extends BaseActivity {

	private  ChargeNewPayView payView;

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// With no result data, only this activity is closed; ChargeNewActivity stays open.
		if(data==null){
			ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
			return;
		}
		String payResult = data.getExtras().getString("resultCode");
		// Matching ignores case, so "SUCCESS" counts; a missing or empty value goes to the failure
		// branch.
		if (!TextUtils.isEmpty(payResult)
				&& payResult.equalsIgnoreCase("success")) {
			if(payView!=null)
			TouTiaoUtil.reportPurchase("payOrder", payView.productname,
			payView.rmethod, true, String.valueOf(payView.amount));

			// Refreshes the cached user info in "update" mode after a successful payment.
			LoginView.getsdkUserInfo(ChargeNewPayActivity.this, null, null,
					"update");
			if(payView!=null)
			Util.onNewPayReqSuc("支付成功", payView.amount,
					ChargeNewPayActivity.this);
		} else {
			if(payView!=null)
			Util.onNewPayReqFail("支付失败", payView.amount,
					ChargeNewPayActivity.this);

            ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
		}
		
		// Both branches end here, closing the pay screen and the recharge screen behind it.
		ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
		ActivityTaskManager.getInstance().removeActivity("ChargeNewActivity");

		super.onActivityResult(requestCode, resultCode, data);
	}
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		payView = new ChargeNewPayView(this);
		pushView2Stack(payView.getContentView());
		ActivityTaskManager.getInstance().putActivity("ChargeNewPayActivity",
				this);
	}

	protected void onDestroy() {
		super.onDestroy();
		ActivityTaskManager.getInstance().removeActivityCommon(this,
				"ChargeNewPayActivity");

	}

}
