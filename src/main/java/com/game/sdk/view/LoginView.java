/*
 * Drives the SDK login. The constructor binds views by resource name, gives one click listener to
 * ten controls, and loads the last user asynchronously into onLastUser. Password, phone and auto
 * login each go through setUserData. It stores the user in YTAppService and remembers non-empty
 * passwords. completeLogin then opens the CMS session and fetches the profile, which hands the
 * user to LoginActivity. Auto login runs the login request alongside a splash timer; finishSplash
 * completes only when both have finished. If "switch account" was tapped, finishSplash logs the
 * session out instead. The static helpers are public and take the activity as a parameter.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.cmsnet.CmsRequests;
import com.game.sdk.cmsnet.UserCmsApi;
import com.game.sdk.db.impl.UserLoginManager;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.event.ActionCallback;
import com.game.sdk.init.InitResultCallback;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.login.LocalUserInfoTask;
import com.game.sdk.login.LoginRequests;
import com.game.sdk.login.LoginStarter;
import com.game.sdk.login.SplashDelayTask;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.FilesUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.PreferencesUtil;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The login screen: account and password, the remembered accounts, phone login and phone
 * register with an SMS code, and the ways to one-tap register and to reset the password. With
 * auto login the remembered account logs in behind a short splash that "switch account" stops.
 */
public class LoginView extends BaseView {
    /**
     * Milliseconds the send button stays locked after a code is sent.
     */
    private static final int SMS_WAIT_MS = 60000;

    private final LoginActivity activity;
    private final boolean autoLogin;
    private final View splashLayout;
    private final View accountLayout;
    private final View phoneLayout;
    private final TextView titleText;
    private final TextView splashAccountText;
    private final EditText accountEdit;
    private final EditText passwordEdit;
    private final EditText phoneEdit;
    private final EditText smsCodeEdit;
    private final EditText phonePasswordEdit;
    private final Button sendSmsButton;
    private final Button phoneSubmitButton;
    private final TextView fastRegisterText;
    /**
     * Resource ids in the order of the names array; onClick picks the action by index, so both
     * lists must stay aligned.
     */
    private final int[] clickIds;
    /**
     * Set by showPhoneForm; decides whether send and submit use the register request or the login
     * request.
     */
    private boolean phoneRegister;
    /**
     * Nothing in this view sets it back to false, so once switched, any later splash reply is
     * logged out.
     */
    private boolean switched;
    /**
     * Set when the splash delay ends; the auto login can complete only after this.
     */
    private boolean splashOver;
    /**
     * The successful auto-login reply; while non-null, a switch has a session to log out.
     */
    private ResultCode splashReply;

    public LoginView(LoginActivity activity, boolean autoLogin) {
        this.activity = activity;
        this.autoLogin = autoLogin;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "sdk_login_view"), null);
        if (YTSDKManager.getInstance(activity).getScreenView() == 1) {
            setViewHeight(activity, true, true);
        } else {
            setViewHeight(activity, false, true);
        }
        splashLayout = find("login_splash");
        accountLayout = find("login_account");
        phoneLayout = find("login_phone");
        titleText = (TextView) find("tv_login_title");
        splashAccountText = (TextView) find("tv_splash_account");
        accountEdit = (EditText) find("et_account");
        passwordEdit = (EditText) find("et_login_pwd");
        phoneEdit = (EditText) find("et_phone");
        smsCodeEdit = (EditText) find("et_sms_code");
        phonePasswordEdit = (EditText) find("et_phone_pwd");
        sendSmsButton = (Button) find("btn_send_sms");
        phoneSubmitButton = (Button) find("btn_phone_submit");
        fastRegisterText = (TextView) find("tv_fast_register");
        // One-tap register is offered only when init turned it on.
        fastRegisterText.setVisibility(YTAppService.openRegisterOne == 1 ? View.VISIBLE : View.GONE);
        // Every name must exist in the layout, because each lookup result gets a listener at once.
        String[] names = {"btn_switch_account", "tv_account_list", "btn_login", "tv_fast_register", "tv_phone_login",
                "tv_phone_register", "tv_forgot_pwd", "btn_send_sms", "btn_phone_submit", "tv_back_account"};
        clickIds = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            clickIds[i] = MResource.getIdByName(activity, "id", names[i]);
            rootView.findViewById(clickIds[i]).setOnClickListener(this);
        }
        // The last user arrives asynchronously, so the form may be briefly empty.
        new LocalUserInfoTask(activity, this::onLastUser).execute();
    }

    private View find(String name) {
        return rootView.findViewById(MResource.getIdByName(activity, "id", name));
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    /**
     * Fills in the last account; with auto login it logs that account in behind the splash.
     */
    private void onLastUser(UserInfo user) {
        // No saved user, or one without a name, leaves the form as laid out.
        if (user == null || TextUtils.isEmpty(user.username)) {
            return;
        }
        accountEdit.setText(user.username);
        passwordEdit.setText(user.password);
        // Auto login needs a saved password; without one the user only sees the filled form.
        if (autoLogin && !TextUtils.isEmpty(user.password)) {
            splashLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);
            splashAccountText.setText("欢迎回来，" + user.username + "\n正在登录...");
            final String account = user.username;
            final String password = user.password;
            // The login reply and the splash delay run at the same time, and both end in
            // finishSplash. Whichever arrives second completes the login.
            LoginRequests.sendLogin(account, password, activity, new InitResultListener() {
                @Override
                public void onInitSuccess(ResultCode result) {
                    // The user is stored before the splash ends; a later switch undoes this
                    // through logoutSplashSession.
                    LoginView.setUserData(activity, result, account, password);
                    splashReply = result;
                    finishSplash();
                }

                @Override
                public void onInitFail(ResultCode result) {
                    Util.showNetFailToast(activity, "登录失败", result);
                    // After a switch the account form is already showing, so it is left alone.
                    if (!switched) showAccountForm();
                }
            });
            // The delay task's result is ignored; only the fact that it has ended matters.
            new SplashDelayTask(activity, ignored -> {
                splashOver = true;
                finishSplash();
            }).execute();
        }
    }

    /**
     * Once both the splash time and the login reply are in, the login completes, unless the
     * account was switched.
     */
    private void finishSplash() {
        // Example: if the reply arrives first, that call sees splashOver false and waits, and the
        // splash-end call completes the login. If switch was tapped in between, the splash-end
        // call logs out instead.
        if (switched) {
            logoutSplashSession();
        } else if (splashOver && splashReply != null) {
            completeLogin();
        }
    }

    private void logoutSplashSession() {
        // There is something to undo only when the splash login succeeded and a user is set.
        // Clearing splashReply makes a second call do nothing.
        if (splashReply != null && YTAppService.userInfo != null) {
            // The logout reply has no listener and is not waited for.
            LoginRequests.sendLogout(YTAppService.userInfo.mem_id, YTAppService.userInfo.user_token, activity, null);
            YTAppService.userInfo = null;
            splashReply = null;
        }
    }

    /**
     * Also the back target from the phone pane, and the fallback when auto login fails.
     */
    private void showAccountForm() {
        splashLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
        accountLayout.setVisibility(View.VISIBLE);
        titleText.setText("账号登录");
    }

    /**
     * The phone pane: login asks for the SMS code only, register also for a password.
     */
    public void showPhoneForm(boolean register) {
        // Remembered so that sendSmsCode and submitPhone pick the matching request.
        phoneRegister = register;
        accountLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.VISIBLE);
        phonePasswordEdit.setVisibility(register ? View.VISIBLE : View.GONE);
        titleText.setText(register ? "手机注册" : "手机登录");
        phoneSubmitButton.setText(register ? "注册并登录" : "登录");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Switch account also cancels any pending or finished auto login before showing the form.
        if (id == clickIds[0]) {
            switched = true;
            logoutSplashSession();
            showAccountForm();
        } else if (id == clickIds[1]) {
            showAccountList();
        } else if (id == clickIds[2]) {
            loginWithPassword();
        } else if (id == clickIds[3]) {
            // One-tap register, phone register and forgot-password are handed to the activity.
            activity.startFastRegister();
        } else if (id == clickIds[4]) {
            showPhoneForm(false);
        } else if (id == clickIds[5]) {
            activity.startPhoneRegister();
        } else if (id == clickIds[6]) {
            activity.showForgotPassword();
        } else if (id == clickIds[7]) {
            sendSmsCode();
        } else if (id == clickIds[8]) {
            submitPhone();
        } else if (id == clickIds[9]) {
            showAccountForm();
        }
    }

    private void loginWithPassword() {
        // Both fields are trimmed, so spaces alone count as empty.
        final String account = accountEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // On success, getsdkUserInfo closes this dialog when the profile fetch ends.
        DialogUtil.showDialog(activity, "正在登录...");
        LoginRequests.sendLogin(account, password, activity, loginReply(account, password));
    }

    /**
     * A login or register reply: success logs the user in, failure shows the server's message.
     */
    private InitResultListener loginReply(final String account, final String password) {
        return new InitResultListener() {
            @Override
            public void onInitSuccess(ResultCode result) {
                // The user must be stored first, because the profile fetch and its callback read
                // YTAppService.userInfo.
                LoginView.setUserData(activity, result, account, password);
                completeLogin();
            }

            @Override
            public void onInitFail(ResultCode result) {
                // The server's message is shown when the reply has one, otherwise "登录失败".
                Util.showNetFailToast(activity, "登录失败", result);
            }
        };
    }

    /**
     * After the user is set: the CMS session, the profile, then the listener.
     */
    private void completeLogin() {
        // The CMS session request is not waited for; the profile fetch starts straight away.
        cmsinfo(activity, null);
        // The activity is passed as the LoginStarter, so it gets the user rather than the
        // listener.
        getsdkUserInfo(activity, LoginActivity.loginListener, activity, "login");
    }

    /**
     * Step one of phone login or register (issend 0): the server sends the code.
     */
    private void sendSmsCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        InitResultListener sent = new InitResultListener() {
            @Override
            public void onInitSuccess(ResultCode result) {
                // showNetFailToast shows the server's message if there is one, so a success toast
                // may carry server text.
                Util.showNetFailToast(activity, "验证码已发送", result);
                startSmsTimer();
            }

            @Override
            public void onInitFail(ResultCode result) {
                Util.showNetFailToast(activity, "发送失败", result);
            }
        };
        // In the send step, empty password and code with issend "0" only ask the server to send a
        // code.
        if (phoneRegister) {
            LoginRequests.sendRegisterMobile(phone, "", "", "0", activity, sent);
        } else {
            LoginRequests.sendLoginMobile(phone, "", "0", activity, sent);
        }
    }

    private void startSmsTimer() {
        // The button stays disabled for the whole wait. For example, 42500 ms left shows "42秒".
        sendSmsButton.setEnabled(false);
        new CountDownTimer(SMS_WAIT_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendSmsButton.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                sendSmsButton.setEnabled(true);
                sendSmsButton.setText("重新发送");
            }
        }.start();
    }

    /**
     * Step two (issend 1): the code goes back, with the password when registering.
     */
    private void submitPhone() {
        String phone = phoneEdit.getText().toString().trim();
        String code = smsCodeEdit.getText().toString().trim();
        String password = phonePasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            Toast.makeText(activity, "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: a 5-character password is refused, while 6 or 16 pass. Phone login skips this
        // check because it sends no password.
        if (phoneRegister && (password.length() < 6 || password.length() > 16)) {
            Toast.makeText(activity, "密码须为6到16位", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtil.showDialog(activity, phoneRegister ? "正在注册..." : "正在登录...");
        if (phoneRegister) {
            // Register passes the password on, so setUserData remembers the phone account.
            LoginRequests.sendRegisterMobile(phone, password, code, "1", activity, loginReply(phone, password));
        } else {
            // Phone login passes an empty password, so setUserData stores the user but remembers
            // nothing.
            LoginRequests.sendLoginMobile(phone, code, "1", activity, loginReply(phone, ""));
        }
    }

    /**
     * The remembered accounts: a tap fills the form, "删除" forgets the account.
     */
    private void showAccountList() {
        final List<UserInfo> users = UserLoginManager.getInstance(activity).getUserList(activity);
        // With nothing saved, a toast replaces the dialog.
        if (users.isEmpty()) {
            Toast.makeText(activity, "没有保存的账号", Toast.LENGTH_SHORT).show();
            return;
        }
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // The dialog is created before the rows, so each row's listeners can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("选择账号").setView(list).create();
        for (final UserInfo user : users) {
            LinearLayout row = new LinearLayout(activity);
            TextView name = new TextView(activity);
            name.setText(user.username);
            name.setPadding(32, 24, 32, 24);
            // Choosing an account only fills the form; the user still taps login.
            name.setOnClickListener(view -> {
                accountEdit.setText(user.username);
                passwordEdit.setText(user.password);
                dialog.dismiss();
            });
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView delete = new TextView(activity);
            delete.setText("删除");
            delete.setPadding(32, 24, 32, 24);
            delete.setOnClickListener(view -> {
                UserLoginManager.getInstance(activity).removeUser(activity, user.username);
                // If the deleted account is the one in the form, the form is cleared too, so its
                // password doesn't linger.
                if (user.username.equals(accountEdit.getText().toString())) {
                    accountEdit.setText("");
                    passwordEdit.setText("");
                }
                dialog.dismiss();
            });
            row.addView(delete);
            list.addView(row);
        }
        dialog.show();
    }

    /**
     * Fetches the profile into the "userInfobean" store. In "login" mode the login then
     * completes: the listener gets the user, even when the profile could not be had; in
     * "update" mode only the profile is refreshed.
     */
    public static void getsdkUserInfo(final Activity activity, final OnLoginListener listener,
                                      final LoginStarter starter, final String mode) {
        UserCmsApi.getUserInfo(activity, new InitResultListener() {
            @Override
            public void onInitSuccess(ResultCode result) {
                // result.data is the raw profile JSON text; it is stored and also passed to the
                // starter.
                saveUserInfoBean(activity, new UserInfoBean(result.data));
                done(result.data);
            }

            @Override
            public void onInitFail(ResultCode result) {
                // A failed fetch passes an empty profile, so the login still completes.
                done("");
            }

            private void done(String userInfo) {
                DialogUtil.dismissDialogOnly();
                // In "update" mode, or with no user set, this only closes the dialog.
                if ("login".equals(mode) && YTAppService.userInfo != null) {
                    LogincallBack callBack = new LogincallBack();
                    callBack.mem_id = YTAppService.userInfo.mem_id;
                    callBack.user_token = YTAppService.userInfo.user_token;
                    // A starter takes precedence over the listener; with neither, no one is told.
                    if (starter != null) {
                        starter.startLogin(listener, callBack, userInfo);
                    } else if (listener != null) {
                        listener.loginSuccess(callBack);
                    }
                }
            }
        });
    }

    /**
     * Takes the user from a login or register reply (mem_id, user_token, username, ipaddrid),
     * and remembers the account and its password.
     */
    public static void setUserData(Activity activity, ResultCode result, String account, String password) {
        JSONObject data;
        try {
            // A null or malformed data field falls back to an empty object, so the optString calls
            // below give "".
            data = new JSONObject(result.data);
        } catch (JSONException | NullPointerException e) {
            data = new JSONObject();
        }
        UserInfo user = new UserInfo();
        user.mem_id = data.optString("mem_id");
        user.user_token = data.optString("user_token");
        // Example: data without "username" keeps the typed account, such as the phone number from
        // phone login.
        user.username = data.optString("username", account);
        user.password = password;
        YTAppService.userInfo = user;
        YTAppService.ipAddrId = data.optString("ipaddrid");
        // Set on every successful login or register, whatever the fields contain.
        YTAppService.isLoggedIn = true;
        // An empty password, as in phone login, skips remembering the account.
        if (!TextUtils.isEmpty(password)) {
            UserLoginManager manager = UserLoginManager.getInstance(activity);
            // Remove then add, so the account is saved once, with its latest password.
            if (manager.hasUser(activity, user.username)) {
                manager.removeUser(activity, user.username);
            }
            manager.addUser(activity, user.username, password);
            // Writes the account and password to a file as "name,password".
            FilesUtil.saveInfoFile(activity, user.username + "," + password);
        }
    }

    /**
     * Opens the CMS session (common_info); the callback runs once it is open.
     */
    public static void cmsinfo(Activity activity, final ActionCallback callback) {
        CmsRequests.getCommonInfo(activity, new InitResultCallback() {
            @Override
            public void onInitSuccess(ResultCode result) {
                // The callback runs only on success.
                if (callback != null) callback.callback();
            }

            @Override
            public void onInitFail(ResultCode result) {
            }
        });
    }

    public static void saveUserInfoBean(Activity activity, UserInfoBean bean) {
        // Stored under YTAppService.userInfoKey, the same key getUserInfoBean reads back.
        PreferencesUtil.saveSharedPreferencesBean(activity, bean, YTAppService.userInfoKey);
    }

    public static UserInfoBean getUserInfoBean(Activity activity) {
        return (UserInfoBean) PreferencesUtil.readsharedPreferencesBean(activity, YTAppService.userInfoKey);
    }
}
