/*
 * Exercises SDK helpers that many screens share. These include Util.netResponseCommHandler sorting
 * raw replies into success and failure, InitResponseTask meeting a reply that is not JSON, and
 * round trips through SdkPrefs, Encrypt, DESUtil and ToolsUtil. The permission helpers are checked
 * too. The last two tests log in through Flows and show that sessions decide whether requests
 * succeed: the cookie kept in GetDataImpl.PHPSESSID, and the CMS session set up by
 * LoginView.cmsinfo. Told is the one listener type used throughout and keeps only the last
 * outcome.
 */
package com.raldania.jzjy.duojiao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.CmsRequests;
import com.game.sdk.cmsnet.UserCmsApi;
import com.game.sdk.cmsnet.task.InitResponseTask;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitResultCallback;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.shareprefreneces.SdkPrefs;
import com.game.sdk.util.DESUtil;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Encrypt;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.PermissionUtils;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;
import com.game.sdk.view.LoginView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's shared reply handling and its sessions with the servers.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkSharedTest {

    /** What a listener was told: "ok"/"fail" and the ResultCode (null when there was none). */
    private static final class Told implements InitResultListener, InitResultCallback {
        /**
         * Stays null until a callback runs; the session tests wait for it to become non-null.
         */
        String how;
        ResultCode result;

        @Override
        public void onInitSuccess(ResultCode result) {
            how = "ok";
            this.result = result;
        }

        @Override
        public void onInitFail(ResultCode result) {
            how = "fail";
            this.result = result;
        }
    }

    @Test
    public void repliesAreSortedByTheirCodeAndTheDialogCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Told> told = new ArrayList<>();
        // There are five cases in order: code 1 with object data, code 1 with array data, code 0
        // with a message, no reply at all, and a reply that is not JSON.
        String[] replies = {"{\"code\":1,\"msg\":\"\",\"data\":{\"mem_id\":\"7\"}}", "{\"code\":1,\"data\":[1,2]}",
                "{\"code\":0,\"msg\":\"密码错误\",\"data\":\"\"}", null, "<html>"};
        for (String reply : replies) {
            // A dialog is opened before each reply so that the following assertion proves the
            // handler closes it on every branch, failures included.
            DialogUtil.showDialog(activity, "加载中...");
            Told listener = new Told();
            Util.netResponseCommHandler(activity, "LoginActivity", 1, reply, true, listener);
            assertFalse(DialogUtil.isShowing());
            told.add(listener);
        }
        assertEquals("ok", told.get(0).how);
        // data keeps the raw JSON text of the reply's data field, for an object and an array
        // alike.
        assertEquals("{\"mem_id\":\"7\"}", told.get(0).result.data);
        assertEquals("[1,2]", told.get(1).result.data);
        assertEquals("fail", told.get(2).how);
        assertEquals("密码错误", told.get(2).result.msg);
        assertEquals("fail", told.get(3).how);
        // A missing reply fails with no ResultCode; for the non-JSON reply only the missing
        // ResultCode is checked.
        assertNull(told.get(3).result);
        assertNull(told.get(4).result);

        // Init's own reply handler: a reply that is no JSON is a failure too.
        Told init = new Told();
        // The anonymous subclass calls handleResponse from its instance initializer, so the reply
        // is handled during construction.
        new InitResponseTask(init) {
            {
                handleResponse("<html>");
            }
        };
        assertEquals("fail", init.how);
    }

    /**
     * What the SDK keeps and encodes reads back: each init status apart, the channel with a
     * code from radomCode, a DES text with its seed, amounts in a decimal-comma locale; the
     * permission helpers ask for the permission they are given.
     */
    @Test
    public void storedAndEncodedValuesReadBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkPrefs.setInitStatus2(true, activity);
        assertTrue(SdkPrefs.getInitStatus2(activity));
        // Setting status 2 alone leaves the other three false, so each status is stored apart.
        assertFalse(SdkPrefs.getInitStatus(activity) || SdkPrefs.getInitStatus3(activity) || SdkPrefs.getInitStatus4(activity));

        YTAppService.desKeyChars = "5c1b7e0f".toCharArray();
        DataSafeUtil.radomCode();
        try {
            assertEquals("{\"a\":1}", Encrypt.decode(Encrypt.encode("{\"a\":1}")));
        } finally {
            // The finally puts DataSafeUtil.code back to 0, so the code picked by radomCode does
            // not carry over into other tests.
            DataSafeUtil.code = 0;
        }
        // Decoding with the same seed gives back the original text.
        assertEquals("账号", DESUtil.getInstance().decode(DESUtil.getInstance().encode("账号", "seed"), "seed"));

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // German formatting writes a decimal comma, so the expected 4.50 shows that
            // calculateProfit writes a dot regardless of the default locale.
            assertEquals("4.50", ToolsUtil.calculateProfit(4.5));
        } finally {
            Locale.setDefault(locale);
        }

        PermissionUtils.requestPermissionsStorage(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, null);
        // The shadow's last request shows exactly the one permission that was passed, with nothing
        // added.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        PermissionUtils.requestPermissionsPhoneState(activity, Manifest.permission.READ_PHONE_STATE, null);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * The HUOSHUID cookie of init comes back with the user's requests, so the account pages
     * know who asks.
     */
    @Test
    public void sessionCookiesAreKeptAndSentBack() throws Exception {
        String account = Flows.unique("ck");
        Host host = Flows.loggedIn(account, "secret123");
        // Logging in leaves a session id in GetDataImpl.PHPSESSID.
        assertNotNull(GetDataImpl.PHPSESSID);
        Told profile = new Told();
        UserCmsApi.getUserInfo(host.top(), profile);
        host.waitFor("the profile", () -> profile.how != null);
        // The username matches this account, which shows the request carried this user's session.
        assertEquals(account, new JSONObject(profile.result.data).getString("username"));

        // With the session cleared, the same request is expected to be refused with the 请先登录
        // message.
        GetDataImpl.PHPSESSID = null;
        Told noSession = new Told();
        UserCmsApi.getUserInfo(host.top(), noSession);
        host.waitFor("the refusal", () -> noSession.how != null);
        assertEquals("请先登录", noSession.result.msg);
    }

    /**
     * A CMS request whose session belongs to an earlier login gets -240; after cmsinfo the new
     * JSESSIONID cookie opens it.
     */
    @Test
    public void cmsRequestsNeedTheirSession() throws Exception {
        Host host = Flows.loggedIn(Flows.unique("cm"), "secret123");
        Told first = new Told();
        // A second login for the same user is sent with a throwaway listener. The pause gives it
        // time to finish, so the CMS session held from the first login is expected to be out of
        // date.
        com.game.sdk.login.LoginRequests.sendLogin(YTAppService.userInfo.username, "secret123", host.top(), new Told());
        host.pause(1000);
        CmsRequests.getReceivedGiftList(host.top(), "0", first);
        host.waitFor("the gift list", () -> first.how != null);
        assertEquals("fail", first.how);
        assertEquals(-240, first.result.code);

        // A one-element array lets the lambda set a flag, since locals captured by a lambda must
        // be effectively final.
        boolean[] opened = {false};
        LoginView.cmsinfo(host.top(), () -> opened[0] = true);
        host.waitFor("the CMS session", () -> opened[0]);
        Told second = new Told();
        CmsRequests.getReceivedGiftList(host.top(), "0", second);
        host.waitFor("the gift list", () -> second.how != null);
        assertEquals("ok", second.how);
        // data is parsed as a JSON array, and StandIn's gift list is expected to hold 10 entries.
        assertEquals(10, new org.json.JSONArray(second.result.data).length());
    }
}
