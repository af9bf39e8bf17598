package com.raldania.jzjy.duojiao;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.login.LoginRequests;
import com.game.sdk.ui.LoginActivity;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Steps that several tests take through the app.
 */
final class Flows {
    private Flows() {
    }

    /**
     * An account name (letters and digits) that no earlier run has used.
     */
    static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000000L, 36) + "7";
    }

    /**
     * A mobile number no earlier run has used.
     */
    static String uniqueMobile() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /**
     * From the launcher to the SDK's login form: permissions allowed, init done, notice closed.
     */
    static Host toLoginForm() throws Exception {
        StandIn.ensureRunning();
        Host host = Host.launch();
        host.answerPermissions(true);
        host.waitFor("the login screen's notice", () -> host.find(LoginActivity.class) != null && host.view("notice_close") != null);
        host.tap("notice_close");
        host.require("btn_login");
        return host;
    }

    /**
     * An account made through the SDK's own register request; the caller stays logged out.
     */
    static void register(Host host, String account, String password) {
        AtomicReference<ResultCode> reply = new AtomicReference<>();
        Activity activity = host.top();
        LoginRequests.sendRegisterNew(activity, account, password, 1, new InitResultListener() {
            @Override
            public void onInitSuccess(ResultCode result) {
                reply.set(result);
            }

            @Override
            public void onInitFail(ResultCode result) {
                reply.set(result);
            }
        });
        host.waitFor("registration of " + account, () -> reply.get() != null);
        assertEquals(reply.get().msg, 1, reply.get().code);
        YTAppService.userInfo = null;
    }

    /**
     * Logs in through the form and waits for the game page.
     */
    static Host loggedIn(String account, String password) throws Exception {
        Host host = toLoginForm();
        register(host, account, password);
        logIn(host, account, password);
        host.waitFor("the game page", () -> gamePage(host) != null);
        return host;
    }

    /**
     * Fills the login form and submits it.
     */
    static void logIn(Host host, String account, String password) {
        host.type("et_account", account);
        host.type("et_login_pwd", password);
        host.tap("btn_login");
    }

    static String gamePage(Host host) {
        MainActivity main = host.find(MainActivity.class);
        return main == null ? null : org.robolectric.Shadows.shadowOf(main.getWebView()).getLastLoadedUrl();
    }
}
