/*
 * Each step swaps the activity's single content view through pushView2Stack, and onLoginForm
 * records whether the login form is current so back returns to it from any other view. One-tap and
 * phone register first pass through ImageVerificationCodeActivity when openPicCaptcha is "1", and
 * its result code picks the next step; one-tap then runs the Geetest check when the stored vendor
 * is 0. The listener sits in a static field set by start(), and loggedIn decides in onDestroy
 * whether leaving counts as a cancelled login.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.event.GeeVerifyCallback;
import com.game.sdk.login.LoginStarter;
import com.game.sdk.shareprefreneces.SdkPrefs;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.GeeCodeUtils;
import com.game.sdk.util.PermissionUtils;
import com.game.sdk.view.FastRegisterView;
import com.game.sdk.view.ForGotPwView;
import com.game.sdk.view.LoginView;
import com.game.sdk.view.NoticeView;
import com.game.sdk.view.RegisterSuccessView;

/**
 * The SDK's login screen. It shows the notice first when init gave one, then the login form, and
 * from there one-tap register (behind the image captcha or the Geetest check that init asks
 * for), phone register and password reset. It ends in the listener's loginSuccess, or in
 * loginError when the user leaves it.
 */
public class LoginActivity extends BaseActivity implements LoginStarter {
    /**
     * Request code for the image captcha; its result 8001 continues one-tap register and 8002
     * opens the phone form.
     */
    private static final int REQUEST_IMAGE_CODE = 8000;
    private static final int RESULT_FAST_REGISTER = 8001;
    private static final int RESULT_REGISTER = 8002;

    /**
     * The listener of the login in progress, set by YTSDKManager.showLogin.
     */
    public static OnLoginListener loginListener;

    private LoginView loginView;
    private RegisterSuccessView registerSuccessView;
    /**
     * True only while the login form is the content view; the back key relies on it.
     */
    private boolean onLoginForm;
    /**
     * Set before finishing on success so onDestroy sends no loginError.
     */
    private boolean loggedIn;

    public interface OnRegisterListener {
        void onRegisterSuccess(String account, String pwd, ResultCode code);
    }

    public static void start(Activity activity, boolean autoLogin, OnLoginListener listener) {
        // The field is static, so a second start replaces the listener of the first.
        loginListener = listener;
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("autoLogin", autoLogin));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window does not close the login screen.
        setFinishOnTouchOutside(false);
        ActivityTaskManager.getInstance().putActivity("LoginActivity", this);
        if (!TextUtils.isEmpty(YTAppService.announceUrl)) {
            NoticeView noticeView = new NoticeView(this);
            // The notice page's back action leads to the login form.
            noticeView.getJsInteration().setOnJsClickBackListener(this::showLoginForm);
            pushView2Stack(noticeView.getContentView());
        } else {
            showLoginForm();
        }
    }

    /**
     * The login form; it is made once, so the auto login runs once.
     */
    public void showLoginForm() {
        if (loginView == null) {
            // The autoLogin extra defaults to false when absent.
            loginView = new LoginView(this, getIntent().getBooleanExtra("autoLogin", false));
        }
        onLoginForm = true;
        pushView2Stack(loginView.getContentView());
    }

    public void startFastRegister() {
        // Only the exact string "1" turns the image captcha on; any other value, null included,
        // skips it.
        if ("1".equals(YTAppService.openPicCaptcha)) {
            startActivityForResult(new Intent(this, ImageVerificationCodeActivity.class).putExtra("from", "fastregister"),
                    REQUEST_IMAGE_CODE);
        } else {
            checkCaptchaThenRegister();
        }
    }

    public void startPhoneRegister() {
        if ("1".equals(YTAppService.openPicCaptcha)) {
            startActivityForResult(new Intent(this, ImageVerificationCodeActivity.class).putExtra("from", "register"),
                    REQUEST_IMAGE_CODE);
        } else {
            // This uses loginView, so it needs showLoginForm to have built it first.
            loginView.showPhoneForm(true);
        }
    }

    /**
     * Captcha vendor 0 is Geetest: its result goes with the registration.
     */
    private void checkCaptchaThenRegister() {
        // Any vendor other than 0 registers with no verify result, passing null.
        if (SdkPrefs.getYidunVendor(this) != 0) {
            showFastRegister(null);
            return;
        }
        GeeCodeUtils.getInstance(this).customVerity(new GeeVerifyCallback() {
            @Override
            public void onDialogReady(String duration) {
            }

            @Override
            public void onVerifySuccess(String result) {
                showFastRegister(result);
            }

            @Override
            public void onVerifyFail(String msg) {
                // A failed check only shows its message; the current view stays.
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showFastRegister(String verifyParam) {
        // The result callback is ignored; a successful registration moves on to the success view.
        FastRegisterView view = new FastRegisterView(this, verifyParam, result -> { },
                (account, pwd, code) -> showRegisterSuccess(account, pwd, code));
        // The view's back control returns to the login form.
        view.setOnClick(v -> showLoginForm());
        onLoginForm = false;
        pushView2Stack(view.getContentView());
    }

    private void showRegisterSuccess(String account, String pwd, ResultCode code) {
        // The success view gets the static listener and this activity as its LoginStarter.
        registerSuccessView = new RegisterSuccessView(this, loginListener, this, code, account, pwd);
        onLoginForm = false;
        pushView2Stack(registerSuccessView.getContentView());
    }

    public void showForgotPassword() {
        ForGotPwView view = new ForGotPwView(this);
        // Both the back control and a finished reset return to the login form.
        view.setOnClick(v -> showLoginForm(), result -> showLoginForm());
        onLoginForm = false;
        pushView2Stack(view.getContentView());
    }

    @Override
    public void startLogin(OnLoginListener listener, LogincallBack logincallBack, String userinfo) {
        // Marked first, so the onDestroy that follows finish skips loginError; the listener called
        // is the one passed in, not necessarily the static one.
        loggedIn = true;
        finish();
        if (listener != null) {
            listener.loginSuccess(logincallBack);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result, such as a cancelled captcha, does nothing and the current
        // view stays.
        if (requestCode == REQUEST_IMAGE_CODE && resultCode == RESULT_FAST_REGISTER) {
            checkCaptchaThenRegister();
        } else if (requestCode == REQUEST_IMAGE_CODE && resultCode == RESULT_REGISTER) {
            loginView.showPhoneForm(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result counts; an empty result array counts as denied.
        if (requestCode == PermissionUtils.REQUESTCODE && registerSuccessView != null) {
            registerSuccessView.permissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Off the form, back returns to it; on the form, or while the notice shows and no form
        // exists yet, back falls through and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !onLoginForm && loginView != null) {
            showLoginForm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GeeCodeUtils.getInstance(this).geeDestory();
        ActivityTaskManager.getInstance().removeActivityCommon(this, "LoginActivity");
        // For example, back pressed on the form finishes the screen with loggedIn false, so the
        // game gets loginError(-1, "取消登录").
        if (!loggedIn && loginListener != null) {
            loginListener.loginError(new LoginErrorMsg(-1, "取消登录"));
        }
    }
}
