/*
 * Runs a web checkout in a WebView and confirms the result with the server. The constructor reads
 * the payment URL, order id, order type, payway and amount from the hosting activity's Intent,
 * builds the WebView, shows a progress dialog and loads the URL. The WebViewClient sends
 * payment-app URLs to the system and reloads other navigations with a fixed Referer. On the
 * "djsdk" + sdkAppId + "://" callback URL it calls qureyOrderbyId. That query reports to
 * ChargeNewActivity.paymentListener for game orders or to RechargeCallBackActivity otherwise,
 * closing the payment activities by name. getIntent must run first, because inItView and inItData
 * read payway.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.sdk.TouTiaoUtil;
import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.OrderCmsClient;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.ui.RechargeCallBackActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;

import java.util.HashMap;
import java.util.Map;

public class PayAlipayWebView extends BaseView {

	private Activity activity;
	public WebView webview;
	public static final String TAG = "PubWebView";
	private Intent intent;
	private String url="";
	private LinearLayout webContainer;

	/**
	 * Empty-string defaults keep the payway.equals calls and the query arguments non-null when an
	 * extra is missing.
	 */
	private String orderId="";
	private String orderType="";
	private String payway="";
	/**
	 * Read only on Android 4.4.3 and 4.4.4; it starts true, so the first ordinary navigation there
	 * is wrapped in a script redirect.
	 */
	private boolean redirected = true;

	/**
	 * From the "charge_money" extra, 0.0 if absent; passed back in both success and error
	 * callbacks.
	 */
	public double charge_money;



	public PayAlipayWebView(Activity activity)
	{
		this.activity = activity;
		inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView=inflater.inflate(MResource.getIdByName(activity, "layout", "pay_wx_webview"), null);
		getIntent();
		inItView();
		inItData();

	}

	@Override
	public View getContentView() {

		return rootView;
	}

	public void getIntent(){

		// A missing string extra leaves its field at the default.
		intent=activity.getIntent();
		if (intent!=null) {

			if (intent.getStringExtra("url") != null) {
				url = intent.getStringExtra("url");
			}
			if (intent.getStringExtra("orderId") != null) {
				orderId = intent.getStringExtra("orderId");
			}
			if (intent.getStringExtra("orderType") != null) {
				orderType = intent.getStringExtra("orderType");
			}
			if (intent.getStringExtra("payway") != null) {
				payway = intent.getStringExtra("payway");
			}

			charge_money=intent.getDoubleExtra("charge_money",0.00);


		}

	}

	public void inItData(){

		// Only the dialog text depends on payway. The dialog stays up until a payment app is
		// launched, an ordinary navigation is handled or the order query returns.
		if (payway.equals("alipay")){
			DialogUtil.showDialog(activity, "正在请求支付宝支付");
		}
		else{
			DialogUtil.showDialog(activity, "正在请求微信支付");
		}

		webview.loadUrl(url);

		webview.setWebViewClient(new WebViewClient() {
			// 当产生一个新的Url请求时执行下面代码
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.startsWith("djsdk"+YTAppService.sdkAppId+"://")) {

					qureyOrderbyId();

				} else if (url.startsWith("weixin://wap/pay?") ||url.startsWith("http://weixin/wap/pay")||url.startsWith("alipays:")||url.startsWith("alipay")){				

					try {

						DialogUtil.dismissDialogOnly();

                        // Hands the URL to whichever installed app handles it. If none does,
                        // startActivity throws; the catch closes this activity and shows a toast,
                        // and the method still returns true.
                        Intent intentWx = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

						activity.startActivity(intentWx);

						return true;
					} catch (Exception e) {
						ActivityTaskManager.getInstance().removeActivity(
								"PayAlipayWebActivity");
						Toast.makeText(activity,
								"发起支付失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
				else {

					// On these two releases, the first ordinary navigation loads a small HTML page
					// at a fixed base URL whose script sets window.location to the target.
					// redirected then becomes false, and every later navigation returns false so
					// the WebView loads it directly.
					if ("4.4.3".equals(Build.VERSION.RELEASE)
                            || "4.4.4".equals(Build.VERSION.RELEASE)){

						if (!redirected){
							redirected = false;
                            return redirected;
						}
						view.loadDataWithBaseURL("https://www.paygate.example" ,
                                "<script>window.location.href=\"" +url + "\";</script>"  ,
                                "text/html" , "utf-8", null);
						redirected = false;
					}
					else {

                        // Other releases reload the URL with a Referer header and return true, so
                        // the WebView does not also load it without the header.
                        Map extraHeaders = new HashMap();

                        extraHeaders.put("Referer", "https://www.paygate.example");


                        view.loadUrl(url, extraHeaders);
					}

					DialogUtil.dismissDialogOnly();
				}
				return true;
			}
		});
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	public void inItView(){
		
		webContainer = (LinearLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "web_lin"));

		// Built from the application context and added to web_lin in code; without that container
		// the WebView is never attached.
		webview = new WebView(activity.getApplicationContext());

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		webview.setLayoutParams(mParams);
		// Visible only for alipay; for other payways the page loads hidden behind the progress
		// dialog.
		if (payway.equals("alipay")){
			webview.setVisibility(View.VISIBLE);
		}
		else{
			webview.setVisibility(View.GONE);
		}

		webview.getSettings().setJavaScriptEnabled(true);

		if (webContainer!=null){
			webContainer.addView(webview);
		}




	}
		
	@Override
	public void onClick(View arg0) {
		
		
	}
	
	
	
	//查询订单
    public void qureyOrderbyId(){

        DialogUtil.showDialog(activity, "正在查询支付结果,请稍后...");

        OrderCmsClient.getInstance(activity).queryOrderStatus(activity, orderId, orderType, new InitResultListener() {

            @Override
            public void onInitSuccess(ResultCode resultcode) {
               DialogUtil.dismissDialogOnly();

                if(resultcode!=null){
                    // Only code 1 counts as paid; any other code in the success callback just
                    // dismisses the dialog.
                    if(resultcode.code == 1){
                        if (orderType != null && orderType.equals("game")){

                        	 //更新用户信息
                        	LoginView.getsdkUserInfo(activity, null, null, "update");
                             // Game order paid: user info is refreshed, ischarge flagged, the
                             // listener given charge_money, a purchase report sent and both
                             // activities of this flow closed.
                             ChargeNewView.ischarge = true;

                            PaymentCallbackInfo	returnPayInfo =new PaymentCallbackInfo();
                            returnPayInfo.money=charge_money;
                            returnPayInfo.msg="支付成功";
                            if (ChargeNewActivity.paymentListener != null) {

                       		   ChargeNewActivity.paymentListener.paymentSuccess(returnPayInfo);

                   	        }
                            
                            TouTiaoUtil.reportPurchase("payOrder","元宝","weixin",true,String.valueOf(charge_money));

                            ActivityTaskManager.getInstance().removeActivity(
                           		 "PayAlipayWebActivity");
                            ActivityTaskManager.getInstance().removeActivity(
                            		"ChargeNewActivity");
                            
                        }
                        else
                        {

                            // Non-game orders close the recharge screens, show the server message
                            // and open RechargeCallBackActivity with status 9000; the failure
                            // branch sends status 0.
                            ActivityTaskManager.getInstance().removeActivity(
                                    "PayAlipayWebActivity");
                            ActivityTaskManager.getInstance().removeActivity(
                            		"RechargeActivity");

                            Toast.makeText(activity, resultcode.msg , Toast.LENGTH_SHORT).show();
                            
                             Intent intent = new Intent(activity, RechargeCallBackActivity.class);
                             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                             intent.putExtra("status", 9000);
                             activity.startActivity(intent);
                        }

                    }

                }

            }

            @Override
			public void onInitFail(ResultCode resultcode) {
				DialogUtil.dismissDialogOnly();
				// A null result closes only this activity with a generic toast; ischarge and the
				// listener are left untouched.
				if(resultcode!=null){
                    if (orderType != null && orderType.equals("game")){

                        // Mirrors success for game orders, passing the server code, message and
                        // amount to paymentError before closing both activities.
                        ChargeNewView.ischarge = false;
						PaymentErrorMsg errMsg=new PaymentErrorMsg();
						errMsg.code=resultcode.code;
						errMsg.msg=resultcode.msg;
						errMsg.money=charge_money;

						if (ChargeNewActivity.paymentListener != null) {

							ChargeNewActivity.paymentListener.paymentError(errMsg);

						}


                        ActivityTaskManager.getInstance().removeActivity(
                                "PayAlipayWebActivity");
                        ActivityTaskManager.getInstance().removeActivity(
                        		"ChargeNewActivity");


                    }else
                    {
                        ActivityTaskManager.getInstance().removeActivity(
                                "PayAlipayWebActivity");
                        ActivityTaskManager.getInstance().removeActivity(
                        		"RechargeActivity");

                         Toast.makeText(activity, resultcode.msg , Toast.LENGTH_SHORT).show();
 						 Intent intent = new Intent(activity, RechargeCallBackActivity.class);
                         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         intent.putExtra("status", 0);
                         activity.startActivity(intent);
                    }

                }else{
                    ActivityTaskManager.getInstance().removeActivity(
                            "PayAlipayWebActivity");
                    Toast.makeText(activity,
                            "支付出错", Toast.LENGTH_SHORT).show();

                }

            }
        });
    }


}
