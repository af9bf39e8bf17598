/*
 * Drives AndroidToJs, registered as window.android in a WebView, by calling its methods directly
 * in the order a page would: init, login, role report, then pay. Answers come back in two ways.
 * Some arrive as javascript: URLs that the bridge loads into the WebView, read through
 * Robolectric's shadow. Others show up elsewhere: a ROLE line in StandIn's log and the extras on
 * the cashier activity's intent. The openid that login leaves in YTAppService.userInfo feeds the
 * role and pay steps, so those steps must follow login.
 */
package com.raldania.jzjy.duojiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.AndroidToJs;
import com.game.sdk.YTAppService;
import com.game.sdk.ui.ChargeNewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's own page bridge, AndroidToJs, in a game host's screen: init, login, role report and
 * pay called from the page, answered through javascript: callbacks and the cashier.
 */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {

    /**
     * A game host's screen: a WebView with the bridge registered as window.android.
     */
    public static class GameHost extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            WebView web = new WebView(this);
            web.setWebViewClient(new WebViewClient());
            // JavaScript is switched on so that the javascript: callback URLs the bridge loads are
            // run by the page.
            web.getSettings().setJavaScriptEnabled(true);
            // The name "android" is the key that the test looks up again, so the test calls the
            // very instance bound to this WebView.
            web.addJavascriptInterface(new AndroidToJs(this, web), "android");
            setContentView(web);
        }
    }

    @Test
    public void pageInitsLogsInReportsTheRoleAndPays() throws Exception {
        StandIn.ensureRunning();
        Host host = Host.launch(GameHost.class);
        WebView web = host.webView();
        AndroidToJs page = (AndroidToJs) shadowOf(web).getJavascriptInterface("android");

        page.initSDKOfAndriod("onInit");
        // The last loaded URL stays null until the bridge loads its first callback, so a non-null
        // value means the init answer has arrived.
        host.waitFor("the init callback", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("javascript:onInit( {'msg':'初始化成功','data':{},'code':'1'})", shadowOf(web).getLastLoadedUrl());

        String account = Flows.unique("js");
        page.loginSDKOfAndriod("onLogin");
        host.waitFor("the login form", () -> host.view("notice_close") != null);
        // The notice_close view is expected above the form and is tapped before registering.
        host.tap("notice_close");
        Flows.register(host, account, "secret123");
        Flows.logIn(host, account, "secret123");
        // The last URL still holds the onInit callback until login replaces it, so the wait checks
        // the onLogin prefix instead of checking for non-null.
        host.waitFor("the login callback", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onLogin("));
        String openid = YTAppService.userInfo.mem_id;
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("'userId':'" + openid + "'")
                && shadowOf(web).getLastLoadedUrl().endsWith("'code':'1'})"));

        // The mark limits the log search to lines written after this point, so lines from earlier
        // steps cannot match.
        int mark = StandIn.mark();
        page.roleSDKOfAndriod(new JSONObject().put("areaName", "一区").put("areaID", "1").put("roleName", "剑客")
                .put("roleID", "r" + openid).put("roleRank", "12").toString());
        host.waitFor("the role report", () -> StandIn.loggedSince(mark, "ROLE " + openid + " (.*)") != null);
        // The page's keys come out renamed: areaID, areaName, roleID, roleName and roleRank become
        // server_id, server, role_id, role_name and level.
        assertEquals("{\"server_id\": \"1\", \"server\": \"一区\", \"role_id\": \"r" + openid + "\", \"role_name\": \"剑客\", \"level\": \"12\"}",
                StandIn.loggedSince(mark, "ROLE " + openid + " (.*)"));

        page.paySDKOfAndriod(new JSONObject().put("amount", "6").put("serverInfo", "1").put("productName", "60元宝")
                .put("productDiscrible", "六十元宝").put("roleID", "r" + openid).put("attachString", "g-1").toString());
        host.waitFor("the cashier", () -> host.top() instanceof ChargeNewActivity);
        Intent cashier = host.top().getIntent();
        // The page sent amount as the string "6"; the cashier receives it as a double extra, 6.0.
        // serverInfo arrives as serverid and attachString as attach.
        assertEquals(6.0, cashier.getDoubleExtra("money", 0), 0);
        assertEquals("r" + openid, cashier.getStringExtra("roleid"));
        assertEquals("1", cashier.getStringExtra("serverid"));
        assertEquals("60元宝", cashier.getStringExtra("productname"));
        assertEquals("六十元宝", cashier.getStringExtra("productdesc"));
        assertEquals("g-1", cashier.getStringExtra("attach"));
    }
}
