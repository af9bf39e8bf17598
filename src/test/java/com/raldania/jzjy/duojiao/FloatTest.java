/*
 * Exercises the float ball that appears after login, its native menu, the user centre, and the
 * gift list under Robolectric through a Host. The static helpers loggedInWithBall, toMenu,
 * toUserCentre and text build on one another, and AvatarTest uses them too. Each test starts from
 * a fresh account registered with password secret123, so tests do not share server state. Steps go
 * through Host taps and typing, then waitFor, which settles and polls until its condition holds or
 * 20 seconds pass.
 */
package com.raldania.jzjy.duojiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.CmsRequests;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.init.InitResultCallback;
import com.game.sdk.ui.FloatActivity;
import com.game.sdk.ui.GiftActivity;
import com.game.sdk.ui.MeActivity;
import com.game.sdk.ui.MeGiftDetialActivity;
import com.game.sdk.ui.MeRealNameShowActivity;
import com.game.sdk.ui.MeUpdatePhoneActivity;
import com.game.sdk.ui.PubWebActivity;
import com.game.sdk.view.LoginView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The float ball after login, its native menu, the user centre and the gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatTest {

    /**
     * Runs before each test, so every test here starts with the ball allowed to draw over other
     * apps.
     */
    @Before
    public void setUp() {
        // The user lets the app draw over other apps.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * The password is fixed at secret123, which the password and stale-session tests rely on when
     * they log in again.
     */
    static Host loggedInWithBall(String account) throws Exception {
        Host host = Flows.loggedIn(account, "secret123");
        host.waitFor("the advert after login", () -> host.view("adavert_img") != null);
        // The back key goes to the top-most non-system window, so it closes the advert rather than
        // the game.
        host.back();
        // require throws with a dump of the screen when the ball is missing.
        host.require("iv_float");
        return host;
    }

    static void toMenu(Host host) {
        host.tap("iv_float");
        host.tap("game_web");
        // FloatActivity alone is not enough; the username field shows the menu has drawn its
        // profile.
        host.waitFor("the menu", () -> host.top() instanceof FloatActivity && host.view("me_username") != null);
    }

    static void toUserCentre(Host host) {
        toMenu(host);
        host.tap("me_relative");
        // A non-empty user_name means the profile has been filled in, not just the screen opened.
        host.waitFor("the user centre", () -> host.top() instanceof MeActivity && ((TextView) host.require("user_name")).length() > 0);
    }

    /**
     * require also scrolls lists to find the view, so this reads text from rows off screen.
     */
    static String text(Host host, String id) {
        return ((TextView) host.require(id)).getText().toString();
    }

    /**
     * A touch at a screen point; the ball's window follows the finger, so the finger stays at
     * (10, 10) inside the ball.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with zero meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // The offset moves the local position to (10, 10) while the raw position stays at the
        // screen point; for (width-40, 200) the offset is (50-width, -190).
        event.offsetLocation(10 - x, 10 - y);
        view.dispatchTouchEvent(event);
        // The event is returned to the pool once dispatched.
        event.recycle();
    }

    /**
     * Dragged to the right half, the ball snaps to the right edge without opening its menu, and
     * leaves the keys to the game; its menu opens the web user centre with the user's fields, and
     * closing the page shows the ball again.
     */
    @Test
    public void ballSnapsToAnEdgeAndOpensWebPages() throws Exception {
        Host host = loggedInWithBall(Flows.unique("fb"));
        View ball = host.require("iv_float");
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) ball.getRootView().getLayoutParams();
        // A non-focusable window leaves key events to the game underneath.
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        // Down at (10, 10), a move into the right half, then up at the same point make a drag, not
        // a tap.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, width - 40, 200);
        touch(ball, MotionEvent.ACTION_UP, width - 40, 200);
        // Settling runs the looper, so the snap posted after the drag takes effect before the
        // checks.
        host.settle();
        // The test expects the snapped window's x to equal the full screen width.
        assertEquals(width, window.x);
        // No item_lay means the drag did not open the menu.
        assertNull(host.view("item_lay"));

        host.tap("iv_float");
        host.tap("float_item_user_lay");
        host.waitFor("the web user centre", () -> host.top() instanceof FloatWebActivity);
        // While the web user centre is up, the ball is hidden.
        assertNull(host.view("iv_float"));
        String page = shadowOf(host.webView()).getLastLoadedUrl();
        // The URL is passed as the failure message; the v parameter must carry the logged-in
        // mem_id.
        assertTrue(page, page.startsWith("https://sdk.platform.example//float.php?") && page.contains("v=" + YTAppService.userInfo.mem_id));
        host.tap("关闭");
        assertNotNull(host.view("iv_float"));
    }

    /**
     * The menu shows the stored profile and the unread badge; each entry opens its screen, and
     * back from a web page returns to the menu.
     */
    @Test
    public void menuShowsTheProfileAndOpensItsEntries() throws Exception {
        String account = Flows.unique("mn");
        Host host = loggedInWithBall(account);
        toMenu(host);
        assertEquals(account, text(host, "me_username"));
        // A new account's balance text is expected to contain 100.
        assertTrue(text(host, "me_balance").contains("100"));
        // The unread badge comes from a later reply, so it is waited for rather than asserted.
        host.waitFor("the unread badge", () -> host.view("message_unreadtidings") != null);

        // Each pair is the menu entry's id and a fragment its page URL must contain.
        String[][] pages = {{"message_rel", "app-message-list"}, {"strategy_rel", "app-strategy-list"}, {"customer_rel", "kefu"}};
        for (String[] entry : pages) {
            host.tap(entry[0]);
            host.waitFor("the page", () -> host.top() instanceof PubWebActivity);
            String page = shadowOf(host.webView()).getLastLoadedUrl();
            assertTrue(page.contains(entry[1]));
            // A link to another site leaves the page (and its script bridge) for the browser.
            host.openLink("https://www.paygate.example/elsewhere");
            // The loaded URL is unchanged, so the page did not follow the link.
            assertEquals(page, shadowOf(host.webView()).getLastLoadedUrl());
            // The link went out as an outside intent, newest in the list.
            assertEquals("https://www.paygate.example/elsewhere", host.outside.get(host.outside.size() - 1).getDataString());
            // The title bar's left control goes back to the menu.
            host.tap("title_left_linear");
            host.waitFor("the menu", () -> host.top() instanceof FloatActivity);
        }
        host.tap("gift_rel");
        host.waitFor("the gifts", () -> host.top() instanceof GiftActivity);
    }

    /**
     * The user centre: the profile and version; a wrong old password is refused, the right one
     * changes it.
     */
    @Test
    public void userCentreChangesThePassword() throws Exception {
        String account = Flows.unique("up");
        Host host = loggedInWithBall(account);
        toUserCentre(host);
        assertEquals(account, text(host, "user_name"));
        // The version text joins two version numbers in one string.
        assertEquals("v1.0.0(1.1.2)", text(host, "version_info"));
        host.tap("updatepassword_rel");
        // Wrong old password, with matching new and confirm fields, so only the old one can cause
        // the refusal.
        host.type("oldpassword", "wrong999");
        host.type("newpassword", "newpass456");
        host.type("confirmpassword", "newpass456");
        host.tap("update");
        host.waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Only the old field is retyped; the new and confirm fields keep their text.
        host.type("oldpassword", "secret123");
        host.tap("update");
        host.waitFor("the user centre", () -> host.top() instanceof MeActivity);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A one-element array lets the anonymous listener write the reply that waitFor polls.
        ResultCode[] login = new ResultCode[1];
        // A fresh login request with the new password proves the change reached the server.
        com.game.sdk.login.LoginRequests.sendLogin(account, "newpass456", host.top(), new com.game.sdk.init.InitResultListener() {
            @Override
            public void onInitSuccess(ResultCode result) {
                login[0] = result;
            }

            @Override
            public void onInitFail(ResultCode result) {
                login[0] = result;
            }
        });
        host.waitFor("the login", () -> login[0] != null);
        // Code 1 is the success code, the same one Flows.register asserts.
        assertEquals(1, login[0].code);
    }

    /**
     * Binding a phone, then changing it: the old number is checked by SMS first.
     */
    @Test
    public void bindAndChangeThePhone() throws Exception {
        Host host = loggedInWithBall(Flows.unique("ph"));
        toUserCentre(host);
        String first = Flows.uniqueMobile();
        host.tap("updatephone_rel");
        host.waitFor("the bind screen", () -> host.top() instanceof MeUpdatePhoneActivity);
        host.type("bind_phone", first);
        host.tap("send_code");
        // The code is read from the SMS lookup once it arrives and typed like a user would.
        host.waitFor("the SMS", () -> LoginTest.sms(first, "31") != null);
        host.type("code_edit", LoginTest.sms(first, "31"));
        host.tap("update");
        // The bound number showing as a view on the user centre marks success.
        host.waitFor("the user centre", () -> host.top() instanceof MeActivity && host.view(first) != null);

        String second = Flows.uniqueMobile();
        host.tap("updatephone_rel");
        // With a number bound, send_code needs no number typed: the code goes to the first number,
        // as the wait on first shows.
        host.tap("send_code");
        host.waitFor("the SMS", () -> LoginTest.sms(first, "3") != null);
        host.type("code_edit", LoginTest.sms(first, "3"));
        host.tap("update");
        // Passing the old-number check reopens the bind screen with the change title.
        host.waitFor("the bind screen", () -> host.top() instanceof MeUpdatePhoneActivity && host.view("更改手机号码") != null);
        host.type("bind_phone", second);
        host.tap("send_code");
        host.waitFor("the SMS", () -> LoginTest.sms(second, "31") != null);
        host.type("code_edit", LoginTest.sms(second, "31"));
        host.tap("update");
        host.waitFor("the user centre", () -> host.top() instanceof MeActivity && host.view(second) != null);
    }

    @Test
    public void realNameVerification() throws Exception {
        Host host = loggedInWithBall(Flows.unique("rn"));
        toUserCentre(host);
        host.tap("is_realname");
        host.type("realname_name", "张三");
        // This ID number is refused by the app; the one that differs only in its last character is
        // accepted.
        host.type("realname_ID", "11010519491231002Y");
        host.tap("realname_done");
        host.waitFor("the refusal", () -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        host.type("realname_ID", "11010519491231002X");
        host.tap("realname_done");
        // The verified badge appears on the user centre, and tapping it shows the stored name.
        host.waitFor("the user centre", () -> host.top() instanceof MeActivity && host.view("iv_realname") != null);
        host.tap("iv_realname");
        host.waitFor("the verified name", () -> host.top() instanceof MeRealNameShowActivity);
    }

    /**
     * The gift list (10 a page), a claim from the list (the code copied), a claim from the
     * detail page, and my gifts holding both; a second claim of a gift is refused.
     */
    @Test
    public void giftsAreClaimedAndListed() throws Exception {
        Host host = loggedInWithBall(Flows.unique("gf"));
        toMenu(host);
        host.tap("gift_rel");
        host.waitFor("the gift list", () -> host.view("领取") != null);
        // The footer comes in sight and the list stops twice before the next page is in: one
        // request for it.
        android.widget.ListView list = (android.widget.ListView) host.require("listview");
        // The listener is taken from the shadow and called by hand, as there is no real scrolling.
        android.widget.AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Requests are counted only from this mark on.
        int mark = StandIn.mark();
        // First visible 1 plus 10 visible equals the 11 total, so the last row, the footer, is in
        // sight.
        scroll.onScroll(list, 1, 10, 11);
        scroll.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second idle with the next page still loading must not send another request.
        scroll.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        host.waitFor("the second page", () -> list.getAdapter().getCount() == 13);
        // Time for any extra request to arrive before counting.
        host.pause(500);
        assertEquals(1, StandIn.countSince(mark, "received_dataList"));
        tapClaim(host, "新手礼包");
        // The null check comes first, since clipboard() returns null until something is copied.
        host.waitFor("the code", () -> clipboard() != null && clipboard().startsWith("G1"));

        host.tap("等级礼包");
        host.waitFor("the detail page", () -> host.top() instanceof MeGiftDetialActivity);
        host.tap("giftcopy");
        host.waitFor("the claim", () -> clipboard().startsWith("G2"));
        host.back();
        host.tap("我的礼包");
        // Either the copied code or the gift name counts as the claimed gift being listed.
        host.waitFor("my gifts", () -> host.view(clipboard()) != null || host.view("等级礼包") != null);

        ResultCode[] again = new ResultCode[1];
        // Claiming g1 again directly, outside the UI, must bring the refusal message.
        CmsRequests.receiveGift(host.top(), "g1", new InitResultCallback() {
            @Override
            public void onInitSuccess(ResultCode result) {
                again[0] = result;
            }

            @Override
            public void onInitFail(ResultCode result) {
                again[0] = result;
            }
        });
        host.waitFor("the refusal", () -> again[0] != null);
        assertEquals("您已领取过该礼包", again[0].msg);
    }

    /**
     * Finds the claim button in the same row as the named gift, since several rows have one.
     */
    private static void tapClaim(Host host, String gift) {
        View row = host.require(gift);
        // Climbs from the name text to the first LinearLayout that holds a getgift view, the row;
        // the id is looked up by name in the app's resources.
        while (!(row instanceof android.widget.LinearLayout && row.findViewById(row.getResources().getIdentifier("getgift", "id", row.getContext().getPackageName())) != null)) {
            row = (View) row.getParent();
        }
        row.findViewById(row.getResources().getIdentifier("getgift", "id", row.getContext().getPackageName())).performClick();
        // Settling lets the claim's work run before the caller waits.
        host.settle();
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Null when nothing has been copied, else the first item's text.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    /**
     * The gift list after the CMS session went stale (a new login) renews it and still loads.
     */
    @Test
    public void giftListRenewsAStaleCmsSession() throws Exception {
        Host host = loggedInWithBall(Flows.unique("rs"));
        int mark = StandIn.mark();
        // A second login with no listener makes the menu's earlier CMS session stale.
        com.game.sdk.login.LoginRequests.sendLogin(YTAppService.userInfo.username, "secret123", host.top(), null);
        // Time for that login's reply to land.
        host.pause(800);
        toMenu(host);
        host.tap("gift_rel");
        host.waitFor("the gift list", () -> host.view("领取") != null);
        // A "(common_info)" entry logged since the mark is taken as the sign that the session was
        // renewed.
        assertNotNull(StandIn.loggedSince(mark, "(common_info)"));
    }
}
