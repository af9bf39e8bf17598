/*
 * Shows a payment screen where the player picks Alipay or WeChat Pay for an amount taken from the
 * host activity's intent, then submits the order. The constructor inflates the layout and binds
 * the views in inItView. Only then does it read the intent in inItData, because inItData writes
 * the amount into moneyText. The rmethod field holds the current choice: icon clicks update it and
 * redraw through selectPaymentmethod, and the pay button passes it with the logged-in member id to
 * submitPayCharge. That method asks PayApi to create the order, then hands the returned order id
 * and pay link to PayManager.pay and closes the progress dialog.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.pay.PayApi;
import com.game.sdk.pay.PayManager;
import com.game.sdk.util.BitmapUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToolsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeNewPayView extends BaseView {

	private RelativeLayout titleLayout; // 导航
	private RelativeLayout titleLeftLayout; // 回退
	private RelativeLayout titleRightLayout; // 回退
	private TextView titleText; // 支付方式
	private TextView moneyText; // 金额

	private ImageView alipayIcon; // 支付宝 需要动态设置icon
	private ImageView weixinIcon; // 微信icon
	private ImageView alipaySelectedIcon; // 支付宝是否选中
	private ImageView weixinSelectedIcon; // 微信是否选中
	private Button payButton; // 支付按钮

	/**
	 * rmethod 支付方式weixin，alipay 金额 发送的虚拟物品编号 商品名称 商品简介
	 **/
	public String rmethod = "alipay";
	/**
	 * Parsed from the "calculation" extra. It stays 0 when ToolsUtil.isNotNull rejects that extra.
	 */
	public double amount;
	public String sendcode, productname, productdesc;

	/**
	 * The host activity supplies the intent extras, the resources and the inflater. It is finished
	 * when either title-bar button is pressed.
	 */
	private Activity activity;

	public ChargeNewPayView(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(
				MResource.getIdByName(this.activity, "layout", "new_pay_portrait"),
				null);

		// A screen-view setting of 1 passes true as the first setViewHeight flag; any other value
		// passes false.
		if (YTSDKManager.getInstance(this.activity).getScreenView() == 1) {
			setViewHeight(this.activity, true, true);
		} else {
			setViewHeight(this.activity, false, true);
		}

		setTitlebackground(this.activity);

		// inItView must run before inItData, since inItData writes the amount into moneyText,
		// which is only bound here.
		inItView();
		inItData();
	}

	@Override
	public View getContentView() {
		return rootView;
	}

	/**
	 * 初始化活动中的所有数据
	 */
	public void inItData() {
		String price = activity.getIntent().getStringExtra("calculation");
		if (ToolsUtil.isNotNull(price)) {
			// The extra arrives as text, so "6" parses to 6.0. A non-numeric value makes
			// parseDouble throw NumberFormatException out of the constructor.
			amount  = Double.parseDouble(price);
		}else {
			amount = 0;
		}
		sendcode = activity.getIntent().getStringExtra("sendcode");
		productname = activity.getIntent().getStringExtra("productname");
		productdesc = activity.getIntent().getStringExtra("productdesc");

		// For 6.0 the label reads "6.0元". At zero or below, the label keeps its layout text and
		// only a toast warns the player.
		if (amount > 0) {
			moneyText.setText(amount + "元");
		} else {
			Toast.makeText(activity, "支付金额必须大于0", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 标题栏
	 */
	public void inItTitle() {
		titleLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_relat"));
		// An alpha of 250 out of 255 leaves the title background almost opaque.
		titleLayout.getBackground().setAlpha(250);
		titleLeftLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_left_linear"));
		titleRightLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_right"));
		titleText = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "title_name"));
		titleText.setText("支付方式");
	}

	/**
	 * 初始化布局中的所有View
	 */
	public void inItView() {
		this.inItTitle();
		// The starting state mirrors rmethod's default "alipay": Alipay's check mark is visible
		// and its icon highlighted, while WeChat's icon uses its unselected drawable.
		alipaySelectedIcon = (ImageView) rootView.findViewById(MResource
				.getIdByName(activity, "id", "alipy_select"));
		BitmapUtil.setViewDrawable(activity, alipaySelectedIcon,
				MResource.getIdByName(activity, "drawable", "new_select_ico"));
		alipaySelectedIcon.setVisibility(View.VISIBLE);

		weixinSelectedIcon = (ImageView) rootView.findViewById(MResource
				.getIdByName(activity, "id", "weixin_select"));
		BitmapUtil.setViewDrawable(activity, weixinSelectedIcon,
				MResource.getIdByName(activity, "drawable", "new_select_ico"));

		alipayIcon = (ImageView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "Alipay"));
		BitmapUtil.setViewDrawable(activity, alipayIcon,
				MResource.getIdByName(activity, "drawable", "new_aplay_select"));
		weixinIcon = (ImageView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "weixin"));
		BitmapUtil.setViewDrawable(activity, weixinIcon,
				MResource.getIdByName(activity, "drawable", "new_weixin_noselect"));

		moneyText = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "pay_money"));
		payButton = (Button) rootView.findViewById(MResource.getIdByName(
				activity, "id", "pay_button"));

		// Both title-bar layouts share one handler, so the left and right buttons act the same in
		// onClick.
		titleLeftLayout.setOnClickListener(this);
		alipayIcon.setOnClickListener(this);
		weixinIcon.setOnClickListener(this);
		titleRightLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id, so each clickable view here needs an id distinct from the
		// others in the layout.
		if (v.getId() == titleLeftLayout.getId() || v.getId() == titleRightLayout.getId()) {

			activity.finish();

		} else if (v.getId() == alipayIcon.getId()) {

			// Clicking the method that is already selected changes nothing and skips the redraw.
			if (!rmethod.equals("alipay")) {
				rmethod = "alipay";
				selectPaymentmethod(rmethod);
			}

		} else if (v.getId() == weixinIcon.getId()) {

			if (!rmethod.equals("weixin")) {
				rmethod = "weixin";
				selectPaymentmethod(rmethod);
			}

		} else if (v.getId() == payButton.getId()) {

			// Without a logged-in user no order is sent. The amount is sent as text, so 6.0
			// becomes "6.0".
			if (YTAppService.userInfo == null) {
				Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
			} else {
				submitPayCharge(activity, YTAppService.userInfo.mem_id, ""
						+ amount, rmethod, sendcode);
			}
		}
	}

	/**
	 * 选择支付协议
	 */
	public void selectPaymentmethod(String rmethod) {
		// Only "alipay" and "weixin" change the views; any other value leaves both icons and check
		// marks as they are.
		if (rmethod.equals("alipay")) {
			alipaySelectedIcon.setVisibility(View.VISIBLE);
			BitmapUtil.setViewDrawable(activity, alipayIcon, MResource
					.getIdByName(activity, "drawable", "new_aplay_select"));
			weixinSelectedIcon.setVisibility(View.GONE);
			BitmapUtil.setViewDrawable(activity, weixinIcon, MResource
					.getIdByName(activity, "drawable", "new_weixin_noselect"));
		} else if (rmethod.equals("weixin")) {
			alipaySelectedIcon.setVisibility(View.GONE);
			BitmapUtil.setViewDrawable(activity, alipayIcon, MResource
					.getIdByName(activity, "drawable", "new_aplay_noselect"));
			weixinSelectedIcon.setVisibility(View.VISIBLE);
			BitmapUtil.setViewDrawable(activity, weixinIcon, MResource
					.getIdByName(activity, "drawable", "new_weixin_select"));
		}
	}

	/**
	 * 提交支付
	 */
	public void submitPayCharge(final Activity activity, String mem_id,
			final String total_amount, String rmethod, final String sendcode) {
		// An empty member id stops here with a toast, before any request is made.
		if (!ToolsUtil.isNotNull(mem_id)) {
			Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The order request carries the value that PayApi.getDefaultPayType returns for the
			// chosen method, not the raw UI name.
			final String payMethod = PayApi.getDefaultPayType(rmethod);
			PayApi.payGameProps(activity, mem_id, total_amount + "", payMethod,
					sendcode, new InitResultListener() {

						@Override
						public void onInitSuccess(ResultCode code) {

							String data = code.data;
							// Without response data nothing is paid and only the dialog is closed.
							if (ToolsUtil.isNotNull(data)) {
								try {
									final JSONObject jsondata = new JSONObject(
											data);
									String orderId = "";
									String paylink = "";
									// The keys "a" and "b" hold the order id and the pay link. A
									// missing key leaves its value as an empty string, which is
									// still passed on.
									if (jsondata.has("a")) {
										orderId = jsondata.getString("a");
									}
									if (jsondata.has("b")) {
										paylink = jsondata.getString("b");
									}
									Logger.msg("SDK的===" + orderId + "__" + paylink);

									// The method the order was created with, even if another is
									// selected before the response arrives.
									PayManager.pay(activity, rmethod, paylink,
											orderId, total_amount);
									DialogUtil.dismissDialogOnly();
								} catch (JSONException e) {
									Log.e("catch", "err: ", e);
									DialogUtil.dismissDialogOnly();
								}
							} else {
								DialogUtil.dismissDialogOnly();
							}
							DialogUtil.dismissDialogOnly();
						}

						@Override
						public void onInitFail(ResultCode code) {
							// On failure the only effect here is closing the progress dialog; no
							// message is shown.
							DialogUtil.dismissDialogOnly();
						}
					});
		}

	}
}
