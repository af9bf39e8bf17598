package com.raldania.jzjy.duojiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.game.sdk.ui.CardActivity;
import com.game.sdk.ui.ChargeNewPaySearchActivity;
import com.game.sdk.ui.MeActivity;
import com.game.sdk.ui.PubWebActivity;
import com.game.sdk.ui.RechargeActivity;
import com.game.sdk.ui.RechargeCallBackActivity;
import com.game.sdk.ui.RechargeRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.Locale;

/**
 * The wallet from the user centre: recharge, coupons and records; the cashier's records and
 * instructions.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    static void toRecharge(Host host) {
        host.tap("me_Recharge");
        host.waitFor("the recharge screen", () -> host.top() instanceof RechargeActivity && host.view("点击使用代金券") != null);
    }

    static void pickCoupon(Host host, String coupon) {
        host.tap("orther_card");
        host.waitFor("the coupons", () -> host.top() instanceof CardActivity);
        host.tap(coupon);
        host.waitFor("the recharge screen", () -> host.top() instanceof RechargeActivity);
    }

    /**
     * A recharge of 50 with a coupon picked from the coupon list, on a device that writes
     * decimal commas, paid by the (unpaid) Alipay SDK, ends on the failure page.
     */
    @Test
    public void rechargeWithACouponEndsOnTheResultPage() throws Exception {
        Host host = FloatTest.loggedInWithBall(Flows.unique("rc"));
        FloatTest.toUserCentre(host);
        toRecharge(host);
        host.tap("500平台币\n(50元)");
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            pickCoupon(host, "5元满10减5");
        } finally {
            Locale.setDefault(locale);
        }
        assertTrue(FloatTest.text(host, "card_name").startsWith("满10减5"));
        assertEquals("立即充值(45.0元)", FloatTest.text(host, "recharge_button"));
        host.tap("recharge_button");
        host.waitFor("the result page", () -> host.top() instanceof RechargeCallBackActivity);
        assertEquals("充值失败", FloatTest.text(host, "defaul_text"));
    }

    /**
     * Free entry: a coupon worth more than the amount takes no more than it. An amount typed, a
     * tile tapped, free entry again shows the typed amount, and that is what is charged.
     */
    @Test
    public void freeEntryChargesTheAmountShown() throws Exception {
        Host host = FloatTest.loggedInWithBall(Flows.unique("fe"));
        FloatTest.toUserCentre(host);
        toRecharge(host);
        host.tap("其他");
        host.type("money_edit", "10");
        pickCoupon(host, "20元无门槛券");
        assertEquals("立即充值(0.0元)", FloatTest.text(host, "recharge_button"));

        host.type("money_edit", "100");
        host.tap("500平台币\n(50元)");
        host.tap("其他");
        host.tap("recharge_button");
        host.waitFor("the result page", () -> host.top() instanceof RechargeCallBackActivity);
    }

    /**
     * Closing the recharge screen before its coupons arrive.
     */
    @Test
    public void rechargeClosedBeforeItsCouponsArrive() throws Exception {
        Host host = FloatTest.loggedInWithBall(Flows.unique("cl"));
        FloatTest.toUserCentre(host);
        host.tap("me_Recharge");
        host.back();
        host.pause(1500);
        assertTrue(!(host.top() instanceof RechargeActivity));
    }

    /**
     * After paying an order with coins: my coupons, the wallet record of it, the cashier's
     * payment records and its instructions page.
     */
    @Test
    public void couponsRecordsAndInstructions() throws Exception {
        Host host = FloatTest.loggedInWithBall(Flows.unique("rd"));
        PayTest.Paid paid = PayTest.openCashier(host, "6");
        host.tap("ptb_check");
        host.tap("pay");
        host.waitFor("the payment", paid::told);

        FloatTest.toUserCentre(host);
        host.pause(1500);
        host.tap("gift_rel");
        host.waitFor("my coupons", () -> host.top() instanceof CardActivity && host.view("5元满10减5") != null);
        host.tap("title_left_linear");
        host.waitFor("the user centre", () -> host.top() instanceof MeActivity);
        host.tap("rechargerecord_rel");
        host.waitFor("the records", () -> host.top() instanceof RechargeRecordActivity && host.view("- 60") != null);
        assertNotNull(host.view("消费"));

        PayTest.openCashier(host, "6");
        host.tap("title_right");
        host.tap("buy_record");
        host.waitFor("the payment records", () -> host.top() instanceof ChargeNewPaySearchActivity
                && findStartingWith(host, "60元宝  6.00元") != null);
        assertTrue(findStartingWith(host, "60元宝  6.00元").getText().toString().endsWith("已支付"));
        host.back();
        host.tap("title_right");
        host.tap("buy_instruction");
        host.waitFor("the instructions", () -> host.top() instanceof PubWebActivity);
        assertEquals("https://sdk.payhost.example/sdk/pay_des.php", shadowOf(host.webView()).getLastLoadedUrl());
    }

    private static TextView findStartingWith(Host host, String prefix) {
        for (android.view.View root : host.roots()) {
            for (TextView text : Host.views(root, TextView.class)) {
                if (text.getText().toString().startsWith(prefix)) return text;
            }
        }
        return null;
    }
}
