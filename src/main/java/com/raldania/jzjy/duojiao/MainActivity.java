/*
 * Runs a third-party login and payment flow inside a web-view game activity. On create, the
 * YTSDKManager is initialized, and its success opens the SDK login. The member id and token from
 * that login are signed and checked with the backend, then passed to FGSDKApi.login, after which
 * the web view loads the host URL formatted with the returned api_token. Role data is fetched by
 * user id and cached in roleInfo: after game login the role is reported to the YTSDKManager, and
 * for a payment it supplies the role and server ids. Init and login failures both offer a
 * retry-or-exit dialog.
 */
package com.raldania.jzjy.duojiao;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fivegame.bean.LoginBean;
import com.fivegame.bean.TPLoginBean;
import com.fivegame.fgsdk.api.FGSDKApi;
import com.fivegame.fgsdk.module.e.eLogin;
import com.fivegame.fgsdk.module.e.ePay;
import com.fivegame.fgsdk.module.gamerole.GameRole;
import com.fivegame.fgsdk.module.gamerole.LoadRoleListener;
import com.fivegame.fgsdk.module.http.HttpRequest;
import com.fivegame.fgsdk.module.pay.impl.PayListener;
import com.fivegame.fgsdk.module.user.bean.RetRecord;
import com.fivegame.fgsdk.module.user.impl.UserListener;
import com.fivegame.fgsdk.ui.FGMainActivity;
import com.fivegame.fgsdk.utils.LibSysUtils;
import com.fivegame.fgsdk.utils.SignUtils;
import com.game.sdk.ClickCallback;
import com.game.sdk.RolekCallback;
import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.InitCallback;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FGMainActivity {
    /**
     * Chooses what loadRoleThenDispatch does once the role has been loaded and cached.
     */
    private enum LoginOrPayAction { LOGIN, PAY }

    /**
     * Assigned in initSdk; every later SDK call (login, role report, payment, exit advert) goes
     * through it, so those paths rely on init having run.
     */
    private YTSDKManager sdkManager;
    /**
     * Role cache, created lazily by saveRoleInfo and overwritten on each successful load; startPay
     * checks it for null to decide whether to load the role first.
     */
    private GameRole roleInfo;

    /**
     * Fetches the role for openId and, only when errno is 1001, caches it and then either reports
     * it (LOGIN) or starts the payment (PAY); payData is read only for PAY. The failure callback
     * and any other errno end the flow silently.
     */
    private void loadRoleThenDispatch(String openId, final LoginOrPayAction action,
                                      final JSONObject payData) {
        if (openId == null) return;
        FGSDKApi.loadGameUserInfo(openId, null, new LoadRoleListener() {
            @Override
            public void loadFailed(JSONObject json) {
            }

            @Override
            public void loadSuccess(JSONObject json) {
                if (json == null) return;
                if (json.optInt("errno") != 1001) return;
                JSONObject data = json.optJSONObject("data");
                // Caching happens before the switch so that the PAY branch finds roleInfo set and
                // goes straight to showPay instead of loading again.
                saveRoleInfo(data);
                switch (action) {
                    case LOGIN:
                        // Sends the cached server name and id, role name and id, and level to the
                        // SDK; a success shows a toast and a failure is ignored.
                        sdkManager.addUserRole(MainActivity.this, roleInfo.getServerName(), roleInfo.getServerId(),
                                roleInfo.getRoleName(), roleInfo.getRoleId(),
                                roleInfo.getLevel(), new RolekCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        Toast.makeText(MainActivity.this, "创角信息提交成功",
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailure(Object o) {
                                    }
                                });
                        break;
                    case PAY:
                        // startPay now sees a non-null roleInfo, so this cannot loop back into
                        // another load.
                        runOnUiThread(() -> startPay(payData));
                        break;
                }
            }
        });
    }

    /**
     * Logs in through FGSDKApi with only the openid set. If errno is 1001, it reads api_token from
     * the record data, runs checkOpenService, and then loads the formatted host URL into the web
     * view on the UI thread.
     */
    private void loginAndOpenService(String openId, String token) {
        LoginBean loginBean = new LoginBean();
        loginBean.setOpenid(openId);
        FGSDKApi.login(eLogin.DUOJIAO, loginBean, new UserListener() {
            @Override
            public void beforeAuth() {
            }

            @Override
            public void doAuth() {
            }

            @Override
            public void afterAuth(RetRecord record) {
                if (record == null) return;
                if (record.getErrno() != 1001) return;
                String url = FGSDKApi.getHostUrl();
                String api_token = record.getData().optString("api_token");
                // The checkOpenService result json is not inspected; the page is loaded whatever
                // it holds.
                FGSDKApi.checkOpenService(eLogin.DUOJIAO, json -> runOnUiThread(() ->
                        getWebView().loadUrl(LibSysUtils.FormatString(url, api_token))));
            }
        });
    }

    /**
     * Builds the mem_id, user_token and sdkappid params and signs them with the FG_APP_KEY config.
     * It sends them to the duojiaoverify endpoint under API_URL and continues to
     * loginAndOpenService only when the parsed reply has errno 1001.
     */
    private void verifyUser(String openId, String token) {
        JSONObject params = new JSONObject();
        try {
            params.put("mem_id", openId);
            params.put("user_token", token);
            params.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            // The sign must be computed before "sign" is put, because joinParams reads the whole
            // params object; it covers the joined params followed by "&key=" and the app key.
            String sign = SignUtils.digest(SignUtils.joinParams(params) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));
            params.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = new HttpRequest()
                .url(FGSDKApi.getConfig("API_URL") + "/api/appsdk/duojiaoverify")
                .params(params)
                .execute();
        // A reply that is not valid JSON throws here and is only logged, so login stops without
        // any message to the user.
        try {
            JSONObject obj = new JSONObject(json);
            if (obj == null) return;
            if (obj.optInt("errno") != 1001) return;
            loginAndOpenService(openId, token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the cached GameRole and copies each field with optString, so a missing key becomes an
     * empty string rather than keeping the old value.
     */
    private void saveRoleInfo(JSONObject data) {
        if (roleInfo == null) {
            roleInfo = new GameRole();
        }
        roleInfo.setVip(data.optString("vip"));//用户VIP等级
        roleInfo.setPartyName(data.optString("partyName"));//工会名
        roleInfo.setRoleName(data.optString("roleName"));//角色名
        roleInfo.setRoleId(data.optString("roleId"));//角色Id
        roleInfo.setServerName(data.optString("serverName"));//区名
        roleInfo.setServerId(data.optString("serverId"));//区id
        roleInfo.setLevel(data.optString("level"));//游戏等级
        roleInfo.setExt(data.optString("ext"));
    }

    private void startPay(JSONObject payData) {
        // Without a cached role, the role is loaded using payData's "username" as the user id, and
        // loadRoleThenDispatch calls back into this method once it is cached.
        if (payData == null) return;
        if (roleInfo == null) {
            loadRoleThenDispatch(payData.optString("username"), LoginOrPayAction.PAY, payData);
            return;
        }
        // Money, goods and order number come from payData, while role id and server id come from
        // the cached role. The notify URL is built from the API_URL config.
        sdkManager.showPay(this, roleInfo.getRoleId(), payData.optString("money"), roleInfo.getServerId(),
                payData.optString("goodsname"), payData.optString("goodsdesc"),
                FGSDKApi.getConfig("API_URL") + "/api/pay/notify/duojiaopay/197",
                payData.optString("order_no"),
                new OnPaymentListener() {
                    // Both payment outcomes only show a long toast; nothing else in the activity
                    // changes.
                    @Override
                    public void paymentError(PaymentErrorMsg msg) {
                        Toast.makeText(getApplication(),
                                "支付失败：code:" + msg.code + "  ErrorMsg:" + msg.msg + "  预支付的金额：" + msg.money,
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
                        Toast.makeText(getApplication(),
                                "支付金额数：" + callbackInfo.money + " 消息提示：" + callbackInfo.msg,
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * A successful login hands mem_id and user_token to verifyUser. An error shows the SDK
     * message, or a default text when the message object is null: retry calls showLogin again, and
     * exit finishes the activity and ends the process.
     */
    private void showLogin() {
        sdkManager.showLogin(this, true, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                System.out.println("登录成功");
                if (logincallBack == null) return;
                String mem_id = logincallBack.mem_id;
                String user_token = logincallBack.user_token;
                verifyUser(mem_id, user_token);
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                FGSDKApi.showTwoButtonDialog(loginErrorMsg != null ? loginErrorMsg.msg : "登陆失败",
                        "重新登陆", "退出游戏", view -> {
                            FGSDKApi.dialogDismiss();
                            showLogin();
                        }, view -> {
                            FGSDKApi.dialogDismiss();
                            finish();
                            System.exit(0);
                        });
            }
        });
    }

    /**
     * The returned manager is stored in sdkManager. Init success starts the login chain, while
     * failure shows a dialog whose retry calls initSdk again and whose exit ends the process.
     */
    private void initSdk() {
        sdkManager = YTSDKManager.getInstance(MainActivity.this, new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                showLogin();
            }

            @Override
            public void onInitFail(String msg) {
                FGSDKApi.showTwoButtonDialog(msg, "重新初始化", "退出游戏", view -> {
                    FGSDKApi.dialogDismiss();
                    initSdk();
                }, view -> {
                    FGSDKApi.dialogDismiss();
                    finish();
                    System.exit(0);
                });
            }
        });
    }

    @Override
    protected TPLoginBean getTPLoginBean() {
        return null;
    }

    @Override
    protected void onGameCreate(final Bundle savedInstanceState) {
        // SDK init starts here; everything else in the flow follows from its success callback.
        initSdk();
        YTSDKManager.setScreenViewStatus(1, MainActivity.this);
        Logger.setLog(true);
    }

    @Override
    protected void onGameStart() {

    }

    @Override
    protected void onGameNewIntent(Intent intent) {

    }

    @Override
    protected boolean onGameKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the SDK exit advert. Confirm finishes the activity, recycles the SDK
        // manager and ends the process, while cancel only logs. False is returned for every key,
        // back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sdkManager.doOutAdavert(MainActivity.this, true, new ClickCallback() {
                @Override
                public void cancel() {
                    Log.i("点击取消", "取消");
                }
                @Override
                public void confirm() {
                    finish();
                    sdkManager.recycle();
                    System.exit(0);
                }
            });
        }
        return false;
    }

    @Override
    protected boolean onGameKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected String getStartUrl() {
        // No start URL is given; the game page is loaded in loginAndOpenService after
        // verification.
        return null;
    }

    @Override
    protected FGMainActivity.LoginMode getLoginMode() {
        return FGMainActivity.LoginMode.THIRDPARTY;
    }

    @Override
    protected void onGameActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /*启动画面*/
    @Override
    protected int getSplashResId() {
        return R.drawable.start;
    }

    @Override
    protected void onGameRestart() {

    }

    @Override
    protected void onGameResume() {

    }

    @Override
    protected void onGamePause() {

    }

    @Override
    protected void onGameStop() {

    }

    @Override
    protected void onGameDestroy() {

    }

    @Override
    protected void onGameBackPressed() {

    }

    @Override
    protected void onGameLowMemory() {

    }

    @Override
    protected void onThirdPartyLogin(TPLoginBean bean) {
        // Page scripts reach the JsBridge methods through the global JavaScript object named
        // "android".
        getWebView().addJavascriptInterface(new JsBridge(this), "android");
    }

    @Override
    public void onGameLogin(JSONObject data) {
        if (data == null) return;
        // The game's "uid" serves as the user id, and the LOGIN action reports the loaded role to
        // the SDK.
        loadRoleThenDispatch(data.optString("uid"), LoginOrPayAction.LOGIN, null);
    }

    @Override
    public void pay(String data) {
        if (LibSysUtils.isEmpty(data)) {
            Toast.makeText(this, "支付参数异常，请联系客服", Toast.LENGTH_LONG).show();
            return;
        }
        // A malformed data string leaves orderId null and ends here. A missing order_no gives an
        // empty string, which still goes on to getFGOrder.
        String orderId = null;
        try {
            orderId = new JSONObject(data).optString("order_no");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (orderId == null) return;
        // The order is resolved through FGSDKApi; only an errno 1001 record's data reaches
        // startPay, and cancel does nothing.
        FGSDKApi.getFGOrder(orderId, ePay.DUOJIAOPAY, new PayListener() {
            @Override
            public void onPay(RetRecord record) {
                if (record == null) return;
                if (record.getErrno() != 1001) return;
                startPay(record.getData());
            }

            @Override
            public void onCancel() {
            }
        }, null, null);
    }

    @Override
    public void openWebUrl(String webUrl) {

    }
}
