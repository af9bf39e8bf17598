/*
 * Runs the SDK's login screen end to end against StandIn: password login, refusals, the
 * remembered-account splash, one-tap and phone register, phone login and a password reset by SMS.
 * Codes the server would send are read back from StandIn's log: captcha() takes the image code
 * logged since mark, and sms() the last code logged for a mobile and purpose. The two register
 * helpers set the static mark and current before tapping anything, because captchaShown is passed
 * as a method reference with no arguments and reads the host from current. closeNotice is used
 * inside waits to dismiss a notice, and it always returns false so the wait keeps polling.
 */
package com.raldania.jzjy.duojiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.ui.ImageVerificationCodeActivity;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.util.FilesUtil;
import com.game.sdk.view.RegisterSuccessView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK login screen, opened by the game screen after init (YTSDKManager.showLogin).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void passwordLoginOpensTheGamePage() throws Exception {
        String account = Flows.unique("pw");
        Host host = Flows.loggedIn(account, "secret123");
        // The page URL is the failure message, so a wrong start shows the URL that was actually
        // loaded.
        assertTrue(Flows.gamePage(host), Flows.gamePage(host).startsWith("https://game.fgplatform.example/index.html?api_token="));
        assertEquals(account, YTAppService.userInfo.username);
        assertNull(host.find(LoginActivity.class));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        Host host = Flows.toLoginForm();
        String account = Flows.unique("wp");
        Flows.register(host, account, "secret123");
        // Login is tapped before any field is filled in, so the first refusal is for the empty
        // account.
        host.tap("btn_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        Flows.logIn(host, account, "wrong123");
        host.waitFor("the server's answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(host.find(LoginActivity.class));
        // A wrong password leaves no session behind.
        assertNull(YTAppService.userInfo);
    }

    /**
     * The remembered account logs in by itself behind the splash; "switch account" stops that
     * and logs the session out; the remembered list can forget it.
     */
    @Test
    public void rememberedAccountAutoLoginSwitchAndDelete() throws Exception {
        String account = Flows.unique("ra");
        Host host = Flows.loggedIn(account, "secret123");
        AtomicReference<Object> result = new AtomicReference<>();
        // Records whichever callback arrives, success or error, in result, so the waits can test
        // its type.
        OnLoginListener listener = new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack back) {
                result.set(back);
            }

            @Override
            public void loginError(LoginErrorMsg error) {
                result.set(error);
            }
        };
        // Shows the login again over the game screen while the account is remembered.
        YTSDKManager.getInstance(host.top()).showLogin(host.top(), true, listener);
        // && binds before ||, so the wait ends when the splash's switch button is up and no notice
        // is shown; closeNotice taps any notice away and returns false, so it never ends the wait
        // by itself.
        host.waitFor("the splash", () -> host.view("btn_switch_account") != null && host.view("notice_close") == null
                || closeNotice(host));
        assertTrue(((TextView) host.require("tv_splash_account")).getText().toString().contains(account));
        host.waitFor("the automatic login", () -> result.get() instanceof LogincallBack);
        // The callback's mem_id must match the session that the automatic login set.
        assertEquals(YTAppService.userInfo.mem_id, ((LogincallBack) result.get()).mem_id);

        // Cleared so that the null check after the switch proves the second round never reported a
        // result.
        result.set(null);
        YTSDKManager.getInstance(host.top()).showLogin(host.top(), true, listener);
        host.waitFor("the splash", () -> host.view("btn_switch_account") != null || closeNotice(host));
        // Waits until the splash is up with a session set, so switching has a session to log out.
        host.waitFor("the login request", () -> YTAppService.userInfo != null && host.view("btn_switch_account") != null);
        host.pause(300);
        host.tap("btn_switch_account");
        // The logout shows in StandIn's log as the POST line for the logout path.
        host.waitFor("the logout", () -> logged("POST api.platform.example/sdk/logout.php"));
        // Gives any pending automatic login time to call the listener before result is checked.
        host.pause(3000);
        assertNull(result.get());
        assertNull(YTAppService.userInfo);
        // After switching, the login form keeps the account filled in.
        assertEquals(account, ((EditText) host.require("et_account")).getText().toString());

        host.tap("tv_account_list");
        // Deleting the account from the list clears the account field.
        host.tap("删除");
        assertEquals("", ((EditText) host.require("et_account")).getText().toString());
    }

    /**
     * One-tap register behind both checks init asks for (image captcha, then Geetest), then the
     * account picture saved to the album, then the game.
     */
    @Test
    public void oneTapRegisterSavesTheAccountAndLogsIn() throws Exception {
        Host host = Flows.toLoginForm();
        String account = toFastRegister(host);
        host.tap("btn_fast_register");
        host.waitFor("the register result", () -> host.view("btn_save_account") != null);
        host.tap("btn_save_account");
        // Saving the picture asks for a permission, which is granted here.
        host.answerPermissions(true);
        host.waitFor("the game page", () -> Flows.gamePage(host) != null);
        assertEquals(account, YTAppService.userInfo.username);
        // The saved account picture lands in this album folder, which must not be empty.
        File album = FilesUtil.getExternalRoot("示例相册");
        assertTrue(album.list().length > 0);
    }

    /**
     * An album folder that can't be written to is no saved picture.
     */
    @Test
    public void unwritableAlbumSavesNothing() throws Exception {
        File album = FilesUtil.getExternalRoot("示例相册");
        // The album folder is replaced by an ordinary file of the same name, so no folder can be
        // made at that path; createNewFile must return true, which shows nothing else was left
        // there.
        album.delete();
        album.getParentFile().mkdirs();
        assertTrue(album.createNewFile());
        try {
            // A 4 by 4 bitmap is enough; saving must return null when the folder can't be used.
            assertNull(RegisterSuccessView.saveImageToGallery(org.robolectric.RuntimeEnvironment.getApplication(),
                    android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)));
        } finally {
            // Removed again so that later tests find no file at the album path.
            album.delete();
        }
    }

    @Test
    public void oneTapRegisterRefusesATakenAccount() throws Exception {
        Host host = Flows.toLoginForm();
        String taken = Flows.unique("tk1");
        Flows.register(host, taken, "secret123");
        toFastRegister(host);
        // Overwrites the server's assigned name with the account registered just before.
        host.type("et_username", taken);
        host.tap("btn_fast_register");
        host.waitFor("the refusal", () -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(YTAppService.userInfo);
    }

    /**
     * Phone register (behind the image captcha), then phone login, each with an SMS code in two
     * steps; a wrong code is refused.
     */
    @Test
    public void phoneRegisterAndPhoneLogin() throws Exception {
        Host host = Flows.toLoginForm();
        String mobile = registerByPhone(host);
        assertEquals(mobile, YTAppService.userInfo.username);

        YTSDKManager.getInstance(host.top()).showLogin(host.top(), false, null);
        host.waitFor("the login form", () -> host.view("btn_login") != null || closeNotice(host));
        host.tap("tv_phone_login");
        host.type("et_phone", mobile);
        host.tap("btn_send_sms");
        host.waitFor("the SMS", () -> sms(mobile, "login") != null);
        // Types a code sure to differ from the one sent: if the SMS was 000000, then 111111 is
        // typed, otherwise 000000.
        host.type("et_sms_code", "000000".equals(sms(mobile, "login")) ? "111111" : "000000");
        host.tap("btn_phone_submit");
        host.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        host.type("et_sms_code", sms(mobile, "login"));
        // The token of the session from the phone register; the phone login must replace it.
        String before = YTAppService.userInfo.user_token;
        host.tap("btn_phone_submit");
        host.waitFor("the login", () -> host.find(LoginActivity.class) == null);
        assertTrue(!before.equals(YTAppService.userInfo.user_token));
    }

    @Test
    public void forgotPasswordResetsItBySms() throws Exception {
        Host host = Flows.toLoginForm();
        String mobile = registerByPhone(host);

        YTSDKManager.getInstance(host.top()).showLogin(host.top(), false, null);
        host.waitFor("the login form", () -> host.view("btn_login") != null || closeNotice(host));
        host.tap("tv_forgot_pwd");
        host.type("et_username", mobile);
        host.tap("btn_send_code");
        // The reset code is logged with purpose 2.
        host.waitFor("the SMS", () -> sms(mobile, "2") != null);
        host.type("et_code", sms(mobile, "2"));
        host.type("et_pwd", "newpass456");
        host.type("et_pwd2", "newpass456");
        host.tap("btn_game_in");
        // The reset returns to the password form, which shows by its login button.
        host.waitFor("the reset", () -> host.view("btn_login") != null);
        Flows.logIn(host, mobile, "newpass456");
        host.waitFor("the login", () -> host.find(LoginActivity.class) == null);
        assertEquals(mobile, YTAppService.userInfo.username);
    }

    /**
     * One-tap register behind the image captcha and the Geetest check; returns the account the
     * server assigned.
     */
    private static String toFastRegister(Host host) throws Exception {
        // Only log lines after this mark count, so captcha() can't pick up an image code from an
        // earlier test.
        mark = StandIn.mark();
        current = host;
        host.tap("tv_fast_register");
        // captchaShown takes no host and reads current, which is set just above.
        host.waitFor("the captcha image", LoginTest::captchaShown);
        host.type("code_editxt_img", captcha());
        host.tap("code_submit");
        // The Geetest check takes two steps: the verify button, then the robot check.
        host.waitFor("the Geetest button", () -> host.view("点击验证") != null);
        host.tap("点击验证");
        host.waitFor("the Geetest check", () -> host.view("我不是机器人") != null);
        host.tap("我不是机器人");
        // Done once the server's assigned account is in the field; an empty field means it hasn't
        // arrived yet.
        host.waitFor("the assigned account", () -> host.view("et_username") != null && ((EditText) host.view("et_username")).length() > 0);
        return ((EditText) host.require("et_username")).getText().toString();
    }

    /**
     * Phone register behind the image captcha, with the SMS code in two steps; returns the
     * mobile once the game page has loaded.
     */
    private static String registerByPhone(Host host) throws Exception {
        String mobile = Flows.uniqueMobile();
        mark = StandIn.mark();
        current = host;
        host.tap("tv_phone_register");
        host.waitFor("the captcha image", LoginTest::captchaShown);
        host.type("code_editxt_img", captcha());
        host.tap("code_submit");
        // Waits for the phone form on LoginActivity, which shows by its password field.
        host.waitFor("the phone form", () -> host.top() instanceof LoginActivity && host.view("et_phone_pwd") != null);
        host.type("et_phone", mobile);
        host.tap("btn_send_sms");
        host.waitFor("the SMS", () -> sms(mobile, "register") != null);
        host.type("et_sms_code", sms(mobile, "register"));
        host.type("et_phone_pwd", "secret123");
        host.tap("btn_phone_submit");
        host.waitFor("the game page", () -> Flows.gamePage(host) != null);
        return mobile;
    }

    /**
     * Used inside wait conditions: it taps away a notice if one is shown, and always returns
     * false, so it never ends a wait.
     */
    private static boolean closeNotice(Host host) {
        if (host.view("notice_close") != null) host.tap("notice_close");
        return false;
    }

    /**
     * Set by toFastRegister and registerByPhone before their waits; captcha() reads log lines
     * after mark, and captchaShown reads views through current.
     */
    private static int mark;
    private static Host current;

    /**
     * The captcha image is on the screen (so the app holds its session), and logged.
     */
    private static boolean captchaShown() {
        // The image counts as shown only when the view exists, has a drawable, and a captcha code
        // has been logged since mark; all three are needed before the code is typed.
        android.view.View image = current.view("code_image");
        return image != null && ((android.widget.ImageView) image).getDrawable() != null && captcha() != null;
    }

    private static String captcha() {
        // Group 1 is the digits logged after CAPTCHA and one token with no spaces.
        return StandIn.loggedSince(mark, "CAPTCHA \\S+ (\\d+)");
    }

    static String sms(String mobile, String purpose) {
        // The latest code logged for this mobile and purpose, or null if there is none yet.
        return StandIn.lastLogged("SMS " + mobile + " " + purpose + " (\\d+)");
    }

    private static boolean logged(String text) {
        // The text is quoted so its dots match literally, and wrapped in a group so lastLogged has
        // a group to return.
        return StandIn.lastLogged("(" + java.util.regex.Pattern.quote(text) + ")") != null;
    }
}
