/*
 * Sends payment-server requests for the SDK's pay screens: user info and balances, ptb in/out
 * records, ptb recharge create and pay, game prop order create and pay, and a coupon load. The
 * request methods build a ParamJson through a private builder, fill in the common fields tagged
 * with an interface name, and serialise it as the request body. A CommResponseTask then runs on
 * YTAppService.threadPool and reports to the caller's InitResultListener. When offline they show a
 * toast and dismiss the shared DialogUtil dialog. getDefaultPayType and getPayWayValue read the
 * shared YTAppService.paramCache, which PayDispatcher uses to choose how to pay.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;
import com.game.sdk.cmsnet.CommonParamFiller;
import com.game.sdk.cmsnet.task.CommResponseTask;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayApi {
	/**
	 * Sends the user's id and token when YTAppService.userInfo is set; without it only the common
	 * fields tagged "info" go out, and the toString() of the result becomes the body in
	 * requestInfo.
	 */
	private static Object buildInfoParams() {
		ParamJson param = new ParamJson();
		if (YTAppService.userInfo != null) {
			param.setUserid(YTAppService.userInfo.mem_id);
			param.setUser_token(YTAppService.userInfo.user_token);
		}
		CommonParamFiller.fillCommonParams(param, "info");
		return param.buildParams();
	}

	/**
	 * The page number becomes text by concatenation, so page 2 is sent as "2"; status goes out
	 * unchanged as the pay status filter.
	 */
	private static Object buildPtbRecordParams(int page,
			String status) {
		ParamJson param = new ParamJson();
		if (YTAppService.userInfo != null) {
			param.setUserid(YTAppService.userInfo.mem_id);
			param.setUser_token(YTAppService.userInfo.user_token);
		}
		param.setPage(page + "");
		param.setPaystatus(status);
		CommonParamFiller.fillCommonParams(param, "getPtbInOutRecord");
		return param.buildParams();
	}

	/**
	 * Used by payPtbRecharge: gmMoney becomes amount, and sendCode and payWay are copied as given
	 * before the "rechargePtbPay" common fields are added.
	 */
	private static Object buildPtbRechargeParams(String gmMoney,
			String memId, String payWay, String sendCode) {
		ParamJson param = new ParamJson();
		param.setAmount(gmMoney);
		param.setSendcode(sendCode);
		param.setPayway(payWay);
		// The user id field carries memId, and no token is sent for this interface.
		param.setUserid(memId);
		CommonParamFiller.fillCommonParams(param, "rechargePtbPay");
		return param.buildParams();
	}

	/**
	 * Unlike the info and record builders, id and token come from the arguments, not
	 * YTAppService.userInfo; price fills amount and roleId fills role.
	 */
	private static Object buildGamePropsCreateParams(
			String price,
			String memId,
			String token,
			String server,
			String product_name,
			String product_desc,
			String attach,
			String roleId) {
		ParamJson param = new ParamJson();
		param.setServer(server);
		param.setProductname(product_name);
		param.setProductdesc(product_desc);
		param.setAttach(attach);
		param.setAmount(price);
		param.setRole(roleId);
		param.setUserid(memId);
		param.setUser_token(token);
		CommonParamFiller.fillCommonParams(param, "gamePropsCreate");
		return param.buildParams();
	}

	/**
	 * Returns the first key of the inner map cached under interfaceName, or "" when the cache is
	 * null or empty. Which key comes first depends on that map's iteration order; PayDispatcher
	 * treats the result as a pay type such as "8" or "10".
	 */
	public static String getDefaultPayType(String interfaceName) {
		String payType = "";
		if (YTAppService.paramCache != null
				&& YTAppService.paramCache.size() > 0) {
			Map<String, String> map = YTAppService.paramCache
					.get(interfaceName);
			Set<Entry<String, String>> entrySet = map.entrySet();
			// Only the first entry is read; the loop exits at once.
			for (Entry<String, String> entry : entrySet) {
				payType = entry.getKey();
				break;
			}
		}
		return payType;
	}

	/**
	 * Returns the value stored for interfaceType inside the interfaceName map, or "" with a null
	 * or empty cache; PayDispatcher compares it with "h5" to pick the web-page flow.
	 */
	public static String getPayWayValue(String interfaceName,
			String interfaceType) {
		String interfaceSignature = "";
		if (YTAppService.paramCache != null
				&& YTAppService.paramCache.size() > 0) {
			Map<String, String> map = YTAppService.paramCache
					.get(interfaceName);
			interfaceSignature = map.get(interfaceType);
		}
		return interfaceSignature;
	}

	/**
	 * Shows no dialog of its own. When offline it also passes 1 and a null result to
	 * Util.netResponseCommHandler with the listener, which no other request method here does.
	 */
	public static void queryPtbRecord(int page, String status,
			Activity activity, InitResultListener listener) {
		if (NetworkImpl.isNetWorkConneted(activity)) {
			String requestUrl = "https://sdk.paycenter.example/sdk/ptb/get_ptb_inout_record.php";
			String jString = buildPtbRecordParams(page, status).toString();
			CommResponseTask responseTask = new CommResponseTask(activity,
					"RechargeActivity", true, listener);
			// The four trailing flags are the same in every request in this class.
			responseTask.executeOnExecutor(YTAppService.threadPool, activity,
					requestUrl, jString, true, true, true, true);
		} else {
			DialogUtil.dismissDialogOnly();
			Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
			Util.netResponseCommHandler(activity, "RechargeActivity", 1, null,
					true, listener);
		}
	}

	/**
	 * Fetches info.php and copies its fields into a PayOrderInfo: ptb_remain, per, gmb_remain, ger
	 * and integral_rebate_rate.
	 */
	public static void loadUserAssets(final Activity activity,
			final PayConfigCallback callback) {
		// A null rc or blank data closes the dialog with a no-data toast; only keys present in the
		// reply are copied, so absent ones keep PayOrderInfo's defaults.
		requestInfo(activity, "获取用户资源", new InitResultListener() {
			public void onInitSuccess(ResultCode rc) {
				if (rc == null) {
					DialogUtil.dismissDialogOnly();
					Util.showNetFailToast(activity, "无数据", rc);
				} else {
					PayOrderInfo payOrderInfo = new PayOrderInfo();
					String objString = rc.data;
					// Blank data ends like no reply: the dialog closes with a toast.
					if ((ToolsUtil.isNotNull(objString))) {
						JSONObject jobj;
						try {
							jobj = new JSONObject(objString);
							if (jobj.has("ptb_remain")) {
								payOrderInfo.setPtbRemain(jobj
										.getString("ptb_remain"));
							}
							if (jobj.has("per")) {
								payOrderInfo.setPer(jobj.getDouble("per"));
							}
							if (jobj.has("gmb_remain")) {
								payOrderInfo.setGmbRemain(jobj
										.getString("gmb_remain"));
							}
							if (jobj.has("ger")) {
								payOrderInfo.setGer(jobj
										.getDouble("ger"));
							}
							if (jobj.has("integral_rebate_rate")) {
								payOrderInfo.setIntegralRebateRate(jobj
										.getDouble("integral_rebate_rate"));
							}
							if (jobj.has("gmversion")) {
								JSONObject obj = null;
								// optJSONObject returns null instead of throwing when gmversion is
								// not an object, and that null is what GmVersionBean then
								// receives.
								obj = jobj.optJSONObject("gmversion");
								GmVersionBean gm = new GmVersionBean(obj);
								payOrderInfo.setGmVersion(gm);
							}
							// Pay-way map, keyed "alipay" for entry a and "weixin" for entry b
							// under "and"; each value maps the id, as text, to its type.
							// {"and":{"a":{"id":3,"type":"h5"}}} yields {"alipay":{"3":"h5"}}, and
							// a missing id becomes "0" through optInt.
							TreeMap<String, HashMap<String, String>> payTypeMap = new TreeMap<String, HashMap<String, String>>();
							if (jobj.has("payway20190507")) {
								JSONObject objPayway = jobj
										.getJSONObject("payway20190507");
								if (objPayway.has("and")) {
									JSONObject objAnd = objPayway
											.getJSONObject("and");
									if (objAnd.has("a")) {
										JSONObject aObj = objAnd
												.getJSONObject("a");
										HashMap<String, String> hap = new HashMap<String, String>();
										String type = aObj.optString("type");
										hap.put(String.valueOf(aObj.optInt("id")), type);
										payTypeMap.put("alipay", hap);
									}
									if (objAnd.has("b")) {
										JSONObject aObj = objAnd
												.getJSONObject("b");
										HashMap<String, String> hap = new HashMap<String, String>();
										String type = aObj.optString("type");
										hap.put(String.valueOf(aObj.optInt("id")), type);
										payTypeMap.put("weixin", hap);
									}
								}
								// Set whenever the pay-way block exists, even if "and" is absent
								// and the map stays empty; without the block no detail map is set.
								payOrderInfo.setDetailMap(payTypeMap);
							}
							// Only a fully parsed reply reaches the callback, and this path leaves
							// the loading dialog open; every failure path in this method dismisses
							// it.
							callback.onConfigLoaded(payOrderInfo);
						} catch (JSONException e) {
							Log.e("catch", "err: ", e);
							DialogUtil.dismissDialogOnly();
							Toast.makeText(activity, "数据解析错误", 0).show();
						}
					} else {
						DialogUtil.dismissDialogOnly();
						Util.showNetFailToast(activity, "无数据", rc);
					}
				}
			}

			@Override
			public void onInitFail(ResultCode rc) {
				DialogUtil.dismissDialogOnly();
				if (rc != null) {
					Util.showNetFailToast(activity, "无数据", rc);
				}
			}
		});
	}

	public static void requestInfo(Activity activity, String msg,
			InitResultListener listener) {
		if (NetworkImpl.isNetWorkConneted(activity)) {
			// The loading dialog is shown only when online; offline, a toast appears and any open
			// dialog is dismissed instead.
			DialogUtil.showDialog(activity, true, "加载中...");
			String requestUrl = "https://sdk.paycenter.example/sdk/info.php";
			String jString = buildInfoParams().toString();
			CommResponseTask responseTask = new CommResponseTask(activity,
					"ChargeNewActivity", true, listener);
			responseTask.executeOnExecutor(YTAppService.threadPool, activity,
					requestUrl, jString, true, true, true, true);
		} else {
			Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
			DialogUtil.dismissDialogOnly();
		}
	}

	/**
	 * Initialises the plugin with the activity and pays with mhtSignature alone; an exception is
	 * printed to standard output rather than passed to receivePayResult.
	 */
	public static void payWithIpaynow(Activity activity, String orderInfo,
			String mhtSignature, String mhtSignType,
			ReceivePayResult receivePayResult) {
		try {
			IpaynowPlugin plugin = IpaynowPlugin.getInstance()
					.init(activity);
			plugin.unCkeckEnvironment();
			plugin.setCallResultReceiver(receivePayResult).pay(mhtSignature);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public static void loadCoupons(final Context context,
			final PayOrderInfo orderInfo, final PayStateListener listener) {
		// Requires a user with a non-blank mem_id; otherwise the dialog closes, a re-login toast
		// shows and no request is made.
		if (YTAppService.userInfo == null || !ToolsUtil.isNotNull(YTAppService.userInfo.mem_id)) {
			DialogUtil.dismissDialogOnly();
			Toast.makeText(context, "请您重新登录", Toast.LENGTH_SHORT).show();
			return;
		}
		CouponRequester.requestCoupon(YTAppService.userInfo.mem_id,
				YTAppService.userInfo.user_token, YTAppService.sdkAppId, context, "获取用户代金券",
				"0", "0", "1", "", new InitResultListener() {
					@Override
					public void onInitSuccess(ResultCode rc) {
						// Blank data gives an empty card list, and a parse error keeps the cards
						// read so far; either way the cards are set and success is reported before
						// the dialog closes.
						String cards = rc.data;
						ArrayList<CardBean> datas = new ArrayList<CardBean>();
						if ((ToolsUtil.isNotNull(cards))) {
							JSONArray array;
							try {
								array = new JSONArray(cards);
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.optJSONObject(i);
									CardBean bean = new CardBean(obj);
									datas.add(bean);
								}
							} catch (JSONException e) {
								Log.e("catch", "err: ", e);
							}
						}
						orderInfo.setCards(datas);
						listener.onPaySuccess(orderInfo);
						DialogUtil.dismissDialogOnly();
					}

					@Override
					public void onInitFail(ResultCode rc) {
						// Failure reports the same orderInfo without setting its cards.
						listener.onPayFailure(orderInfo);
						DialogUtil.dismissDialogOnly();
					}
				});
	}

	/**
	 * Shows a loading dialog and posts only amount and user id; PayDispatcher.startGamePropsPay
	 * calls this before the pay step.
	 */
	public static void createPtbRecharge(Context context, String memId,
			String gmMoney, InitResultListener listener) {
		if (NetworkImpl.isNetWorkConneted(context)) {
			DialogUtil.showDialog(context, "加载中...");
			String requestUrl = "https://sdk.paycenter.example/sdk/order/rechargeptb/create.php";
			String jString = buildPtbCreateParams(gmMoney, memId)
					.toString();
			CommResponseTask responseTask = new CommResponseTask(context,
					"RechargeActivity", true, listener);
			responseTask.executeOnExecutor(YTAppService.threadPool, context,
					requestUrl, jString, true, true, true, true);
		} else {
			DialogUtil.dismissDialogOnly();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows no dialog of its own; PayDispatcher.startPtbRecharge calls it and dismisses the dialog
	 * in every callback branch.
	 */
	public static void payPtbRecharge(Context context, String memId,
			String gmMoney, String payWay, String sendCode,
			InitResultListener listener) {
		if (NetworkImpl.isNetWorkConneted(context)) {
			String requestUrl = "https://sdk.paycenter.example/sdk/order/rechargeptb/pay.php";
			String jString = buildPtbRechargeParams(gmMoney, memId,
					payWay, sendCode).toString();
			CommResponseTask responseTask = new CommResponseTask(context,
					"RechargeActivity", true, listener);
			responseTask.executeOnExecutor(YTAppService.threadPool, context,
					requestUrl, jString, true, true, true, true);
		} else {
			DialogUtil.dismissDialogOnly();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	// reserved and reservedExtra are not sent with the request
	public static void createGameOrder(Context context, String memId,
			String token, String gmMoney, String reserved,
			String reservedExtra, String server,
			String product_name, String product_desc, String attach,
			String roleId, InitResultListener listener) {
		// gmMoney goes to amount, memId to userid, token to user_token and roleId
		// to role.
		if (NetworkImpl.isNetWorkConneted(context)) {
			DialogUtil.showDialog(context, "加载中...");
			String requestUrl = "https://sdk.paycenter.example/sdk/order/game/create.php";
			String jString = buildGamePropsCreateParams(gmMoney, memId,
					token, server, product_name, product_desc, attach,
					roleId).toString();
			CommResponseTask responseTask = new CommResponseTask(context,
					"ChargeNewActivity", true, listener);
			responseTask.executeOnExecutor(YTAppService.threadPool, context,
					requestUrl, jString, true, true, true, true);
		} else {
			DialogUtil.dismissDialogOnly();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Body for createPtbRecharge: amount and user id plus the "rechargePtbCreate" common fields,
	 * with no token set.
	 */
	private static Object buildPtbCreateParams(String gmMoney, String memId) {
		ParamJson param = new ParamJson();
		param.setAmount(gmMoney);
		param.setUserid(memId);
		CommonParamFiller.fillCommonParams(param, "rechargePtbCreate");
		return param.buildParams();
	}

	/**
	 * Same fields as buildPtbRechargeParams, tagged "gamePropsPay" for payGameProps.
	 */
	private static Object buildGamePropsPayParams(String gmMoney,
			String memId, String payWay, String sendCode) {
		ParamJson param = new ParamJson();
		param.setAmount(gmMoney);
		param.setSendcode(sendCode);
		param.setPayway(payWay);
		param.setUserid(memId);
		CommonParamFiller.fillCommonParams(param, "gamePropsPay");
		return param.buildParams();
	}

	public static void payGameProps(Context context, String memId,
			String gmMoney, String payWay, String sendCode,
			InitResultListener listener) {
		if (NetworkImpl.isNetWorkConneted(context)) {
			// This request shows its own payment-in-progress dialog before sending.
			DialogUtil.showDialog(context, "正在支付请求...");
			String requestUrl = "https://sdk.paycenter.example/sdk/order/game/pay.php";
			String jString = buildGamePropsPayParams(gmMoney, memId,
					payWay, sendCode).toString();
			CommResponseTask responseTask = new CommResponseTask(context,
					"ChargeNewActivity", true, listener);
			responseTask.executeOnExecutor(YTAppService.threadPool, context,
					requestUrl, jString, true, true, true, true);
		} else {
			DialogUtil.dismissDialogOnly();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
}
