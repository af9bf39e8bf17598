/*
 * Runs the client side of a payment once PayApi has a server order. startGamePropsPay creates the
 * order, then startPtbRecharge requests pay data. It reads order id "a" and order info "b" from
 * the reply, and dispatchPay routes by payWay to payAlipay or payWeixin. There, the cached pay
 * type and value from PayApi pick an H5 web activity, the Alipay PayTask on a pool thread,
 * PayPlugin's H5 pay or the Ipaynow plugin. Amounts of zero or less skip payment and open
 * RechargeCallBackActivity with status 9000. SDK results come back through PayResultHandler to
 * RechargeView.callback or through RechargeActivity.onPayResult.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.ui.PayAlipayWebActivity;
import com.game.sdk.ui.PayWxWebActivity;
import com.game.sdk.ui.RechargeActivity;
import com.game.sdk.ui.RechargeCallBackActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;
import com.game.sdk.view.RechargeView;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDispatcher {
	/**
	 * 启动微信充值H5页面
	 * 
	 * @param orderId
	 *            订单Id
	 */
	private static void startWxWeb(final Activity activity, String orderId,
			double amount, String url) {
		// A null activity makes this a no-op. orderType is always "rechargeptb".
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, PayWxWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderType", "rechargeptb");
		intent.putExtra("payway", "weixin");
		intent.putExtra("charge_money", amount);
		activity.startActivity(intent);
	}

	/**
	 * 微信支付：按接口配置选择支付方式
	 */
	private static void payWeixin(Activity context, String interfaceName,
			String orderId, double amount, String url) {
		if (!Util.isWeixinAvilible(context)) {
			Toast.makeText(context, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();
			return;
		}
		String interfaceType = PayApi.getDefaultPayType(interfaceName);
		String interfaceSignature = PayApi.getPayWayValue(interfaceName,
				interfaceType);
		if (interfaceSignature.equals("h5")) {
			startWxWeb(context, orderId, amount, url);
			return;
		} else if (interfaceType.equals("8")) {
			payWxH5(context, orderId, amount, url);
			return;
		} else if (interfaceType.equals("10")) {
			payIpaynow(context, orderId, amount, url);
			return;
		}
	}

	/**
	 * With cached value "h5" the order info opens as a URL in PayAlipayWebActivity; otherwise
	 * PayTask.payV2, which blocks until the payment ends, runs as a ThreadPoolManager task.
	 */
	private static void payAlipay(Activity context, String interfaceName,
			final String orderinfo, String orderid, double amount) {
		String signature = PayApi.getPayWayValue(interfaceName,
				PayApi.getDefaultPayType(interfaceName));
		if (signature.equals("h5")) {
			Intent intent = new Intent(context, PayAlipayWebActivity.class);
			intent.putExtra("url", orderinfo);
			intent.putExtra("orderId", orderid);
			intent.putExtra("payway", "alipay");
			intent.putExtra("orderType", "rechargeptb");
			intent.putExtra("charge_money", amount);
			context.startActivity(intent);
			return;
		}
		// Created on the calling thread, so messages are handled on that thread's looper; the
		// caller must have one, such as the main thread.
		final PayResultHandler handler = new PayResultHandler(context, amount);
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(context);
				Map<String, String> result = payTask.payV2(orderinfo, true);
				Message msg = new Message();
				msg.what = 101;
				msg.obj = result;
				// The result map returns as message 101 after a one-second delay.
				handler.sendMessageDelayed(msg, 1000);
			}
		};
		ThreadPoolManager.getInstance().addTask(payRunnable);
	}

	/**
	 * Alipay callback that processes the result returned by Alipay
	 **/
	private static class PayResultHandler extends Handler {
		private Activity activity;
		private double amount;

		public PayResultHandler(Activity activity, double amount) {
			this.activity = activity;
			this.amount = amount;
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				Map<String, String> result = (Map<String, String>) msg.obj;
				RechargeView.callback(result);
			}
			super.handleMessage(msg);
		}
	}

	public static void startPtbRecharge(final Activity activity,
			final String memId, final String gmMoney, final String payWay,
			String sendCode) {
		if (!ToolsUtil.isNotNull(memId)) {
			Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT)
					.show();
			DialogUtil.dismissDialogOnly();
			return;
		}
		// The server receives the first cached key for payWay as payway, while dispatchPay still
		// gets payWay itself; with {"alipay":{"3":"h5"}}, "alipay" sends "3" and then runs
		// payAlipay.
		final String interfaceName = PayApi.getDefaultPayType(payWay);
		PayApi.payPtbRecharge(activity, memId, gmMoney + "",
				interfaceName, sendCode, new InitResultListener() {
					@Override
					public void onInitSuccess(ResultCode rc) {
						String objString = rc.data;
						if (ToolsUtil.isNotNull(objString)) {
							JSONObject jobj;
							try {
								jobj = new JSONObject(objString);
								String orderid = "";
								String orderInfo = "";
								// Missing "a" or "b" keys leave the order id or order info as "".
								if (jobj.has("a")) {
									orderid = jobj.getString("a");
								}
								if (jobj.has("b")) {
									orderInfo = jobj.getString("b");
								}
								// An amount of zero or less skips payment: the dialog closes,
								// RechargeCallBackActivity opens with status 9000 and this
								// activity finishes. "0" takes this path; "6" goes to dispatchPay.
								if (Double.parseDouble(gmMoney) <= 0) {
									DialogUtil.dismissDialogOnly();
									Intent intent = new Intent(activity,
											RechargeCallBackActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("status", 9000);
									activity.startActivity(intent);
									activity.finish();
								} else {
									dispatchPay(activity, payWay,
											orderInfo, orderid, gmMoney);
									DialogUtil.dismissDialogOnly();
								}
							} catch (JSONException e) {
								Log.e("catch", "err: ", e);
								DialogUtil.dismissDialogOnly();
							}
						} else {
							DialogUtil.dismissDialogOnly();
						}
					}

					@Override
					public void onInitFail(ResultCode rc) {
						DialogUtil.dismissDialogOnly();
					}
				});
	}

	public static void startGamePropsPay(final Activity activity,
			final String memId, final String gameMoney,
			final String gmMoney, final String payWay, final String sendCode) {
		if (!ToolsUtil.isNotNull(memId)) {
			Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// First creates the order with gameMoney; a non-blank reply then starts startPtbRecharge
		// with gmMoney, and the reply is not otherwise read.
		PayApi.createPtbRecharge(activity, memId, gameMoney + "",
				new InitResultListener() {
					@Override
					public void onInitSuccess(ResultCode rc) {
						String objString = rc.data;
						if (ToolsUtil.isNotNull(objString)) {
							try {
								startPtbRecharge(activity, memId,
										gmMoney, payWay, sendCode);
							} catch (Exception e) {
								Log.e("catch", "err: ", e);
								DialogUtil.dismissDialogOnly();
							}
						} else {
							DialogUtil.dismissDialogOnly();
						}
					}

					@Override
					public void onInitFail(ResultCode rc) {
						DialogUtil.dismissDialogOnly();
					}
				});
	}

	/**
	 * 微信H5支付
	 */
	private static void payWxH5(final Activity activity,
			final String orderNo, final double amount, String orderInfo) {
		// amount, orderInfo and orderNo fill the money, token id and out-trade-number fields, with
		// the WAP trade type.
		RequestMsg msg = new RequestMsg();
		msg.setMoney(amount);
		msg.setTokenId(orderInfo);
		msg.setOutTradeNo(orderNo);// 商户订单号
		// 微信WAPS支付
		msg.setTradeType(MainApplication.PAY_WX_WAP);
		PayPlugin.unifiedH5Pay(activity, msg);
	}

	/**
	 * 现在支付（Ipaynow）
	 */
	private static void payIpaynow(final Activity activity,
			final String orderId, final double amount, String orderInfo) {
		// orderId fills the orderInfo slot and orderInfo the mhtSignature slot, the one value
		// PayApi.payWithIpaynow passes to the plugin. Code "02" shows a cancel toast. Other
		// responses go to RechargeActivity.onPayResult, and a null one goes as empty strings.
		// Nothing happens for other activity types.
		PayApi.payWithIpaynow(activity, orderId, orderInfo, "这是备注信息",
				new ReceivePayResult() {
					@Override
					public void onIpaynowTransResult(
							ResponseParams responseParams) {
						if (responseParams != null
								&& "02".equals(responseParams.respCode)) {
							Toast.makeText(activity.getApplication(), "支付取消", Toast.LENGTH_SHORT)
									.show();
						} else if (responseParams != null) {
							if (activity instanceof RechargeActivity) {
								((RechargeActivity) activity).onPayResult(
										responseParams.respCode,
										responseParams.errorCode,
										responseParams.respMsg);
							}
						} else {
							if (activity instanceof RechargeActivity) {
								((RechargeActivity) activity).onPayResult("",
										"", "");
							}
						}
					}
				});
	}

	/**
	 * Only exact "alipay" or "weixin" start a payment, with the amount text parsed to a double
	 * first; any other value does nothing.
	 */
	private static void dispatchPay(Activity activity, String interfaceName,
			String orderinfo, String orderid, String gmMoney) {
		if (interfaceName.equals("alipay")) {
			payAlipay(activity, interfaceName, orderinfo, orderid,
					Double.parseDouble(gmMoney));
		} else if (interfaceName.equals("weixin")) {
			payWeixin(activity, interfaceName, orderid,
					Double.parseDouble(gmMoney), orderinfo);
		}
	}
}
