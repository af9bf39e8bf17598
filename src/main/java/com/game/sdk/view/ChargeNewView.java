/*
 * Builds the payment-center screen for an in-game purchase. It shows the order amount, lets the
 * player take platform coins, one coupon card or both off it, and submits the order. setData
 * stores balances, rates and cards and reads the order from the hosting activity's intent;
 * inItView, run by the constructor, binds the views and listeners, and inItData then fills them.
 * The deductions share mutable state: payMoney stays the full order amount, payAmount holds what
 * is still to pay as text, and couponDiscount and ptb hold what each deduction took so it can be
 * added back. Pressing pay merges couponJson and ptbJson into one JSON string and sends it with
 * the order; a zero total is confirmed directly, otherwise a pay activity opens.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.event.CardSyncListener;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.pay.PayApi;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.ui.ChargeNewPayActivity;
import com.game.sdk.ui.ChargeNewPaySearchActivity;
import com.game.sdk.ui.PubWebActivity;
import com.game.sdk.ui.adapter.CardListAdapter;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/******************************************************
 * 支付界面
 *****************************************************/

public class ChargeNewView extends BaseView implements CardSyncListener {

    /**
     * Amount still to pay, as decimal text. inItData sets it to payMoney and every coin or coupon
     * step rewrites it, so it is also what the order sends as the payable amount.
     */
    private String payAmount;
    /**
     * Platform-coin balance as text from setData. applyPtbDeduction parses it with
     * Integer.parseInt, so it must be a whole number when coins are used; empty or "0" turns the
     * coin deduction off.
     */
    private String ptbBalance;
    private GmVersionBean gmLiBean;
    /**
     * Rebate points per yuan; getfanliPoint multiplies the amount still to pay by it and rounds.
     */
    private double pointsPerYuan;
    /**
     * Coupon cards from setData. It may be null, which updateCardCount and the card-row click both
     * treat as having no cards.
     */
    private ArrayList<CardBean> cardArrayList;
    private Activity act;
    private RelativeLayout title_left, title_right;
    private TextView fanli_text;
    private TextView order_money;

    private TextView ptb_money;
    private TextView ptb_text;
    /**
     * Full order amount from the intent's "money" extra. Only getIntent writes it, so coupon
     * thresholds and the coin cost are always checked or recomputed against it, never against the
     * reduced payAmount.
     */
    private double payMoney = 0;


    private TextView hb_text;
    private TextView pay_detail;
    private TextView fanli_money;

    private Button pay;
    private RelativeLayout card_click_relative;
    private LinearLayout card_list;
    private ImageView hb_img;
    private CheckBox ptb_check, noSelect;

    private ListView list;
    private CardListAdapter cardadapter;
    /**
     * Locale.US fixes '.' as the decimal separator, so formatted text can go back through
     * Float.parseFloat; a comma locale would give text such as "12,50", which parseFloat rejects.
     */
    private DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    // --------跳转到支付界面的数据----------
    private String serverId;
    private String productName;
    private String productDesc;
    private String attach;
    private String roleId;

    // -------------选中优惠卷----------------
    private float couponDiscount = 0;
    /**
     * Card now applied, or null; clearPtbDeduction uses it to rebuild the amount around the card.
     */
    private CardBean selectedCard;
    /**
     * ptbrate is coins per yuan and ptb is the yuan currently covered by coins; couponDiscount
     * above is the coupon discount currently taken off payAmount.
     */
    private double ptbrate;
    private double ptb;
    /**
     * JSON bodies for the coin and coupon parts of the order. Empty means that deduction is off,
     * and onClick only adds the non-empty ones.
     */
    private String ptbJson = "", couponJson = "";
    /**
     * Static, so shared by every instance: true after a confirmed zero-amount purchase, false
     * after a failed one or a cancel from the back button.
     */
    public static boolean ischarge = false;

    // 构造函数
    public ChargeNewView(Activity act) {
        this.act = act;
        inflater = (LayoutInflater) this.act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout params are not applied until the view
        // is added somewhere.
        this.rootView = inflater.inflate(MResource.getIdByName(this.act, "layout", "new_charge_portrait"), null);
        // Screen-view mode 1 passes true as the first flag of setViewHeight, any other mode false;
        // the second flag is true either way.
        if (YTSDKManager.getInstance(act).getScreenView() == 1) {
            setViewHeight(act, true, true);
        } else {
            setViewHeight(act, false, true);
        }

        setTitlebackground(this.act);
        // inItView needs rootView, so it runs after inflation; the data itself arrives later
        // through setData and inItData.
        inItView();
    }

    /**
     * 计算积分函数
     */
    private int getfanliPoint(String payMoney) {
        // Uses the payAmount field: "12.5" at 10 points per yuan gives Math.round(125.0) = 125,
        // and an empty amount gives 0.
        if (ToolsUtil.isNotNull(payAmount)) {
            // 返利积分
            int fanliPoint = (int) Math.round(Double.parseDouble(payAmount) * pointsPerYuan);
            return fanliPoint;
        } else {
            return 0;
        }

    }

    /**
     * 获取积分，优惠卷情况
     */
    private String checkPayjson(String payType, String cardId, String amount, String pointNumber) {
        try {
            JSONObject json = new JSONObject();
            // A "card" body carries the card id and the yuan it took off; any other type is the
            // coin body with the coin count. Both store amount as text, e.g. checkPayjson("card",
            // "7", "20.0", "") gives {"id":"7","amount":"20.0"}.
            if (ToolsUtil.isNotNull(payType) && payType.equals("card")) {
                json.put("id", cardId);
                json.put("amount", amount);
            } else {
                json.put("count", pointNumber);
                json.put("amount", amount);
            }

            return json.toString();
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
            // On a JSON error the body is empty, which onClick treats as no deduction.
            return "";
        }
    }

    private void initListeners() {
        ptb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Clearing the coupon first empties couponJson and adds couponDiscount back, since
                // the coin deduction is computed from the full order amount.
                if (isChecked) {
                    clearCard();
                    applyPtbDeduction();
                } else {
                    // Unchecking adds the coin amount back, or rebuilds the amount around the
                    // selected card.
                    clearPtbDeduction();
                }
            }
        });
        noSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked state acts. applyCard unchecks this box when a card is chosen,
                // and that change does nothing here.
                if (isChecked) {
                    applyCard(null);
                    selectedCard = null;
                    collapseCardList();
                    // cardadapter keeps its own selectedCard, so it is reset and redrawn as well.
                    cardadapter.selectedCard = null;
                    cardadapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 提交支付订单
     */
    private void pay(final Activity act, String mem_id, final String money, final String order_payment, final String sendcode) {
        // mem_id must be non-empty; otherwise only a toast shows and no request is sent.
        if (ToolsUtil.isNotNull(mem_id)) {

            // Confirms the purchase. Both callbacks dismiss the dialog and report to
            // ChargeNewActivity.paymentListener when one is set.
            PayApi.payGameProps(act, mem_id, "" + money, order_payment, sendcode, new InitResultListener() {

                @Override
                public void onInitFail(ResultCode result) {
                    // Failure reports money 0 with a retry message and clears ischarge.
                    DialogUtil.dismissDialogOnly();
                    ischarge = false;
                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    errorMsg.msg = "购买道具不成功，请重试！";
                    errorMsg.money = 0.0;
                    if (ChargeNewActivity.paymentListener != null) {
                        ChargeNewActivity.paymentListener.paymentError(errorMsg);
                    }

                }

                @Override
                public void onInitSuccess(ResultCode result) {
                    final String res = result.data;
                    String info = result.msg;
                    if (ToolsUtil.isNotNull(res)) {
                        try {
                            JSONObject json = new JSONObject(res);
                            // getString throws JSONException when the key is missing, so such a
                            // response skips the refresh, the success callback and the activity
                            // removal; the dialog is still dismissed below.
                            json.getString("a");
                            // 刷新积分余额
                            LoginView.getsdkUserInfo(ChargeNewView.this.act, null, null, "update");

                            ischarge = true;
                            PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                            callbackInfo.money = 0.0;
                            callbackInfo.msg = info;
                            if (ChargeNewActivity.paymentListener != null) {
                                ChargeNewActivity.paymentListener.paymentSuccess(callbackInfo);
                            }
                            ActivityTaskManager.getInstance().removeActivity("ChargeNewActivity");
                        } catch (JSONException e) {
                            Log.e("catch", "err: ", e);
                        }
                    }
                    DialogUtil.dismissDialogOnly();
                }
            });

        } else {
            Toast.makeText(act, "mem_id is null", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     * 创建支付订单
     */
    private void postorder(final Activity act, String mem_id, String user_token, final String money, final String order_payment, String points, String enterCode, String productname,
                          String productdesc, String attach, String roleid) {
        if (ToolsUtil.isNotNull(mem_id)) {

            // Order creation gets the full amount as money, the amount after deductions as
            // order_payment and the merged coupon and coin JSON as points.
            PayApi.createGameOrder(act, mem_id, user_token, "" + money, order_payment, points, enterCode, productname, productdesc, attach, roleid, new InitResultListener() {

                @Override
                public void onInitSuccess(ResultCode result) {
                    final String res = result.data;
                    if (ToolsUtil.isNotNull(res)) {
                        try {
                            JSONObject json = new JSONObject(res);
                            // Same key check as in pay: a response without it throws and is only
                            // logged. The broad catch also covers an order_payment that is not a
                            // number.
                            json.getString("b");
                            // When deductions cover the whole order the purchase is confirmed
                            // straight away with type "ptb" and the deduction JSON; otherwise a
                            // pay screen collects the rest. Example: a 10-yuan order fully covered
                            // by coins leaves payAmount "0.0" and takes the first branch.
                            if (Double.parseDouble(order_payment) <= 0) {
                                // 如果订单金额等于0的话，需要调用支付的接口来确认购买道具
                                if (YTAppService.userInfo != null) {
                                    pay(act, YTAppService.userInfo.mem_id, order_payment, "ptb", points);
                                } else {
                                    pay(act, mem_id, order_payment, "ptb", points);
                                }
                            } else {
                                // The pay screen gets the amount still due as "calculation" and
                                // the deduction JSON as "sendcode".
                                Intent intent = new Intent(act, ChargeNewPayActivity.class);
                                intent.putExtra("calculation", order_payment);
                                intent.putExtra("sendcode", points);
                                intent.putExtra("productname", productname);
                                intent.putExtra("productdesc", productdesc);
                                act.startActivity(intent);
                            }

                        } catch (Exception e) {
                            Log.e("catch", "err: ", e);
                        }

                    }

                }

                @Override
                public void onInitFail(ResultCode result) {
                    // A failed order only shows a network toast; no payment callback fires here.
                    Util.showNetFailToast(act, "下单失败", result);
                }
            });

        } else {
            Toast.makeText(act, "mem_id is null", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    private void showRightMenu(View view) {
        View popupView = act.getLayoutInflater().inflate(MResource.getIdByName(act, "layout", "new_charge_right_popupwindow"), null);
        final PopupWindow popupWindow = new PopupWindow(popupView, DimensionUtil.dip2px(act, 100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView buy_record = (TextView) popupView.findViewById(MResource.getIdByName(act, "id", "buy_record"));
        TextView buy_instruction = (TextView) popupView.findViewById(MResource.getIdByName(act, "id", "buy_instruction"));
        ImageView buy_instruction_div = (ImageView) popupView.findViewById(MResource.getIdByName(act, "id", "buy_instruction_div"));

        if (YTAppService.isInitialized) {
            buy_instruction.setVisibility(View.GONE);
            buy_instruction_div.setVisibility(View.GONE);
        }

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // getWidth returns the 100dp set above, so the x offset is -90dp and the menu opens
        // leftward, its right edge 10dp past the anchor's left edge.
        popupWindow.showAsDropDown(view, -popupWindow.getWidth() + DimensionUtil.dip2px(act, 10), 0);

        // 支付记录
        buy_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, ChargeNewPaySearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(intent);
                // 隐藏提示框
                popupWindow.dismiss();
            }
        });

        // 购买说明
        buy_instruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, PubWebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", "https://sdk.payhost.example/sdk/pay_des.php");
                intent.putExtra("title", "购买说明");
                act.startActivity(intent);
                // 隐藏提示框
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Applies one card, or clears the card when given null. The threshold is checked against
     * payMoney, the full order amount, not the reduced payAmount.
     */
    private void applyCard(CardBean card) {
        float threshold = 0;
        // 收起列表
        collapseCardList();
        // 取消不使用优惠券
        if (card != null) {
            // Choosing a card unchecks "no coupon"; that box's listener ignores the unchecked
            // state.
            noSelect.setChecked(false);
        }

        // A card is refused when nothing is left to pay; selectedCard is reset while payAmount and
        // the button stay as they were.
        if (card != null && ToolsUtil.isNotNull(payAmount) && Float.parseFloat(payAmount) <= 0) {
            selectedCard = null;
            Toast.makeText(act, "支付金额为0，不需要使用代金券", Toast.LENGTH_SHORT).show();
        } else if (card == null) {
            clearCard();
        } else {
            // A missing threshold counts as 0, so such a card always qualifies.
            if (ToolsUtil.isNotNull(card.getThreshold()))
                threshold = Float.parseFloat(card.getThreshold());
            // 如果满足条件
            if (payMoney >= threshold) {
                if (hb_text != null) {
                    // Type "3" is a rate card whose money is the fraction paid, so "0.8" shows as
                    // 8.0折; other types show a fixed yuan amount.
                    if (card.getType().equals("3")) {
                        if (ToolsUtil.isNotNull(card.getMoney())) {
                            float discount = Float.parseFloat(card.getMoney()) * 10;
                            hb_text.setText(card.getName() + discount + "折");
                        }

                    } else {
                        hb_text.setText(card.getName() + card.getMoney() + "元");
                    }
                }
                // 不满足条件
            } else {
                Toast.makeText(act, "代金券必须满" + card.getThreshold() + "元使用", Toast.LENGTH_SHORT).show();
                updateCardCount(cardArrayList);
                // With card null, refreshPayAmount restores the button text and empties
                // couponJson; the refused card is not kept as the selected one.
                card = null;
                selectedCard = null;
            }

            // pay_detail is shown even when the card was refused.
            pay_detail.setVisibility(View.VISIBLE);
            // 设置支付金额信息等
            refreshPayAmount(card, payAmount);
        }

    }

    /**
     * The payAmount parameter shadows the field: results are computed from the value passed in and
     * written to this.payAmount. Nothing changes when the passed amount is empty.
     */
    private void refreshPayAmount(CardBean card, String payAmount) {
        if (ToolsUtil.isNotNull(payAmount)) {
            if (card == null) {
                pay.setText("立即支付(" + payAmount + "元)");
                couponJson = "";
            } else {

                float amount = 0, cardValue = 0;
                // Rate card: 100 at "0.8" pays 80.0 and couponDiscount becomes 20.0.
                if (card.getType().equals("3")) {

                    if (ToolsUtil.isNotNull(card.getMoney()))
                        cardValue = Float.parseFloat(card.getMoney());
                    if (ToolsUtil.isNotNull(payAmount))
                        amount = Float.parseFloat(payAmount);
                    amount = cardValue * amount;
                    // Rounded to two decimals through df before it is stored.
                    amount = Float.parseFloat(df.format(amount));

                    pay.setText("立即支付(" + amount + "元)");
                    this.payAmount = "" + amount;// 订单实际金额
                    float paid = Float.parseFloat(this.payAmount);
                    cardValue = Float.parseFloat(df.format(Float.parseFloat(payAmount) - paid));
                    this.couponDiscount = cardValue;
                    // The coupon body records the yuan taken off, not the rate.
                    couponJson = checkPayjson("card", card.getId(), "" + cardValue, "");
                } else {
                    if (ToolsUtil.isNotNull(card.getMoney()))
                        cardValue = Float.parseFloat(card.getMoney());
                    if (ToolsUtil.isNotNull(payAmount))
                        amount = Float.parseFloat(payAmount);
                    amount = amount - cardValue;
                    amount = Float.parseFloat(df.format(amount));

                    // A fixed card larger than the amount pays 0 and keeps only what was taken: 5
                    // with a 10 card gives couponDiscount 5, so clearCard later adds back 5.
                    if (amount < 0) {
                        pay.setText("立即支付(0元)");
                        this.payAmount = "0";// 订单实际金额
                        this.couponDiscount = Float.parseFloat(df.format(Float.parseFloat(payAmount)));
                    } else {
                        pay.setText("立即支付(" + amount + "元)");
                        this.payAmount = "" + amount;// 订单实际金额
                        this.couponDiscount = Float.parseFloat(df.format(cardValue));
                    }

                    couponJson = checkPayjson("card", card.getId(), "" + couponDiscount, "");

                }
                // 刷新返利积分信息
                fanli_money.setText(Html.fromHtml("<span><font color=\"#FDDD9F\">返利" + getfanliPoint(this.payAmount) + "积分</span><span><font color=\"#767575\">,返利积分请到星河游戏APP账号查看</span>"));
            }
        }
    }

    /**
     * 刷新代金券列表信息（根据订单金额算出满足条件的代金券）
     */
    private void updateCardCount(ArrayList<CardBean> cardArrayList) {
        // Counts cards usable at payMoney: thresholds 0, 20 and 50 on a 30-yuan order give 2. Null
        // entries are skipped and a null list shows no usable cards.
        if (cardArrayList != null) {
            int num = 0;
            for (int i = 0; i < cardArrayList.size(); i++) {
                CardBean card = cardArrayList.get(i);
                if (card != null) {
                    float threshold = 0;
                    if (ToolsUtil.isNotNull(card.getThreshold()))
                        threshold = Float.parseFloat(card.getThreshold());
                    if (payMoney >= threshold) {
                        num++;
                    }
                }

            }
            String count = String.valueOf(num);
            if (num > 0) {
                hb_text.setText(Html.fromHtml("<span><font color=\"#FF8400\">" + count + "</font>张可用</span>"));
            } else {
                hb_text.setText(Html.fromHtml("<font color=\"#7F7C7C\">无可用代金券</font>"));
            }

        } else {
            hb_text.setText(Html.fromHtml("<font color=\"#7F7C7C\">无可用代金券</font>"));
        }

    }

    /**
     * Covers as much of payMoney as the coin balance allows and sets payAmount to the rest. It
     * starts from the full order amount, so any coupon must already be cleared, which the
     * check-box listener does first.
     */
    private void applyPtbDeduction() {
        // Does nothing with no balance, a zero balance, no rate or a free order; the box stays
        // checked but the amounts do not change.
        if (!ToolsUtil.isNotNull(ptbBalance) || ptbBalance.equals("0") || ptbrate <= 0 || payMoney <= 0) {
            return;
        }

        // The coin cost is rounded up to a whole coin: 6.25 yuan at 10 coins per yuan is 62.5,
        // charged as 63.
        double requiredPtbDouble = payMoney * ptbrate;
        int requiredPtb = (int) Math.floor(requiredPtbDouble);
        if (requiredPtbDouble - requiredPtb > 0) {
            requiredPtb += 1;
        }
        int availablePtb = Integer.parseInt(ptbBalance);
        // Enough coins pay the whole order; otherwise every coin is spent, e.g. 30 coins at 10 per
        // yuan cover 3 yuan (passed through calculateProfit) and requiredPtb becomes the 30 coins
        // used.
        if (availablePtb >= requiredPtb) {
            ptb = payMoney;
        } else {
            int usePtb = availablePtb;
            double deduction = usePtb / ptbrate;
            if (ToolsUtil.isNotNull(ToolsUtil.calculateProfit(deduction))) {
                ptb = Double.parseDouble(ToolsUtil.calculateProfit(deduction));
            }
            requiredPtb = usePtb;
        }

        ptb_money.setText("-" + ptb + "元");
        // The balance shown is what would remain after this payment, not the stored balance.
        ptb_text.setText(Html.fromHtml("<span>平台币余额：<font color=\"#FF8400\">" + (availablePtb - requiredPtb) + "</font>平台币</span>"));
        // Coin body: count is the coins used, amount the yuan they cover.
        ptbJson = checkPayjson("ptb", "", "" + ptb, "" + requiredPtb);

        // Derived from payMoney, so whatever payAmount held before is replaced.
        payAmount = "" + Double.parseDouble(ToolsUtil.calculateProfit(payMoney - ptb));
        pay.setText("立即支付(" + payAmount + "元)");
        fanli_money.setText(Html.fromHtml("<span><font color=\"#FDDD9F\">返利" + getfanliPoint(payAmount) + "积分</span><span><font color=\"#767575\">,返利积分请到星河游戏APP账号查看</span>"));
    }

    /**
     * Undoes applyPtbDeduction. The coin amount is added back before ptb is zeroed at the end;
     * zeroing first would lose it. Example: a 10-yuan order with 3 yuan of coins leaves 7.0 and
     * unchecking restores 10.0.
     */
    private void clearPtbDeduction() {
        ptb_money.setText("");
        ptbJson = "";
        ptb_text.setText(Html.fromHtml("<span>平台币余额：<font color=\"#FF8400\">" + ptbBalance + "</font>平台币</span>"));
        // Without a card the coin amount is simply added back. A card can be set here only when it
        // was picked after the box was checked, since checking clears it.
        if (selectedCard == null || !ToolsUtil.isNotNull(payAmount)) {
            if (ToolsUtil.isNotNull(payAmount))
                payAmount = "" + (Double.parseDouble(payAmount) + ptb);
        } else {
            // With a card, payAmount and couponDiscount are rebuilt from payMoney rather than
            // adjusted.
            if (selectedCard.getType().equals("3")) {
                if (ToolsUtil.isNotNull(selectedCard.getMoney())) {
                    float rate = Float.parseFloat(selectedCard.getMoney());
                    // Example: payMoney 50 at rate 0.9 pays 45.0 and couponDiscount becomes 5.0.
                    float paid = Float.parseFloat(df.format(payMoney * rate));
                    payAmount = "" + paid;
                    couponDiscount = Float.parseFloat(df.format(payMoney - paid));
                    couponJson = checkPayjson("card", selectedCard.getId(), "" + couponDiscount, "");
                }
            } else {
                float cardMoney = Float.parseFloat(selectedCard.getMoney());
                float left = (float) (payMoney - cardMoney);
                // Example: payMoney 10 with a 4-yuan card leaves "6.00" and couponDiscount 4.
                payAmount = left >= 0 ? df.format(left) : "0";
                // A card worth more than the order takes only the order's amount.
                couponDiscount = left >= 0 ? cardMoney : Float.parseFloat(df.format(payMoney));
                couponJson = checkPayjson("card", selectedCard.getId(), "" + couponDiscount, "");
            }

        }
        pay.setText("立即支付(" + payAmount + "元)");
        ptb = 0;
        fanli_money.setText(Html.fromHtml("<span><font color=\"#FDDD9F\">返利" + getfanliPoint(payAmount) + "积分</span><span><font color=\"#767575\">,返利积分请到星河游戏APP账号查看</span>"));

    }

    // 清除卡卷
    private void clearCard() {
        if (pay_detail != null)
            pay_detail.setVisibility(View.GONE);
        // The usable-card count replaces the card name that applyCard showed.
        updateCardCount(cardArrayList);
        couponJson = "";
        selectedCard = null;
        // couponDiscount is added back before it is zeroed; swapping the two steps would lose the
        // coupon amount.
        if (ToolsUtil.isNotNull(this.payAmount))
            this.payAmount = "" + (Float.parseFloat(this.payAmount) + couponDiscount);
        couponDiscount = 0;
        // The button shows the restored amount, e.g. 80.0 with a 20.0 discount goes back to 100.0.
        pay.setText("立即支付(" + this.payAmount + "元)");
        fanli_money.setText(Html.fromHtml("<span><font color=\"#FDDD9F\">返利" + getfanliPoint("" + this.payAmount) + "积分</span><span><font color=\"#767575\">,返利积分请到星河游戏APP账号查看</span>"));
        pay_detail.setVisibility(View.GONE);

    }

    // 收起可用代金券列表
    private void collapseCardList() {
        // Acts only while the list is open and turns the arrow back to the down icon.
        if (card_list.getVisibility() == View.VISIBLE) {
            card_list.setVisibility(View.GONE);
            hb_img.setImageResource(MResource.getIdByName(act, "drawable", "charge_down"));
        }
    }

    @Override
    public View getContentView() {
        // The view inflated in the constructor.
        return rootView;
    }

    /**
     * Reads the order from the hosting activity's intent; a missing money extra leaves payMoney at
     * 0. setData calls it.
     */
    public void getIntent() {
        // 获取跳转过来的数据
        Intent intent = act.getIntent();
        if (intent != null) {
            payMoney = intent.getDoubleExtra("money", 0);
            roleId = intent.getStringExtra("roleid");
            serverId = intent.getStringExtra("serverid");
            productName = intent.getStringExtra("productname");
            productDesc = intent.getStringExtra("productdesc");
            attach = intent.getStringExtra("attach");
        }
    }

    /**
     * Fills the views from what setData stored, so it needs setData to have run and the views
     * bound by the constructor. It resets payAmount to the full order amount and builds the card
     * adapter.
     */
    public void inItData() {

        if (order_money != null)
            // 订单金额
            order_money.setText(payMoney + "元");

        // A missing or "0" balance shows 0.
        if (ToolsUtil.isNotNull(ptbBalance) && !ptbBalance.equals("0")) {
            // 平台币余额
            ptb_text.setText(Html.fromHtml("<span>平台币余额：<font color=\"#FF8400\">    " + ptbBalance + "   </font>平台币</span>"));
        } else {
            ptb_text.setText(Html.fromHtml("<span>平台币余额：<font color=\"#FF8400\">0</font>平台币</span>"));
        }

        // The rebate-rate line is set only when a GmVersionBean was given.
        if (gmLiBean != null)
            fanli_text.setText("通过实际支付金额获得返利 ( 1元 = " + pointsPerYuan + "积分 )");
        // 返利积分
        payAmount = "" + payMoney;
        String fanliPoint = "" + getfanliPoint(payAmount);
        fanli_money.setText(Html.fromHtml("<span><font color=\"#FDDD9F\">返利" + fanliPoint + "积分</span><span><font color=\"#767575\">,返利积分请到星河游戏APP账号查看</span>"));
        // 更新立即支付按钮
        pay.setText("立即支付(" + payAmount + "元)");
        // 更新优惠券的数量
        updateCardCount(cardArrayList);
        // 设置优惠卷集合和订单金额
        cardadapter = new CardListAdapter(act, false, this);
        cardadapter.setCards(cardArrayList, "" + payMoney);
        cardadapter.setFilterType("pay");
        list.setAdapter(cardadapter);

    }

    /**
     * Looks up every view by resource name through MResource and wires the title, pay button and
     * card row to onClick and the check boxes to initListeners. It runs once, from the
     * constructor.
     */
    public void inItView() {
        title_left = (RelativeLayout) rootView.findViewById(MResource.getIdByName(act, "id", "title_left_linear"));
        title_right = (RelativeLayout) rootView.findViewById(MResource.getIdByName(act, "id", "title_right"));
        TextView title_name = (TextView) rootView.findViewById(MResource.getIdByName(act, "id", "title_name"));
        title_name.setText("支付中心");
        ImageView title_right_img = (ImageView) rootView.findViewById(MResource.getIdByName(act, "id", "title_right_imgview"));
        title_right_img.setImageResource(MResource.getIdByName(act, "drawable", "order_more"));
        // 返利文字信息
        fanli_text = (TextView) rootView.findViewById(MResource.getIdByName(act, "id", "fanli_text"));
        // 订单金额
        order_money = (TextView) rootView.findViewById(MResource.getIdByName(act, "id", "order_money"));
        // 平台币余额
        ptb_money = (TextView) rootView.findViewById(MResource.getIdByName(act, "id", "ptb_money"));
        ptb_text = (TextView) rootView.findViewById(MResource.getIdByName(act, "id", "ptb_text"));
        // 选择优惠券
        hb_text = (TextView) rootView.findViewById(MResource.getIdByName(act, "id", "hb_text"));

        // pay_detial
        pay_detail = (TextView) rootView.findViewById(MResource.getIdByName(act, "id", "pay_detial"));
        // 返利积分
        fanli_money = (TextView) rootView.findViewById(MResource.getIdByName(act, "id", "fanli_money"));
        // 立即支付
        pay = (Button) rootView.findViewById(MResource.getIdByName(act, "id", "pay"));

        ptb_check = (CheckBox) rootView.findViewById(MResource.getIdByName(act, "id", "ptb_check"));
        // 选择优惠券部分
        card_click_relative = (RelativeLayout) rootView.findViewById(MResource.getIdByName(act, "id", "card_click_relative"));
        // list集合布局
        card_list = (LinearLayout) rootView.findViewById(MResource.getIdByName(act, "id", "card_list"));
        // 箭头图标
        hb_img = (ImageView) rootView.findViewById(MResource.getIdByName(act, "id", "hb_img"));
        // 不使用优惠券布局
        LinearLayout car_lin = (LinearLayout) rootView.findViewById(MResource.getIdByName(act, "id", "car_lin"));
        noSelect = (CheckBox) rootView.findViewById(MResource.getIdByName(act, "id", "noselect"));

        // 优惠券item
        list = (ListView) rootView.findViewById(MResource.getIdByName(act, "id", "list"));

        title_left.setOnClickListener(this);
        title_right.setOnClickListener(this);
        pay.setOnClickListener(this);
        // 选择优惠券部分
        card_click_relative.setOnClickListener(this);

        /**
         * 监听
         */
        initListeners();

    }

    @Override
    public void onClick(View view) {
        // Back closes the activity and reports a cancel with code 6000 and money 0.
        if (view.getId() == title_left.getId()) {
            this.act.finish();
            ischarge = false;
            PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
            paymentErrorMsg.code = 6000;
            paymentErrorMsg.msg = "取消支付";
            paymentErrorMsg.money = 0.0;
            if (ChargeNewActivity.paymentListener != null) {
                ChargeNewActivity.paymentListener.paymentError(paymentErrorMsg);
            }
        } else if (view.getId() == title_right.getId()) {
            showRightMenu(title_right);
        } else if (view.getId() == pay.getId()) {
            // 未登录时不能下单
            if (YTAppService.userInfo == null || TextUtils.isEmpty(YTAppService.userInfo.mem_id)) {
                Toast.makeText(act, "mem_id is null", Toast.LENGTH_SHORT).show();
                return;
            }
            // 当选择了优惠卷或平台币
            JSONObject json = null;

            // Each non-empty body is parsed back and nested, giving for example
            // {"coupon":{"id":..,"amount":..},"ptb":{"count":..,"amount":..}}; with neither,
            // points is an empty string.
            if (ToolsUtil.isNotNull(couponJson)) {
                try {
                    if (json == null) {
                        json = new JSONObject();
                    }
                    json.put("coupon", new JSONObject(couponJson));
                } catch (JSONException e) {
                    Log.e("catch", "err: ", e);
                }
            }

            if (ToolsUtil.isNotNull(ptbJson)) {
                try {
                    if (json == null) {
                        json = new JSONObject();
                    }
                    json.put("ptb", new JSONObject(ptbJson));
                } catch (JSONException e) {
                    Log.e("catch", "err: ", e);
                }
            }

            if (json == null) {
                // serverId fills the enterCode slot and payAmount, the amount after deductions,
                // goes as order_payment.
                postorder(act, YTAppService.userInfo.mem_id, YTAppService.userInfo.user_token, "" + payMoney, payAmount, "", serverId, productName, productDesc, attach, roleId);
            } else {
                postorder(act, YTAppService.userInfo.mem_id, YTAppService.userInfo.user_token, "" + payMoney, payAmount, json.toString(), serverId, productName, productDesc, attach, roleId);
            }

        } else if (view.getId() == card_click_relative.getId()) {
            // 如果该游戏有优惠券才显示
            if ((cardArrayList != null && cardArrayList.size() > 0)) {
                if (card_list.getVisibility() == View.VISIBLE) {
                    card_list.setVisibility(View.GONE);
                    hb_img.setImageResource(MResource.getIdByName(act, "drawable", "charge_down"));
                } else {
                    card_list.setVisibility(View.VISIBLE);
                    hb_img.setImageResource(MResource.getIdByName(act, "drawable", "charge_up"));
                }
            } else {
                Toast.makeText(act, "暂无代金券", Toast.LENGTH_SHORT).show();
                return;
            }

        }
    }

    @Override
    public void syncCard(String payType, CardBean card) {
        // Forwards the picked card to selectCard.
        selectCard(card);
    }

    public void selectCard(CardBean card) {
        // Clearing first adds the previous coupon's couponDiscount back to payAmount before the new
        // card is applied.
        clearCard();
        selectedCard = card;
        applyCard(selectedCard);
    }

    /**
     * 订单价格，平台币信息，代金劵信息，
     */
    public void setData(String ptbBalance, double rate, String gmbRemain, double ger, double pointsPerYuan, GmVersionBean gmLibean, ArrayList<CardBean> cardBeans) {
        // Stores balances, rates and cards, then reads the order from the intent, so payMoney is
        // set once this returns and inItData can run.
        this.ptbBalance = ptbBalance;
        this.ptbrate = rate;
        this.pointsPerYuan = pointsPerYuan;
        this.gmLiBean = gmLibean;
        this.cardArrayList = cardBeans;
        getIntent();
    }
}
