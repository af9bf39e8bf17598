/*
 * Checks the cashier that YTSDKManager.showPay opens. The tests cover the sum on its pay button as
 * coins (ptb_check) and coupons are taken on and off, payments made with coins alone or a coupon
 * alone, back as cancel, and each pay way on ChargeNewPayActivity ending unpaid. Every test logs a
 * fresh account in through Flows, opens the cashier with openCashier, and reads the outcome from
 * Paid, the listener passed to showPay. The numbers assume a fresh account holds 100 coins, worth
 * 10 of the order at 10 coins to 1, and three usable coupons.
 */
package com.raldania.jzjy.duojiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.ui.ChargeNewPayActivity;
import com.game.sdk.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Payments: the cashier that YTSDKManager.showPay opens, its pay ways, and the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** What the game was told. */
    static final class Paid implements OnPaymentListener {
        /**
         * Each field holds the value from the last callback of its kind and stays null until that
         * callback runs.
         */
        PaymentCallbackInfo success;
        PaymentErrorMsg error;

        @Override
        public void paymentSuccess(PaymentCallbackInfo info) {
            success = info;
        }

        @Override
        public void paymentError(PaymentErrorMsg msg) {
            error = msg;
        }

        /**
         * Serves as the wait condition for the end of a payment, whether it succeeded or failed.
         */
        boolean told() {
            return success != null || error != null;
        }
    }

    static Paid openCashier(Host host, String money) {
        Paid paid = new Paid();
        // The amount goes in as a string. The button label is matched using Double.parseDouble of
        // it, so "12" is looked for as 立即支付(12.0元).
        YTSDKManager.getInstance(host.top()).showPay(host.top(), "r1", money, "1", "60元宝", "60元宝", "", "FG1", paid);
        // All three must hold at once: the cashier is on top, its button shows the parsed amount,
        // and no DialogUtil dialog is showing.
        host.waitFor("the cashier", () -> host.top() instanceof ChargeNewActivity && host.view("立即支付(" + Double.parseDouble(money) + "元)") != null
                && !DialogUtil.isShowing());
        return paid;
    }

    static String text(Host host, String id) {
        // The view is cast to TextView, so the id must name a text view.
        return ((TextView) host.require(id)).getText().toString();
    }

    @Test
    public void cashierShowsBalanceAndCoupons() throws Exception {
        Host host = Flows.loggedIn(Flows.unique("ca"), "secret123");
        openCashier(host, "12");
        assertEquals("平台币余额： 100 平台币", text(host, "ptb_text"));
        assertEquals("3张可用", text(host, "hb_text"));
    }

    /**
     * Coins take 10 of 12, a coupon worth 20 the other 2; with the coins taken back the coupon
     * covers the 12, and without it the order is 12 again.
     */
    @Test
    public void couponWorthMoreThanTheOrderTakesOnlyTheOrder() throws Exception {
        Host host = Flows.loggedIn(Flows.unique("cm"), "secret123");
        openCashier(host, "12");
        host.tap("ptb_check");
        // Coins take 10 of the 12, leaving 2.0.
        assertEquals("立即支付(2.0元)", text(host, "pay"));
        host.tap("card_click_relative");
        host.tap("20元无门槛券");
        // The 20 coupon against the 2 left brings the sum to 0, not below it; this label reads 0元
        // rather than 0.0元.
        assertEquals("立即支付(0元)", text(host, "pay"));
        host.tap("ptb_check");
        assertEquals("立即支付(0元)", text(host, "pay"));
        host.tap("card_click_relative");
        // noselect drops the coupon, and because the coins were already taken off, the full 12.0
        // returns.
        host.tap("noselect");
        assertEquals("立即支付(12.0元)", text(host, "pay"));
    }

    @Test
    public void walletPaysTheWholeOrder() throws Exception {
        Host host = Flows.loggedIn(Flows.unique("wa"), "secret123");
        Paid paid = openCashier(host, "6");
        host.tap("ptb_check");
        // An order of 6 costs 60 of the 100 coins, so nothing is left to pay.
        assertEquals("立即支付(0.0元)", text(host, "pay"));
        host.tap("pay");
        host.waitFor("the payment", paid::told);
        assertEquals("购买成功", paid.success.msg);
        // 100 − 60 leaves 40 coins. The test waits because the profile read through
        // LoginView.getUserInfoBean is expected to update only after the payment callback.
        host.waitFor("the profile", () -> "40".equals(com.game.sdk.view.LoginView.getUserInfoBean(host.top()).getRemain()));
    }

    /**
     * Coins too few for the order: the rest goes to a pay way.
     */
    @Test
    public void walletTooSmallLeavesTheRestToAPayWay() throws Exception {
        Host host = Flows.loggedIn(Flows.unique("ws"), "secret123");
        openCashier(host, "25");
        host.tap("ptb_check");
        // The 100 coins cover 10 of the 25, which leaves 15.0 for a pay way.
        assertEquals("立即支付(15.0元)", text(host, "pay"));
        host.tap("pay");
        host.waitFor("the pay ways", () -> host.top() instanceof ChargeNewPayActivity);
        // The remainder reaches the pay way screen as the string extra calculation.
        assertEquals("15.0", host.top().getIntent().getStringExtra("calculation"));
    }

    @Test
    public void couponBelowItsThresholdIsRefused() throws Exception {
        Host host = Flows.loggedIn(Flows.unique("cb"), "secret123");
        openCashier(host, "8");
        host.tap("card_click_relative");
        host.tap("5元满10减5");
        // The 5 coupon needs an order of at least 10; with 8 it is refused with a toast.
        assertEquals("代金券不符合要求", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refused coupon leaves the sum untouched at 8.0.
        assertEquals("立即支付(8.0元)", text(host, "pay"));
    }

    /**
     * A coupon that covers the order pays it; the server marks the coupon used.
     */
    @Test
    public void couponPaysAnOrder() throws Exception {
        Host host = Flows.loggedIn(Flows.unique("cw"), "secret123");
        Paid paid = openCashier(host, "10");
        host.tap("card_click_relative");
        host.tap("10元免单券");
        assertEquals("立即支付(0.0元)", text(host, "pay"));
        host.tap("pay");
        host.waitFor("the payment", paid::told);
        assertNotNull(paid.success);
        // The pattern's group captures the coupon id from StandIn's PAID line, which also records
        // that 0 coins were used.
        assertEquals("c4", StandIn.lastLogged("PAID \\S+ coins 0 coupon (c4)"));
    }

    @Test
    public void backInTheCashierCancels() throws Exception {
        Host host = Flows.loggedIn(Flows.unique("bc"), "secret123");
        Paid paid = openCashier(host, "6");
        host.back();
        // Back in the cashier reports cancel as error code 6000 and closes the cashier.
        assertEquals(6000, paid.error.code);
        assertTrue(!(host.top() instanceof ChargeNewActivity));
    }

    /**
     * Sets the user's pay ways on the stand-in's console, and opens the pay way screen for an
     * order of 6 with nothing taken off.
     */
    static Paid toPayWays(Host host, String alipayId, String alipayType, String weixinId, String weixinType) throws Exception {
        // The posted pairs set the pay way ids and types that StandIn gives this user. An empty
        // type or h5 then picks the path that each test below follows.
        StandIn.post("https://sdk.paycenter.example/standin/payway", "username", YTAppService.userInfo.username,
                "alipay_id", alipayId, "alipay_type", alipayType, "weixin_id", weixinId, "weixin_type", weixinType);
        Paid paid = openCashier(host, "6");
        host.tap("pay");
        host.waitFor("the pay ways", () -> host.top() instanceof ChargeNewPayActivity);
        return paid;
    }

    static void installWeixin() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.tencent.mm";
        // Registers com.tencent.mm with the shadow package manager so that package queries find
        // it. The weixin tests call this before logging in.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void alipaySdkEndsUnpaid() throws Exception {
        Host host = Flows.loggedIn(Flows.unique("as"), "secret123");
        Paid paid = toPayWays(host, "3", "", "8", "");
        host.tap("pay_button");
        host.waitFor("the result", paid::told);
        // An alipay id of 3 with an empty type goes through the SDK path, which ends as error
        // 6001.
        assertEquals(6001, paid.error.code);
        assertEquals("用户中途取消", paid.error.msg);
    }

    @Test
    public void alipayH5EndsWithTheStatusQuery() throws Exception {
        Host host = Flows.loggedIn(Flows.unique("ah"), "secret123");
        Paid paid = toPayWays(host, "5", "h5", "8", "");
        host.tap("pay_button");
        host.waitFor("the H5 page", () -> host.top() instanceof com.game.sdk.ui.PayAlipayWebActivity);
        // The H5 page's address is read from the last URL loaded into the WebView.
        String page = shadowOf(host.webView()).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://www.paygate.example/h5pay?order="));
        // Opening the djsdk2701 link plays the page's return to the app, after which the unpaid
        // result is expected.
        host.openLink("djsdk2701://done?order=x");
        host.waitFor("the result", paid::told);
        assertEquals("订单未支付", paid.error.msg);
    }

    @Test
    public void weixinH5EndsWithTheStatusQuery() throws Exception {
        installWeixin();
        Host host = Flows.loggedIn(Flows.unique("wh"), "secret123");
        Paid paid = toPayWays(host, "3", "", "6", "h5");
        host.tap("weixin");
        host.tap("pay_button");
        host.waitFor("the H5 page", () -> host.top() instanceof com.game.sdk.ui.PayWxWebActivity);
        host.openLink("weixin://wap/pay?prepayid=x");
        assertEquals("weixin://wap/pay?prepayid=x", host.outside.get(host.outside.size() - 1).getDataString());
        // Bringing the app back from outside is what lets the result arrive.
        host.returnFromOutside();
        host.waitFor("the result", paid::told);
        assertEquals("订单未支付", paid.error.msg);
    }

    @Test
    public void swiftPassEndsUnpaid() throws Exception {
        installWeixin();
        Host host = Flows.loggedIn(Flows.unique("sp"), "secret123");
        Paid paid = toPayWays(host, "3", "", "8", "");
        host.tap("weixin");
        host.tap("pay_button");
        host.waitFor("the result", paid::told);
        assertEquals("支付失败", paid.error.msg);
    }

    @Test
    public void ipaynowEndsUnpaid() throws Exception {
        installWeixin();
        Host host = Flows.loggedIn(Flows.unique("ip"), "secret123");
        // Only the weixin id differs from swiftPassEndsUnpaid, 10 against 8. With that id, the
        // failure is reported by code 2 rather than by a message.
        Paid paid = toPayWays(host, "3", "", "10", "");
        host.tap("weixin");
        host.tap("pay_button");
        host.waitFor("the result", paid::told);
        assertEquals(2, paid.error.code);
    }
}
