/*
 * Runs the app as an interactive session: the test method launches it through Host, then reads one
 * command per line from standard input and dispatches it in run(), which drives Host (taps,
 * typing, permission answers, results from outside screens) or posts to servers through StandIn.
 * Host is given show() as its watcher, and show() prints a screen only when its text changed and
 * saves a numbered picture of it. The loop ends on quit, on end of input, or once the process is
 * marked killed; restart() swaps in a newly launched Host but keeps lastScreen and the picture
 * count.
 */
package com.raldania.jzjy.duojiao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.fivegame.fgsdk.tencent.X5.JsInteration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command (./start.sh): the stand-in servers, then the app from its launcher under
 * Robolectric, driven by commands read from standard input. Each screen it reaches is printed
 * (activity and visible texts) and drawn to target/screens/. Without input it grants the
 * permissions, as a user tapping "allow", and stops at the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h400dp-land")
public class AppStart {
    private static final String HELP = "命令: allow | deny [forever] | tap <文字或id> | type <id或提示> <文字> | back | return | wait <秒> | restart\n"
            + "  page login|pay|openUrl <参数>   游戏页面调用 window.android\n"
            + "  link <url>                      点击页面上的链接\n"
            + "  game role <openid> <角色名> <区id> <区名> <等级> | game order <openid> <金额> <商品名>   游戏服务器\n"
            + "  payway <账号> <支付宝id> <类型> <微信id> <类型> | install <包名> | photo <图片文件>\n"
            + "  log <正则，第1组为结果> | screen | quit";

    private Host host;
    private String lastScreen = "";
    private int shots;

    @Test
    public void start() throws Exception {
        // Called before the launch, so the servers are already up when the app starts.
        StandIn.ensureRunning();
        // The user lets the app draw over other apps, for the float ball.
        ShadowSettings.setCanDrawOverlays(true);
        host = launch();
        // The first screen came up before the watcher was set, so it is shown by hand on the next
        // line.
        host.watcher = this::show;
        show();
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Checked each round, so a command that ends the app's process also ends the session.
        while (!ShadowProcess.wasKilled(android.os.Process.myPid())) {
            System.out.print("> ");
            System.out.flush();
            String line = in.readLine();
            if (line == null) {
                // At end of input, an open permission prompt is allowed and the run waits for the
                // login activity or the view showing that text, then gives it 1.5 s to draw.
                if (host.promptPending()) {
                    host.answerPermissions(true);
                    host.waitFor("the login screen", () -> host.find(com.game.sdk.ui.LoginActivity.class) != null || host.view("重新初始化") != null);
                    host.pause(1500);
                }
                break;
            }
            if (line.trim().isEmpty()) continue;
            try {
                if (!run(line.trim())) break;
            } catch (Exception | AssertionError e) {
                System.out.println("!! " + e.getMessage());
            }
            host.settle();
        }
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) System.out.println("== 应用已退出");
    }

    private boolean run(String line) throws Exception {
        // The limit of 2 keeps the rest whole for tap, link and photo; for "type user Ann Lee",
        // args[0] is "user" and the text cut from the rest is "Ann Lee".
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.split("\\s+");
        switch (words[0]) {
            case "allow": host.answerPermissions(true); host.pause(1500); break;
            // Only a rest of exactly "forever" counts as forever; an empty rest is a plain deny.
            case "deny": host.answerPermissions(false, "forever".equals(rest)); break;
            case "return": host.returnFromOutside(); host.pause(1500); break;
            case "tap": host.tap(rest); host.pause(800); break;
            case "type": host.type(args[0], rest.substring(args[0].length()).trim()); break;
            case "back": host.back(); host.pause(800); break;
            // The rest is read as decimal seconds: "wait 2.5" pauses 2500 ms.
            case "wait": host.pause((long) (Double.parseDouble(rest) * 1000)); break;
            case "page": page(args[0], rest.substring(args[0].length()).trim()); break;
            case "link": host.openLink(rest); host.pause(800); break;
            case "game": System.out.println(game(args)); break;
            case "payway": System.out.println(StandIn.post("https://sdk.paycenter.example/standin/payway", "username", args[0],
                    "alipay_id", args[1], "alipay_type", args[2].replace("-", ""), "weixin_id", args[3], "weixin_type", args[4].replace("-", ""))); break;
            case "install": install(rest); break;
            case "photo": photo(new File(rest)); break;
            case "log": System.out.println(StandIn.lastLogged(rest)); break;
            // Clearing lastScreen makes show() print and draw even an unchanged screen.
            case "screen": lastScreen = ""; show(); break;
            case "restart": restart(); break;
            case "quit": return false;
            default: System.out.println(HELP);
        }
        return true;
    }

    /**
     * The user closes the app and opens it again: a new process, the same device and files.
     */
    private void restart() {
        // The watcher is dropped before closing, so screens of the activities being closed are not
        // printed.
        host.watcher = null;
        host.closeAll();
        host = launch();
        host.watcher = this::show;
        host.waitFor("the game screen", () -> host.top() instanceof MainActivity || host.top() instanceof WelcomeActivity);
        host.pause(1500);
    }

    /**
     * The app from its launcher; alarms (the heartbeat) go off as the app's clock passes them.
     */
    private static Host launch() {
        ShadowAlarmManager.setAutoSchedule(true);
        return Host.launch();
    }

    private void page(String method, String argument) {
        JsInteration page = (JsInteration) shadowOf(host.webView()).getJavascriptInterface("android");
        if ("login".equals(method)) page.login(argument);
        else if ("pay".equals(method)) page.pay(argument);
        else page.openUrl(argument);
        host.pause(1500);
    }

    private String game(String[] args) throws Exception {
        String base = "https://game.fgplatform.example/game/";
        if ("role".equals(args[0])) {
            // Words split on spaces, so a role name can't hold one; the role id is "r" plus the
            // openid, so openid 42 gives "r42".
            return StandIn.post(base + "role", "openid", args[1], "roleName", args[2], "roleId", "r" + args[1], "serverId", args[3],
                    "serverName", args[4], "level", args[5], "vip", "0", "partyName", "", "ext", "");
        }
        // The goods name is sent as the description too.
        return StandIn.post(base + "order", "openid", args[1], "money", args[2], "goodsname", args[3], "goodsdesc", args[3]);
    }

    /**
     * An app on the device (WeChat's pay routes check for it).
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Answers the camera, album or crop screen that the app opened, with a picture.
     */
    private void photo(File picture) throws Exception {
        // The latest outside intent is removed so it is answered once; with none, the index is -1
        // and the error is printed by the loop.
        Intent intent = host.outside.remove(host.outside.size() - 1);
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With an output uri the picture's bytes go there and the result carries no data; the
        // source is the intent's own data uri when it has one, else the file.
        if (output != null) {
            try (InputStream source = intent.getData() != null
                    ? RuntimeEnvironment.getApplication().getContentResolver().openInputStream(intent.getData())
                    : Files.newInputStream(picture.toPath());
                 OutputStream target = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                source.transferTo(target);
            }
            host.answerOutside(intent, android.app.Activity.RESULT_OK, new Intent());
        } else {
            // Without an output uri the result's data points at the picture file.
            host.answerOutside(intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        host.pause(1500);
    }

    private void show() {
        String screen = host.screen();
        if (screen.equals(lastScreen)) return;
        lastScreen = screen;
        System.out.print(screen);
        // For the third shot with LoginActivity on top, the file is
        // target/screens/03-LoginActivity.png under StandIn.ROOT; with no activity the name is
        // "exit" and the count still rises, though nothing is drawn.
        String name = host.top() == null ? "exit" : host.top().getClass().getSimpleName();
        File file = new File(StandIn.ROOT, String.format("target/screens/%02d-%s.png", ++shots, name));
        if (host.top() != null) {
            try {
                host.picture(file);
                // The printed path drops ROOT and the separator after it.
                System.out.println("   (截图 " + file.getPath().substring(StandIn.ROOT.getPath().length() + 1) + ")");
            } catch (java.io.IOException | RuntimeException e) {
                System.out.println("   (截图失败 " + e + ")");
            }
        }
    }
}
