/*
 * Recharge screen: onCreate builds ChargeNewView and, only when a user with a non-empty mem_id is
 * logged in, loads data in two chained steps. PayApi.loadUserAssets supplies balances and rates,
 * then PayApi.loadCoupons supplies coupons, and only then does the view get setData followed by
 * inItData. These fields are written to the saved-state Bundle and read back when the activity is
 * recreated. Pressing back reports a cancellation with code 6000 through the static
 * paymentListener.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.pay.PayApi;
import com.game.sdk.pay.PayConfigCallback;
import com.game.sdk.pay.PayOrderInfo;
import com.game.sdk.pay.PayStateListener;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.Logger;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.view.ChargeNewView;

import java.util.ArrayList;

/**
 * 充值界面
 */
@SuppressLint("NewApi")
public class ChargeNewActivity extends BaseActivity {

	/**
	 * These defaults ("" balances, 0 rates) are what the view gets if it is populated before
	 * loading succeeds.
	 */
	private String ptbRemain = "";
	private String gmbRemain = "";
	private double per = 0;
	private double ger = 0;
	private double integralRebateRate = 0;
	public ChargeNewView chargeNewView;
	/**
	 * Static, so it outlives this activity instance and must be assigned by outside code before
	 * back is pressed.
	 */
	public static OnPaymentListener paymentListener;
	private GmVersionBean gmVersionBean = null;
	/**
	 * 通过 loadCoupons 取得的卡券列表, 随 setData 交给 chargeNewView
	 */
	private ArrayList<CardBean> cardBeans;

	/**
	 * The view is filled only inside the coupon callback, so on success the order is assets, then
	 * coupons, then setData, then inItData.
	 */
	public void getPayConfig() {
		PayApi.loadUserAssets(this, new PayConfigCallback() {
			@Override
			public void onConfigLoaded(PayOrderInfo orderInfo) {
				ptbRemain = orderInfo.getPtbRemain();
				gmbRemain = orderInfo.getGmbRemain();
				per = orderInfo.getPer();
				ger = orderInfo.getGer();
				integralRebateRate = orderInfo.getIntegralRebateRate();
				// Replaces the global parameter cache with this order's detail map on every
				// successful load.
				YTAppService.paramCache = orderInfo.getDetailMap();
				PayApi.loadCoupons(ChargeNewActivity.this, orderInfo, new PayStateListener() {
					@Override
					public void onPaySuccess(PayOrderInfo orderInfo) {
						cardBeans = orderInfo.getCards();
						chargeNewView.setData(ptbRemain, per, gmbRemain, ger, integralRebateRate,
								gmVersionBean, cardBeans);
						chargeNewView.inItData();
					}

					@Override
					public void onPayFailure(PayOrderInfo orderInfo) {
						// A coupon failure still shows balances; cardBeans keeps any earlier list
						// and is null on the first load.
						chargeNewView.setData(ptbRemain, per, gmbRemain, ger, integralRebateRate,
								gmVersionBean, cardBeans);
						chargeNewView.inItData();
					}
				});
			}
			@Override
			public void onConfigFailed(String error) {
			}
		});
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		chargeNewView = new ChargeNewView(this);
		pushView2Stack(chargeNewView.getContentView());
		ActivityTaskManager.getInstance().putActivity("ChargeNewActivity",
				this);
		// Without a logged-in user or mem_id, nothing is loaded and the view keeps its initial
		// state.
		if (YTAppService.userInfo != null && ToolsUtil.isNotNull(YTAppService.userInfo.mem_id))
			getPayConfig();

	}

	protected void onDestroy() {
		super.onDestroy();
		ActivityTaskManager.getInstance().removeActivityCommon(this,
				"ChargeNewActivity");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Logger.msg("点击了返回");
			this.finish();
			// The static flag is reset before the listener is told, so the listener sees ischarge
			// as false.
			ChargeNewView.ischarge = false;
			PaymentErrorMsg errorMsg = new PaymentErrorMsg();
			// Code 6000 with money 0 marks a user cancel, as opposed to a payment failure.
			errorMsg.code = 6000;
			errorMsg.msg = "取消支付";
			errorMsg.money = 0;
			if (paymentListener != null)
				paymentListener.paymentError(errorMsg);
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Any exception while reading the bundle is swallowed, leaving the current field values;
		// cardBeans is not saved, so it stays as this instance holds it.
		try {
			gmVersionBean=(GmVersionBean) savedInstanceState.getSerializable("gmVersionBean");
			ptbRemain = savedInstanceState.getString("ptb_remain");
			gmbRemain = savedInstanceState.getString("gmb_remain");
			integralRebateRate = savedInstanceState.getDouble("integral_rebate_rate");
			per = savedInstanceState.getDouble("per");
			ger = savedInstanceState.getDouble("ger");
			if (chargeNewView != null)
				chargeNewView.setData(ptbRemain, per, gmbRemain, ger,
						integralRebateRate,gmVersionBean,cardBeans);
		} catch (Exception e) {

		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match those read in onRestoreInstanceState.
		outState.putSerializable("gmVersionBean", gmVersionBean);
		outState.putString("ptb_remain", ptbRemain);
		outState.putString("gmb_remain", gmbRemain);
		outState.putDouble("integral_rebate_rate", integralRebateRate);
		outState.putDouble("per", per);
		outState.putDouble("ger", ger);
	}
}
