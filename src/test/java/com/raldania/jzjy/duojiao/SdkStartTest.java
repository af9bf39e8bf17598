/*
 * Starts the SDK the way a game would and checks each outcome against StandIn, whose log is read
 * after a mark to match and count requests. Init is run in one of two ways: through
 * YTSDKManager.getInstance with an InitCallback, or through Host.launch with permissions granted.
 * Before init, the package's metadata, its version name or the network may be changed to force a
 * refusal, an update or an offline failure. The later tests reach the login form through Flows,
 * then fire the heartbeat alarm by hand or report a role with no network.
 */
package com.raldania.jzjy.duojiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.View;

import com.game.sdk.RolekCallback;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.InitCallback;
import com.game.sdk.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * SDK start-up through YTSDKManager against the stand-in: init, its retry and failure dialog,
 * the update dialog, the heartbeat, and the role report.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Before
    public void setUp() throws Exception {
        // Every test here sends requests to StandIn, so it is started first.
        StandIn.ensureRunning();
    }

    /**
     * Returns the package info that Robolectric holds for this app, so tests can change its
     * metadata and version name before init reads them.
     */
    private static PackageInfo app() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
    }

    @Test
    public void initReadsTheConfigAndStartsTheHeartbeat() {
        NewProcess.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        YTSDKManager.getInstance(activity, new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                result.set("ok " + msg);
            }

            @Override
            public void onInitFail(String msg) {
                result.set("fail " + msg);
            }
        });
        // StandIn.waitFor is used because no Host exists in this test.
        StandIn.waitFor("init", () -> result.get() != null);
        assertEquals("ok 初始化成功", result.get());
        assertEquals("2701", YTAppService.sdkAppId);
        assertEquals(60, YTAppService.heartbeatInterval);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The config's heartbeat interval is in seconds; the alarm repeats every 60 × 1000 = 60000
        // milliseconds.
        assertEquals(60000, alarm.interval);
    }

    /**
     * The stand-in refuses an app signed with another client key: one retry, then the game
     * screen's dialog with the server's message; after the key is right, retrying goes on.
     */
    @Test
    public void refusedInitRetriesOnceThenOffersRetryAndExit() throws Exception {
        // A wrong client key makes StandIn refuse init; the refusal comes back inside an HTTP 200
        // reply.
        app().applicationInfo.metaData.putString("YTSDK_CLIENT_KEY", "not-the-key");
        int mark = StandIn.mark();
        Host host = Host.launch();
        host.answerPermissions(true);
        host.waitFor("the failure dialog", () -> host.view("重新初始化") != null);
        assertNotNull(host.view("签名错误"));
        assertNotNull(host.view("退出游戏"));
        assertEquals("POST sdk.platform.example/sdk/init.php -> 200", StandIn.loggedSince(mark, "(.*init.php.*)"));
        // Exactly two init.php requests are expected: the first try and one retry.
        assertEquals(2, StandIn.countSince(mark, "/sdk/init.php"));

        // With the key set right again, the dialog's retry button runs init once more and reaches
        // login.
        app().applicationInfo.metaData.putString("YTSDK_CLIENT_KEY", "5c1b7e0f3d9a4b62");
        host.tap("重新初始化");
        host.waitFor("the login screen", () -> host.find(LoginActivity.class) != null);
    }

    /**
     * Without a network init still ends: after its retries the game screen offers retry and exit.
     */
    @Test
    public void offlineInitEndsInTheRetryDialog() {
        Host host = Host.launch();
        // The network is removed after launch but before permissions are answered; the retry
        // dialog and no LoginActivity are then expected.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.answerPermissions(true);
        host.waitFor("the failure dialog", () -> host.view("重新初始化") != null);
        assertNull(host.find(LoginActivity.class));
    }

    /**
     * An older game version gets the update dialog, both buttons in sight (drawn for real): later
     * goes on to login; update downloads the package and asks to install it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void olderVersionShowsTheUpdateDialog() {
        // 0.9.0 is older than the V1.0.0 named in the dialog, which is what brings up the update
        // prompt.
        app().versionName = "0.9.0";
        Host host = Host.launch();
        host.answerPermissions(true);
        host.waitFor("the update dialog", () -> host.view("新版本 V1.0.0") != null);
        assertNull(host.find(LoginActivity.class));
        for (String button : new String[]{"以后再说", "立即更新"}) {
            View view = host.require(button);
            Rect shown = new Rect();
            // Native graphics gives a real layout, so a visible rectangle as tall as the view
            // means the button is not clipped.
            assertTrue(button, view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
        }
        host.tap("以后再说");
        host.waitFor("the login screen", () -> host.find(LoginActivity.class) != null);

        // A second launch shows the dialog again because versionName is still 0.9.0.
        Host again = Host.launch();
        again.answerPermissions(true);
        again.waitFor("the update dialog", () -> again.view("立即更新") != null);
        again.tap("立即更新");
        // Updating is expected to end in an intent with the APK MIME type, which is caught in
        // host.outside.
        again.waitFor("the install request", () -> again.outside.stream()
                .anyMatch(i -> "application/vnd.android.package-archive".equals(i.getType())));
    }

    @Test
    public void heartbeatReachesTheServer() throws Exception {
        Host host = Flows.toLoginForm();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        int mark = StandIn.mark();
        // Sending the alarm's PendingIntent by hand runs one heartbeat now instead of waiting for
        // the interval; the logged value is the version, 1.0.0.
        alarm.operation.send();
        host.waitFor("the heartbeat", () -> StandIn.loggedSince(mark, "HEARTBEAT (\\S+)") != null);
        assertEquals("1.0.0", StandIn.loggedSince(mark, "HEARTBEAT (\\S+)"));
    }

    @Test
    public void roleReportOfflineFailsWithoutASend() throws Exception {
        Host host = Flows.toLoginForm();
        ConnectivityManager connectivity = (ConnectivityManager) host.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The reference starts as "none", so a null afterwards shows that onFailure ran and was
        // given null, while onSuccess would leave "success".
        AtomicReference<Object> failure = new AtomicReference<>("none");
        YTSDKManager.getInstance(host.top()).addUserRole(host.top(), "一区", "1", "剑客", "r1", "10", new RolekCallback() {
            @Override
            public void onSuccess(Object result) {
                failure.set("success");
            }

            @Override
            public void onFailure(Object result) {
                failure.set(result);
            }
        });
        // There is no wait here: the failure is expected before addUserRole returns, together with
        // the network toast.
        assertNull(failure.get());
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
