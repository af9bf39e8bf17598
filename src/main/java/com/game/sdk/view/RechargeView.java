/*
 * Runs a recharge screen with a grid of preset amounts plus a free-entry box, two payment-method
 * toggles, an optional voucher and a pay button. Every change of amount, voucher or rates goes
 * through updateMoneyDisplay, which checks the voucher threshold and then calls updatePayAmount
 * for the payable sum, coupon JSON and button text, and updateRebateText for the rebate points.
 * The fields rechargeAmount, payMoney, couponJson and payType hold the state that the pay button
 * hands to PayDispatcher.startGamePropsPay. setData supplies the vouchers and the coin and rebate
 * rates from outside, and selectCard applies a chosen voucher. The static callback reports a
 * payment result by opening RechargeCallBackActivity from the activity of the most recently built
 * view.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.CardBean;
import com.game.sdk.event.CardSyncListener;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.pay.PayDispatcher;
import com.game.sdk.ui.CardActivity;
import com.game.sdk.ui.RechargeCallBackActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.BitmapUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToolsUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * syncCard is left empty, so vouchers reach this view only through setData and selectCard.
 */
public class RechargeView extends BaseView implements CardSyncListener{
	
	private Activity activity;
	private RelativeLayout titleLeftLayout;
	private RelativeLayout titleRightLayout;
	private TextView yuwanText; //充值可得多少平台币文本
	private TextView shijiMoneyText; //实际支付金额文本
	private ImageView alipayIcon; //支付宝支付图标
	private ImageView weixinIcon; //微信支付图标
	private ImageView alipaySelectIcon; //支付宝支付选中图标
	private ImageView weixinSelectIcon; //微信支付选中图标
	private ScrollByGridView moneyGridView; //选中充值金额列表
	private Button rechargeButton; //立即充值按钮
	private RelativeLayout otherMoneyLayout; //其他金额输入框布局
	private EditText moneyEdit; //输入框
	private TextView cardNameText; //代金券名字文本
	private LinearLayout otherCardLayout; //选择其他代金券布局
	private TextView fanliJifenText; //返利积分文本
	private GridAdapter gridAdapter;
	
	/**
	 * Only "alipay" and "weixin" are ever assigned, by onClick, and updatePayTypeUI recognises
	 * only these two.
	 */
	private String payType = "alipay"; //默认alipay支付宝支付,weixin微信支付
	/**
	 * The value is 1 after the last grid tile is tapped and 2 after any other tile; the pay button
	 * re-reads the edit box only in mode 1.
	 */
	private int selectMode = 2; //1表示选择其他金额，2表示选择金额列表中的
	private String[] moneyOptions; //充值金额列表项
	/**
	 * Kept as a decimal integer string because updateMoneyDisplay parses it with Integer.parseInt.
	 */
	private String rechargeAmount = "30"; //充值金额  默认为30
	private CardBean selectedCard; //选择的代金券
	private ArrayList<CardBean> cards; //代金券列表
	private double rebateRate = 0.0; //返利比例
	/**
	 * Stays 0 until setData runs, but GridAdapter.getView replaces 0 with 10 when it draws a tile,
	 * so coin counts shown later use 10.
	 */
	private double platformCoinRate = 0.0; //平台比率
	/**
	 * Empty whenever no voucher is applied; otherwise it holds the output of buildCouponJson.
	 */
	private String couponJson = ""; //代金券参数
	private String payMoney = ""; //实际支付金额
	/**
	 * Static and overwritten by each construction, so callback always opens its result screen from
	 * the last RechargeView's activity.
	 */
	private static Activity currentActivity;
	
	/**
	 * inItView must run before inItData, because inItData sets the adapter on moneyGridView and
	 * its updateMoneyDisplay call writes to text views that inItView looks up.
	 */
	public RechargeView(Activity activity){
		this.activity = activity;
		currentActivity = this.activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rootView = this.inflater.inflate(MResource.getIdByName(this.activity, "layout", "new_recharge_portrait"), null);
		inItView();
		inItData();
		// A screen view mode of 1 passes true as the first flag to setViewHeight; any other mode
		// passes false.
		if(YTSDKManager.getInstance(this.activity).getScreenView() == 1){
			setViewHeight(this.activity, true, true);
		}else{
			setViewHeight(this.activity, false, true);
		}
		setTitlebackground(this.activity);
	}
	
	/**
	 * Returns a string shaped like {"coupon":{"id":"7","amount":"5.0"}}; if JSONObject.put throws,
	 * the error is logged and an empty string is returned.
	 */
	private String buildCouponJson(String couponId, String amount){
	    String json = "";
	    try {
	    	JSONObject obj = new JSONObject();
		    JSONObject counponObj = new JSONObject();
			counponObj.put("id", couponId);
			counponObj.put("amount", amount);
			obj.put("coupon", counponObj);
			json = obj.toString();
	    } catch (JSONException e) {
	    	Log.e("catch", "err: ", e);
	    }
	    return json;
	}
	
	@Override
	public View getContentView() {
		return this.rootView;
	}
	
	public void inItData() {
		//选中充值金额列表数据初始化
		moneyOptions = new String[] { "30", "50", "100", "200", "300", "500", "1000", "其他" };
		this.gridAdapter = new GridAdapter(activity, moneyOptions);
		this.moneyGridView.setAdapter(this.gridAdapter);

		// Fills the texts for the default 30 before setData has supplied rates, so the coin count
		// starts at 0.
		updateMoneyDisplay(rechargeAmount);
	}
	
	public void inItView() {
		RelativeLayout relativeLayout = (RelativeLayout) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "title_relat"));
		// 250 out of 255 leaves the title bar background almost opaque.
		relativeLayout.getBackground().setAlpha(250);
		this.titleLeftLayout = (RelativeLayout) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "title_left_linear"));
		this.titleRightLayout = (RelativeLayout) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "title_right"));
		
		TextView titleText = (TextView) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "title_name"));
		titleText.setText(MResource.getIdByName(this.activity, "string", "user_recharge"));
		
		this.yuwanText = (TextView) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "recharge_yuwan"));
		this.shijiMoneyText = (TextView) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "recharge_shijimoney"));
		// Both texts stay hidden, although updateMoneyDisplay and updatePayAmount keep writing to
		// them.
		this.yuwanText.setVisibility(View.GONE);
		this.shijiMoneyText.setVisibility(View.GONE);
		
		this.alipaySelectIcon = (ImageView) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "alipy_select"));
		BitmapUtil.setViewDrawable(this.activity, this.alipaySelectIcon, MResource.getIdByName(this.activity, "drawable", "new_select_ico"));
		// Alipay is shown as selected to match the default payType; the visibility of the WeChat
		// tick is not set here and stays as the layout defines it.
		this.alipaySelectIcon.setVisibility(View.VISIBLE);
		this.weixinSelectIcon = (ImageView) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "weixin_select"));
		BitmapUtil.setViewDrawable(this.activity, this.weixinSelectIcon, MResource.getIdByName(this.activity, "drawable", "new_select_ico"));
		
		this.alipayIcon = (ImageView) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "Alipay"));
		BitmapUtil.setViewDrawable(this.activity, this.alipayIcon, MResource.getIdByName(activity, "drawable", "new_aplay_select"));
		this.weixinIcon = (ImageView) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "weixin"));
		BitmapUtil.setViewDrawable(this.activity, this.weixinIcon, MResource.getIdByName(activity, "drawable", "new_weixin_noselect"));
		
		this.moneyGridView = (ScrollByGridView) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "money_gridview"));
		this.rechargeButton = (Button) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "recharge_button"));
		
		this.otherMoneyLayout = (RelativeLayout) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "orther_money"));
		this.moneyEdit = (EditText) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "money_edit"));
		this.cardNameText = (TextView) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "card_name"));
		this.otherCardLayout = (LinearLayout) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "orther_card"));
		this.fanliJifenText = (TextView) this.rootView.findViewById(MResource.getIdByName(this.activity, "id", "recharge_fanlijifen"));

		moneyEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// A 9-character entry only shows a toast and leaves rechargeAmount unchanged; a
				// shorter non-empty entry such as "1000" becomes the amount at once, and clearing
				// the box keeps the previous amount.
				String moneyStr = moneyEdit.getText().toString();
				if(moneyStr.length() == 9){
					Toast.makeText(activity, "已是最大充值金额", Toast.LENGTH_SHORT).show();	
				}else{
					if(ToolsUtil.isNotNull(moneyStr)){
						rechargeAmount = moneyStr;
						updateMoneyDisplay(rechargeAmount);
					}
				}
			}
		});

		moneyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a tile first moves the highlight, then either opens the free-entry box
				// or applies the tile's amount.
				if(moneyOptions == null){
					return;
				}
				if(gridAdapter != null){
					gridAdapter.setSelectedPosition(position);
					gridAdapter.notifyDataSetChanged();
				}
				String moneyStr = moneyOptions[position];
				// The free-entry tile switches to mode 1 without changing rechargeAmount; the
				// amount changes only once text is typed.
				if (position == (moneyOptions.length - 1)) {							
					otherMoneyLayout.setVisibility(View.VISIBLE);
					selectMode = 1;
				} else {
					if(ToolsUtil.isNotNull(moneyStr)){
						// Parsing and re-joining normalises the label, so "100" stays "100" and
						// only numeric tiles reach this line.
						int num = Integer.parseInt(moneyStr);
						rechargeAmount = "" + num;
						updateMoneyDisplay(rechargeAmount);
					}
					otherMoneyLayout.setVisibility(View.GONE);
					selectMode = 2;
				}
			}

		});
					
		// The view handles all six clicks itself, and onClick tells them apart by view id.
		this.titleLeftLayout.setOnClickListener(this);
		this.alipayIcon.setOnClickListener(this);
		this.weixinIcon.setOnClickListener(this);
		this.rechargeButton.setOnClickListener(this);
		this.titleRightLayout.setOnClickListener(this);
		this.otherCardLayout.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		
		if(v.getId() == this.titleLeftLayout.getId()){
			Log.i("title_left_linear", "Recharge返回了");
			// Back removes the recharge activity from the task manager and returns to the user
			// centre through the float window manager.
			ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
			FloatWindowManager.getInstance(activity).backToUserCenter(activity);
		
		} else if(v.getId() == this.titleRightLayout.getId()){
			activity.finish();
		
		} else if(v.getId() == this.alipayIcon.getId()){ //点击了支付宝图标
			// Tapping the method already chosen does nothing, which avoids reloading the icon
			// drawables.
			if(this.payType.equals("alipay")){
				return;
			}
			this.payType = "alipay";
			updatePayTypeUI(this.payType);
	
		
		} else if(v.getId() == this.weixinIcon.getId()){ //点击了微信图标
			if(this.payType.equals("weixin")){
				return;
			}
			this.payType = "weixin";
			updatePayTypeUI(this.payType);
		
		} else if(v.getId() == this.rechargeButton.getId()){ //点击了充值按钮
			// With no logged-in user the button only asks the user to log in again and starts no
			// payment.
			if(YTAppService.userInfo == null){
				Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
				return;
			}
			if(this.selectMode == 1){ //如果选择的是其他金额
				String moneyStr = this.moneyEdit.getText().toString();
				if(!ToolsUtil.isNotNull(moneyStr)){
					Toast.makeText(activity, "请输入充值金额", Toast.LENGTH_SHORT).show();
					return;
				}
				// The box may differ from the last computed amount (a tile tapped since, or a ninth
				// digit): the amount, price and coupon are computed again from what it shows.
				this.rechargeAmount = this.moneyEdit.getText().toString();
				updateMoneyDisplay(this.rechargeAmount);
			}
			// payMoney and couponJson already reflect any voucher; with no voucher they are the
			// full amount and an empty string.
			String memberId = YTAppService.userInfo.mem_id;
			PayDispatcher.startGamePropsPay(activity, memberId, this.rechargeAmount, this.payMoney, this.payType, this.couponJson);
		
		} else if(v.getId() == this.otherCardLayout.getId()){ //点击了选择其他代金券布局
			// The picker opens only when at least one voucher exists, and it receives the list,
			// the current amount and the type "recharge" with request code 1234.
			if((this.cards == null) || (this.cards.size() <= 0)){
				return;
			}
			Intent cardIntent = new Intent(activity, CardActivity.class);
			cardIntent.putExtra("list", this.cards);
			cardIntent.putExtra("selectmoney", this.rechargeAmount);
			cardIntent.putExtra("type", "recharge");
			activity.startActivityForResult(cardIntent, 1234);
			
		}


	}	
	
	/**
	 * 当选择某个代金券的时候更新相应UI数据
	 * @param card
	 */
	public void selectCard(CardBean card){
		// The voucher is stored first, and the recomputation may drop it again if the amount is
		// below its threshold.
		this.selectedCard = card;
		updateMoneyDisplay(this.rechargeAmount);
	}
	
	/**
	 * 代金券同步回调，此处不做处理
	 */
	@Override
	public void syncCard(String payType, CardBean card) {
	}
	
	/**
	 * 设置代金券列表、平台币比率以及返利比例
	 * @param cards
	 * @param platformCoinRate
	 * @param rebateRate
	 */
	public void setData(ArrayList<CardBean> cards, double platformCoinRate, double rebateRate) {
		// Storing the rates before updateMoneyDisplay makes the coin count and rebate points use
		// them, and the grid refresh redraws tile labels with the new coin rate.
		this.platformCoinRate = platformCoinRate; //平台比率
		this.rebateRate = rebateRate; //返利比例
		this.cards = cards; //代金券列表

		if((this.cards != null) && (this.cards.size() > 0)) {
			if(this.cardNameText != null){
				this.cardNameText.setText("点击选择代金券");
			}
		} else {
			this.cardNameText.setText("暂无代金券");
		}
		updateMoneyDisplay(this.rechargeAmount);
		if(this.gridAdapter != null){
			this.gridAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 通过按钮的选择改变支付类型
	 * @param type
	 */
	private void updatePayTypeUI(String type) {
		// Any type other than the two names leaves both icons as they are.
		if(type.equals("alipay")){ //支付宝支付
			this.alipaySelectIcon.setVisibility(View.VISIBLE);
			BitmapUtil.setViewDrawable(this.activity, this.alipayIcon, MResource.getIdByName(activity, "drawable", "new_aplay_select"));
			this.weixinSelectIcon.setVisibility(View.GONE);
			BitmapUtil.setViewDrawable(this.activity, this.weixinIcon, MResource.getIdByName(activity, "drawable", "new_weixin_noselect"));
		} else if(type.equals("weixin")){ //微信支付
			this.alipaySelectIcon.setVisibility(View.GONE);
			BitmapUtil.setViewDrawable(this.activity, this.alipayIcon, MResource.getIdByName(activity, "drawable", "new_aplay_noselect"));
			this.weixinSelectIcon.setVisibility(View.VISIBLE);
			BitmapUtil.setViewDrawable(this.activity, this.weixinIcon, MResource.getIdByName(activity, "drawable", "new_weixin_select"));
		}
	}
	
	/**
	 *根据现在选择的代金券以及充值金额的不同对UI进行更新,主要是更新实际支付金额，获得返利积分以及充值金额这三个地方
	 * @param amount
	 */
	private void updateMoneyDisplay(String amount) {
		// With a voucher, an empty amount counts as 0 for the threshold test; for example
		// threshold "50" and amount "30" give 30 < 50, so a toast is shown, the voucher is dropped
		// and the full 30 is charged.
		if(this.selectedCard != null){
			int num = 0;
			if(ToolsUtil.isNotNull(amount)){
				num = Integer.parseInt(amount);
			}
			//当选择了代金券之后，如果输入金额达不到代金券的使用金额那么不能使用使用并提示
			float threshold = 0f;
			if(ToolsUtil.isNotNull(this.selectedCard.getThreshold())){
				threshold = Float.parseFloat(this.selectedCard.getThreshold()); //代金券使用金额
			}
			if(num < threshold){
				Toast.makeText(activity, "代金券必须满"+ this.selectedCard.getThreshold() + "元使用", Toast.LENGTH_SHORT).show();	
				this.selectedCard = null;
				if(this.cardNameText != null){
					this.cardNameText.setText("不使用代金券");
				}
			} else {
				if(this.cardNameText != null){
					this.cardNameText.setText(this.selectedCard.getDesc()); //否则显示相应代金券描述文字
				}
				if(this.cardNameText != null){
					// Type "3" is a discount voucher: money "0.8" is shown as its name followed by
					// "8.0折"; if money is empty, the description set just above remains.
					if(this.selectedCard.getType().equals("3")){
						if(ToolsUtil.isNotNull(this.selectedCard.getMoney())){
							float discount = Float.parseFloat(this.selectedCard.getMoney())*10;//计算折扣
							this.cardNameText.setText(selectedCard.getName()+discount+"折");
						}
					} else {
						// Other voucher types show their name followed by the face value and "元".
						this.cardNameText.setText(selectedCard.getName()+selectedCard.getMoney()+"元");//否则显示相应代金券描述文字，如一折扣，五元代金券，终值减去代金券面额
					}
				}
			}			
		}else{ //否则不使用代金券, 这时实际支付金额就是充值金额
			// These resets are repeated by updatePayAmount, which receives the null card on the
			// next step.
			this.payMoney = "" + amount;
			this.couponJson = "";
			if((this.cards != null) && (this.cards.size() > 0)){
				this.cardNameText.setText("点击使用代金券");
			}
		}

		// selectedCard may have been cleared by the threshold test above, so this step charges the
		// full amount in that case.
		updatePayAmount(this.selectedCard, amount); //实际支付金额更新

		//充值可得平台币数量更新
		int platformCoin = (int) (Integer.parseInt(amount) * this.platformCoinRate);
		this.yuwanText.setText(Html.fromHtml((new StringBuilder())
				.append("<span>充值可得：</span><font color='#f57d27'>")
				.append(platformCoin)
				.append("</font>平台币(￥1=")
				.append(this.platformCoinRate )
				.append("平台币)</span>")
				.toString())
		);
	}
	
	/**
	 * 实际支付金额更新
	 * @param card
	 * @param amount
	 */
	private void updatePayAmount(CardBean card, String amount) {
		// An empty amount updates nothing, so payMoney, couponJson and all texts keep their
		// previous values.
		if(ToolsUtil.isNotNull(amount)){
			if(card == null){
				this.payMoney = ("" + amount);
				this.couponJson = "";
				this.shijiMoneyText.setText(Html.fromHtml(new StringBuilder()
						.append("<span>实际支付：</span><font color='#f57d27'>")
						.append(amount)
						.append("</font>元</span>")
						.toString())
				);
				updateRebateText(this.payMoney);
				this.rechargeButton.setText(String.format("立即充值(%s元)", amount));
			}else{
				// US symbols make the "0.00" output use a dot, so Float.parseFloat can read it
				// back whatever the device locale is.
				DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
				if(card.getType().equals("3")){ //折扣代金券
					float discount = 0f;
					if(ToolsUtil.isNotNull(card.getMoney())){
						discount = Float.parseFloat(card.getMoney());
					}
					float inputMoney = 0f;
					if(ToolsUtil.isNotNull(amount)){
						inputMoney = Float.parseFloat(amount);
					}
					//折扣代金券的实际支付金额就是输入的金额乘以折扣
					float shijiMoney = Float.parseFloat(df.format(discount*inputMoney));
					this.shijiMoneyText.setText(Html.fromHtml((new StringBuilder())
							.append("<span>实际支付：</span><font color='#f57d27'>")
							.append(shijiMoney)
							.append("</font>元</span>")
							.toString())
					);
					this.payMoney = (""+shijiMoney); //实际充值金额
					float couponAmount = Float.parseFloat(df.format(inputMoney-shijiMoney)); //代金券面值
					this.couponJson = buildCouponJson(card.getId(),""+couponAmount); //代金券参数
					this.rechargeButton.setText(String.format("立即充值(%s元)", shijiMoney));
					
				}else{//其他代金券
					float couponAmount = 0f; //代金券面额
					if(ToolsUtil.isNotNull(card.getMoney())){
						couponAmount = Float.parseFloat(card.getMoney());
					}
					float inputMoney = 0f;
					if(ToolsUtil.isNotNull(amount)){
						inputMoney = Float.parseFloat(amount);
					}
					//其他代金券的实际支付金额= 输入的充值金额 - 代金券金额
					float shijiMoney = Float.parseFloat(df.format(inputMoney-couponAmount));
					if(shijiMoney < 0){
						// The voucher covers the whole amount and takes no more than it.
						shijiMoney = 0;
						this.shijiMoneyText.setText(Html.fromHtml("<span>实际支付：</span><font color='#f57d27'>0</font>元</span>"));
						this.payMoney = "0";
						this.rechargeButton.setText(String.format("立即充值(%s元)", 0));
					}else{
						this.shijiMoneyText.setText(Html.fromHtml((new StringBuilder())
								.append("<span>实际支付：</span><font color='#f57d27'>")
								.append(shijiMoney)
								.append("</font>元</span>")
								.toString())
						);

						this.payMoney = ("" + shijiMoney);
						this.rechargeButton.setText(String.format("立即充值(%s元)", shijiMoney));
					}
					updateRebateText(this.payMoney);
					// The coupon amount is what the voucher actually covers: 30 − 25 = 5.0 in the
					// first case, and the whole 30.0 when the sum is clamped to 0.
					float couponValue = Float.parseFloat(df.format(inputMoney-shijiMoney));
					this.couponJson = buildCouponJson(card.getId(), "" + couponValue );
					
					// This overwrites the button text set above, so a clamped sum is shown as
					// "0.0元" rather than "0元".
					this.rechargeButton.setText(String.format("立即充值(%s元)", shijiMoney));
				}
			}
		}
	}
	
	/**
	 * 返利积分数量更新
	 * @param paidAmount
	 */
	private void updateRebateText(String paidAmount) {
		if(ToolsUtil.isNotNull(paidAmount)) {
			// Points are the paid sum times rebateRate, rounded to the nearest integer; "25.0" at
			// 0.1 gives 2.5, which rounds to 3.
			int num = (int)Math.round(Float.parseFloat(paidAmount) * this.rebateRate);
			this.fanliJifenText.setText(Html.fromHtml((new StringBuilder())
					.append("<span>获得返利：</span><font color='#f57d27'>")
					.append(num)
					.append("</font>积分")
					.append("<font font-size='10px'>( 请到星河APP中查看  )</font>")
					.append("</span>")
					.toString())
			);
		} else {
			// An empty paid amount shows 0 points.
			this.fanliJifenText.setText(Html.fromHtml("<span>获得返利：</span><font color='#f57d27'>0</font>积分,<font font-size='10px'>( 请到星河APP账户查看  )</font></span>"));
		}	
	}
	
	/**
	 * Draws the amount tiles and highlights selectedPosition, which starts at 0 to match the
	 * default amount of 30.
	 */
	class GridAdapter extends BaseAdapter{
		
		private Context context;
		private String[] items;
		private int selectedPosition = 0;
		
		private GridAdapter(Context context, String[] items) {
			this.context = context;
			this.items = items;
		}

		private void setSelectedPosition(int position) {
			this.selectedPosition = position;
		}
		
		@Override
		public long getItemId(int position) {
			// Item ids and objects are not needed, because the click listener reads moneyOptions
			// by position.
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return this.items == null ? 0 : this.items.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodle vh;
			// New views are inflated only when none is recycled; the holder keeps the looked-up
			// TextView with the view so findViewById runs once per view.
			if(convertView == null){
				vh = new ViewHodle();
				convertView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "new_recharge_griditem"), null);
				vh.moneyText = ((TextView)convertView.findViewById(MResource.getIdByName(activity, "id", "money")));
				convertView.setTag(vh);
			}else{
				vh = (ViewHodle)convertView.getTag();
			}
			//选中控制
			if(position == this.selectedPosition){
				vh.moneyText.setBackgroundResource(MResource.getIdByName(this.context, "drawable", "button_orange"));
				vh.moneyText.setTextColor(this.context.getResources().getColor(MResource.getIdByName(this.context, "color", "white")));
			} else {
				vh.moneyText.setBackgroundResource(MResource.getIdByName(this.context, "drawable", "button_gray"));
				vh.moneyText.setTextColor(this.context.getResources().getColor(MResource.getIdByName(this.context, "color", "black")));
			}
			//每个充值选项的文字转换
			if(position == (this.items.length-1)){
				vh.moneyText.setText(this.items[position]);
			} else {
				// This writes the outer platformCoinRate field, so after the first draw a rate of
				// 0 becomes 10 for updateMoneyDisplay as well.
				if (platformCoinRate == 0) {
					platformCoinRate = 10;
				}
				// For "50" at rate 10, the tile reads "500平台币" above "(50元)".
				String text = ((int)(Integer.parseInt(this.items[position]) * platformCoinRate)) + "平台币\n(" + Integer.parseInt(this.items[position]) + "元)";
				vh.moneyText.setText(text);
			}
			
			return convertView;
		}
		
		class ViewHodle{
			private TextView moneyText;
		}
		
	}
	
	/**
	 * A resultStatus of 9000 opens the result screen with status 9000; any other status, or a null
	 * map, opens it with status 0.
	 */
	public static void callback(Map<String ,String> result){

		if(result != null){
			//9000充值成功
			int resultStatus = Integer.parseInt(result.get("resultStatus"));
			if(resultStatus == 9000){
				Intent intent = new Intent(currentActivity, RechargeCallBackActivity.class);
				// NEW_TASK allows the start to go through even when the stored activity is not in
				// the foreground.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("status", 9000);
				currentActivity.startActivity(intent);
			}else{
				Intent intent = new Intent(currentActivity, RechargeCallBackActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("status", 0);
				currentActivity.startActivity(intent);
			}
		}else{
			Intent intent = new Intent(currentActivity, RechargeCallBackActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("status", 0);
			currentActivity.startActivity(intent);
		}
		
		//关闭本页面
		ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
		Logger.msg("result:"+result);
	}
}
