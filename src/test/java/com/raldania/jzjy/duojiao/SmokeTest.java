package com.raldania.jzjy.duojiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.game.sdk.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Before
    public void setUp() throws Exception {
        StandIn.ensureRunning();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @Test
    public void launch() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        String[] asked = shadowOf(welcome.get()).getLastRequestedPermission().requestedPermissions;
        app.grantPermissions(asked);
        welcome.get().onRequestPermissionsResult(1099, asked, new int[asked.length]);
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        StandIn.waitFor("login screen", () -> {
            Intent i = shadowOf(main.get()).peekNextStartedActivity();
            if (i != null) System.out.println("STARTED " + i);
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
    }
}
