package com.raldania.jzjy.duojiao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void scratch() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Host host = Flows.loggedIn(Flows.unique("sc"), "secret123");
        host.waitFor("advert", () -> host.view("adavert_img") != null);
        host.back();
        System.out.println("S1 " + host.screen());
        host.tap("iv_float");
        System.out.println("S2 " + host.screen());
        host.tap("菜单");
        host.pause(1000);
        System.out.println("S3 " + host.screen());
        host.tap("个人中心");
        host.pause(1000);
        System.out.println("S4 " + host.screen());
    }
}
