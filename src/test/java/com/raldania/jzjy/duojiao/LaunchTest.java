/*
 * Drives the app in Robolectric from launch through the permission screen to the game screen and
 * the page's JavaScript bridge, with each test starting its own Host. setUp makes sure StandIn is
 * running and clears Robolectric's record of killed processes, so killed() only sees kills from
 * the current test. Permission answers, taps and back presses all go through Host. The tests read
 * results from the activity on top, host.outside, toasts and lines StandIn has logged. Exit shows
 * up either as a killed process or, in the last test, as a System.exit call caught by a temporary
 * security manager.
 */
package com.raldania.jzjy.duojiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.fivegame.fgsdk.tencent.X5.JsInteration;
import com.game.sdk.YTAppService;
import com.game.sdk.ui.ChargeNewActivity;
import com.raldania.permission.request.PermissionHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/**
 * The app from its launcher: the permission screen, the game screen and the game page's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each launch, because the later tests post roles and orders to StandIn and
        // read its log.
        StandIn.ensureRunning();
        // Without this, a kill recorded in one test would make killed() true in the next.
        ShadowProcess.clearKilledProcesses();
    }

    /**
     * True once this process's own pid has been passed to a process kill, as ShadowProcess records
     * it.
     */
    private static boolean killed() {
        return ShadowProcess.wasKilled(android.os.Process.myPid());
    }

    @Test
    public void allowedPermissionsLeadToTheGameScreen() {
        Host host = Host.launch();
        assertTrue(host.top() instanceof WelcomeActivity);
        // The newest entry in host.outside must be the system's permission request, made while
        // WelcomeActivity is on top.
        Intent prompt = host.outside.get(host.outside.size() - 1);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", prompt.getAction());
        host.answerPermissions(true);
        assertTrue(host.top() instanceof MainActivity);
        // The welcome screen must be gone from the host, not just covered.
        assertNull(host.find(WelcomeActivity.class));
    }

    @Test
    public void backOnThePermissionScreenEndsTheApp() {
        Host host = Host.launch();
        // Back while the permission request is pending must kill the process.
        host.back();
        assertTrue(killed());
    }

    /**
     * A refusal is explained with a retry, which asks again, and the denied button, which ends
     * the app.
     */
    @Test
    public void refusalExplainsAndTheDeniedButtonEndsTheApp() {
        Host host = Host.launch();
        host.answerPermissions(false);
        // The requested permission object is kept by reference; after the retry it must be a
        // different object, which shows that a new request was made rather than the old one
        // reused.
        Object first = shadowOf(host.top()).getLastRequestedPermission();
        host.tap("重新授权");
        assertTrue(first != shadowOf(host.top()).getLastRequestedPermission());
        host.answerPermissions(false);
        // A second refusal still leaves the process alive; only the exit button kills it.
        assertFalse(killed());
        host.tap("退出");
        assertTrue(killed());
        // Passes when WelcomeActivity is either gone or finishing.
        assertFalse(host.find(WelcomeActivity.class) != null && !host.find(WelcomeActivity.class).isFinishing());
    }

    /**
     * After "don't ask again" the app's settings page opens (1100); back from it with the
     * permissions switched on there, the game screen opens.
     */
    @Test
    public void deniedForeverGoesThroughTheSettingsPage() {
        Host host = Host.launch();
        host.answerPermissions(false, true);
        host.tap("去设置");
        Intent settings = host.outside.get(host.outside.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Pins the request code the settings page is opened with.
        assertEquals(PermissionHelper.SETTINGS_REQUEST_CODE, 1100);
        host.answerPermissions(true);
        // Granting on the settings page alone leaves the welcome screen on top; the game screen
        // opens only once the host returns from the outside page.
        assertTrue(host.top() instanceof WelcomeActivity);
        host.returnFromOutside();
        assertTrue(host.top() instanceof MainActivity);
    }

    /**
     * The game page logs the player in (role report) and asks to pay an order of the game's
     * server; openUrl leaves the game screen as it is.
     */
    @Test
    public void pageCallsReportTheRoleAndOpenThePayment() throws Exception {
        Host host = Flows.loggedIn(Flows.unique("pg"), "secret123");
        String openid = YTAppService.userInfo.mem_id;
        // Stores a role for this openid on the game server, so the page's login has a role to
        // report.
        StandIn.post("https://game.fgplatform.example/game/role", "openid", openid, "roleName", "剑客", "roleId", "r" + openid,
                "serverId", "2", "serverName", "二区 星河", "level", "12", "vip", "3", "partyName", "", "ext", "");
        JsInteration page = (JsInteration) shadowOf(host.find(MainActivity.class).getWebView()).getJavascriptInterface("android");
        page.login(new JSONObject().put("uid", openid).toString());
        host.waitFor("the role report", () -> "创角信息提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The role is logged as JSON after ROLE and the openid, and the regex group captures it.
        // Posted fields map to keys such as roleName to role_name and serverName to server, while
        // vip, partyName and ext do not appear.
        assertEquals("{\"server_id\": \"2\", \"server\": \"二区 星河\", \"role_id\": \"r" + openid
                + "\", \"role_name\": \"剑客\", \"level\": \"12\"}", StandIn.lastLogged("ROLE " + openid + " (.*)"));

        // Creates an order for 6 on the server and keeps its data object; only order_no is handed
        // to the page.
        JSONObject order = new JSONObject(StandIn.post("https://game.fgplatform.example/game/order", "openid", openid,
                "money", "6", "goodsname", "60元宝", "goodsdesc", "60元宝")).getJSONObject("data");
        page.pay(new JSONObject().put("order_no", order.getString("order_no")).toString());
        host.waitFor("the cashier", () -> host.top() instanceof ChargeNewActivity);
        Intent cashier = host.top().getIntent();
        // The cashier's amount comes from the server order, not from the page call: 6 is posted
        // and 6.0 is read back.
        assertEquals(6.0, cashier.getDoubleExtra("money", 0), 0);
        assertEquals("r" + openid, cashier.getStringExtra("roleid"));
        assertEquals("2", cashier.getStringExtra("serverid"));
        // The order number travels to the cashier as attach.
        assertEquals(order.getString("order_no"), cashier.getStringExtra("attach"));

        // Waits for the cashier's loading dialog to close before going back.
        host.waitFor("the cashier's data", () -> !com.game.sdk.util.DialogUtil.isShowing());
        host.back();
        // openUrl must start no outside activity: the size of host.outside is the same before and
        // after, and the game screen stays on top.
        int outside = host.outside.size();
        page.openUrl("https://app.gamesite.example/news");
        host.settle();
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(outside, host.outside.size());
    }

    /**
     * Back on the game screen shows the exit dialog; cancel keeps the game, confirm ends it.
     */
    @Test
    public void backShowsTheExitDialog() throws Exception {
        Host host = Flows.loggedIn(Flows.unique("ex"), "secret123");
        // The first back closes the advert shown after login; only the second back reaches the
        // game screen's exit dialog.
        host.waitFor("the advert after login", () -> host.view("adavert_img") != null);
        host.back();
        assertNull(host.view("adavert_img"));
        host.back();
        assertTrue(host.top() instanceof MainActivity);
        // Cancel removes the dialog, which shows as its confirm button being gone.
        host.tap("cacel");
        assertNull(host.view("confirm"));
        assertTrue(host.top() instanceof MainActivity);

        host.back();
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, including putting the previous manager back in
        // finally, while checkExit turns System.exit into a SecurityException that carries the
        // status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            host.tap("confirm");
            // Reached only if confirm returns without calling System.exit; AssertionError is not a
            // SecurityException, so the catch lets it through.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            // The exit status must be 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Confirm also finished the game screen before exiting.
        assertTrue(host.find(MainActivity.class).isFinishing());
    }
}
