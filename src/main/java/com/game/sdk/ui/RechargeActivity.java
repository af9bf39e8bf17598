/*
 * Shows a recharge screen built from a RechargeView, fills it with pay settings and coupons, and
 * hands the outcome of a payment to RechargeCallBackActivity. When a user with a member id is
 * present, onCreate starts a chain of two loads: first the pay config (rates and a detail map),
 * then the coupon list, and only then is the view given data. Results come back in two ways:
 * onActivityResult (a picked card, or a payment result in the extras) and onPayResult (a result
 * code string). Each payment path starts the callback screen with a status extra and then removes
 * this screen from ActivityTaskManager. Because rechargeView is cleared in onDestroy, every late
 * callback checks it before use.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CardBean;
import com.game.sdk.pay.PayApi;
import com.game.sdk.pay.PayConfigCallback;
import com.game.sdk.pay.PayOrderInfo;
import com.game.sdk.pay.PayStateListener;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.Logger;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.view.RechargeView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class RechargeActivity extends BaseActivity
{
	/**
	 * Created in onCreate and set to null in onDestroy, so the async callbacks and
	 * onActivityResult test it before calling into it.
	 */
	private RechargeView rechargeView;
	/**
	 * Both rates stay 0.0 until a config load succeeds; if the config fails, setData is never
	 * called.
	 */
	private double rebateRate = 0.0;
	private double platformCoinRate = 0.0;
	/**
	 * Holds the last coupon list from a successful load and is sent to the view even when a later
	 * coupon load fails.
	 */
	private ArrayList<CardBean> cardList;
	
	/**
	 * Requests the pay config, then the coupon list. The view is filled only after the coupon
	 * request returns, whether it succeeds or fails, so platformCoinRate and rebateRate are
	 * already set from the config when setData runs.
	 */
	public void getPayConfig(){
		PayApi.loadUserAssets(RechargeActivity.this, new PayConfigCallback() {
			
			@Override
			public void onConfigLoaded(PayOrderInfo order) {
				platformCoinRate = order.getPer();
				rebateRate = order.getIntegralRebateRate();
				// Stores the config's detail map in a static field of YTAppService, so it outlives
				// this screen.
				YTAppService.paramCache = order.getDetailMap();
				PayApi.loadCoupons(RechargeActivity.this, order, new PayStateListener() {
					
					@Override
					public void onPaySuccess(PayOrderInfo order) {
						cardList = order.getCards();
						// The screen may have closed (and dropped its view) before the reply.
						if (rechargeView != null)
							rechargeView.setData(cardList,platformCoinRate,rebateRate);
					}
					
					@Override
					public void onPayFailure(PayOrderInfo order) {
						// On coupon failure the view still gets both rates. cardList
						// keeps its previous value, which is null on the first load.
						if (rechargeView != null)
							rechargeView.setData(cardList,platformCoinRate,rebateRate);
					}
				});
				
			}
			
			// A config failure leaves the view without rates or coupons, because the coupon
			// request is only made from onConfigLoaded.
			@Override
			public void onConfigFailed(String url) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The card-selection path needs both codes to equal 1234; any other pair is handled as a
		// payment result.
		if( resultCode==1234 && requestCode==1234 )
		{
			if (data != null)
			{
				// The extra may be absent, in which case null is passed to selectCard as is.
				CardBean cardBean = (CardBean) data.getSerializableExtra("selectCardBean");
				
				if (rechargeView != null)
					rechargeView.selectCard(cardBean);
			}
		}
		else
		{
			if (data == null)
			{
				// With no result data this returns early, so super.onActivityResult is skipped for
				// this case.
				ActivityTaskManager.getInstance().removeActivity("ChargeActivity");
				return;
			}
			
			if (data.getExtras() != null)
			{
				String result = data.getExtras().getString("resultCode");
				// The match ignores case, so "SUCCESS" also succeeds, while a missing or empty
				// resultCode takes the failure branch.
				if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("success"))
				{
					Intent intent = new Intent(RechargeActivity.this, RechargeCallBackActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("status", 9000);
					startActivity(intent);
					ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
				}
				else
				{
					// 支付失败
					Intent intent = new Intent(RechargeActivity.this, RechargeCallBackActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("status", 0);
					startActivity(intent);
					ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
				}
			}
			// Only reached when data is non-null; when it has no extras, nothing happens but this
			// call.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A touch outside the window finishes the screen.
		this.setFinishOnTouchOutside(true);
		
		rechargeView = new RechargeView(this);
		this.pushView2Stack(this.rechargeView.getContentView());
		// Registered under the same key that every payment path later passes to removeActivity.
		ActivityTaskManager.getInstance().putActivity("RechargeActivity", this);
		// Without user info or a member id nothing is loaded, and the view stays empty.
		if (YTAppService.userInfo != null && ToolsUtil.isNotNull(YTAppService.userInfo.mem_id)) {
			getPayConfig();
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
		ActivityTaskManager.getInstance().removeActivityCommon(this, "RechargeActivity");
		// Cleared after super.onDestroy so that coupon callbacks arriving later skip setData.
		rechargeView = null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean state = false;
		// 拦截返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			Logger.msg("点击了返回");
			finish();
			state = true;
		}
		else
		{
			state = super.onKeyDown(keyCode, event);
		}
		return state;
	}
	
	public void onPayResult(String result, String resultInfo, String extraInfo)
	{
		
		// "00" (compared ignoring case) is the only result that takes the success branch; null or
		// empty results fall to the failure branch.
		if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("00")){
		
			// 支付后台成功
			Intent intent = new Intent(this, RechargeCallBackActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("status", 9000);
			startActivity(intent);
			ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
		}else{
			
			// For "01" or "03" the extraInfo text is shown first. The Toast uses the application
			// context, so it can outlive this screen.
			if ("01".equals(result) || "03".equals(result))
			{
				Toast.makeText(getApplication(), extraInfo, Toast.LENGTH_SHORT).show();
			}
			
			// 支付后台失败
			Intent intent = new Intent(this, RechargeCallBackActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("status", 0);
			startActivity(intent);
			ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
		}
	}
}
