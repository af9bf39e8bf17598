/*
 * Resets the static state of a fixed list of SDK classes by reflection. For each class, each
 * declared static field that is neither final nor named threadPool is set from START under the key
 * SimpleName.field, or to null when START has no entry. Primitives with no entry get false or 0,
 * and YTAppService.paramCache gets a new TreeMap. A missing class or a failed set ends in
 * IllegalStateException.
 */
package com.raldania.jzjy.duojiao;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Robolectric gives each test a new application but keeps the classes loaded: this puts the
 * app's static state back to where a new process starts, so each launch is one.
 */
final class NewProcess {
    /**
     * Loaded by name with Class.forName, so a renamed class makes the reset fail.
     */
    private static final String[] CLASSES = {"com.game.sdk.YTSDKManager", "com.game.sdk.YTAppService",
            "com.game.sdk.util.GetDataImpl", "com.game.sdk.util.ActivityTaskManager", "com.game.sdk.util.GeeCodeUtils",
            "com.game.sdk.util.DialogUtil", "com.game.sdk.util.AdvertDialogUtil", "com.game.sdk.util.AdvertDialogOutUtil",
            "com.game.sdk.util.VersionDialog", "com.game.sdk.ui.LoginActivity", "com.game.sdk.ui.FloatActivity",
            "com.game.sdk.ui.ChargeNewActivity", "com.game.sdk.floatwindow.FloatWindow", "com.game.sdk.floatwindow.FloatWindowManager",
            "com.game.sdk.cmsnet.OrderCmsClient", "com.game.sdk.init.InitManager", "com.game.sdk.init.UpdateManager",
            "com.game.sdk.TouTiaoUtil", "com.game.sdk.view.ChargeNewView", "com.game.sdk.view.GiftView",
            "com.game.sdk.view.RechargeView", "com.game.sdk.view.ImageVerCodeView", "com.game.sdk.db.impl.UserLoginManager",
            "com.game.sdk.db.impl.UserLoginInfoFile", "com.fivegame.fgsdk.api.FGSDKApi"};
    /**
     * Keys are the simple class name and the field name: YTAppService.heartbeatInterval starts at
     * 60, while a reference field with no key becomes null.
     */
    private static final Map<String, Object> START = new HashMap<>();

    static {
        START.put("YTAppService.sessionCookieName", "JSESSIONID");
        START.put("YTAppService.userInfoKey", "userInfobean");
        START.put("YTAppService.pendingMessage", "");
        START.put("YTAppService.gameVersionName", "");
        START.put("YTAppService.sdkVersionName", "1.1.2");
        START.put("YTAppService.ipAddrId", "");
        START.put("YTAppService.announceUrl", "");
        START.put("YTAppService.cmsGameId", "");
        START.put("YTAppService.openRegisterOne", 1);
        START.put("YTAppService.heartbeatInterval", 60);
        START.put("ActivityTaskManager.destroy", true);
    }

    private NewProcess() {
    }

    static void start() {
        try {
            for (String name : CLASSES) {
                Class<?> type = Class.forName(name);
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Final fields are skipped because Field.set rejects static finals; threadPool
                    // is left as it is.
                    if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.getName().equals("threadPool")) continue;
                    field.setAccessible(true);
                    String key = type.getSimpleName() + "." + field.getName();
                    Object value = START.get(key);
                    // A null set on a primitive field would throw, so booleans with no entry get
                    // false and other primitives get 0.
                    if (value == null && field.getType().isPrimitive()) {
                        value = field.getType() == boolean.class ? (Object) false : (Object) 0;
                    }
                    // A new empty map each time, so entries don't carry over from one launch to
                    // the next.
                    if (key.equals("YTAppService.paramCache")) value = new TreeMap<>();
                    // The target is null because every field reaching here is static.
                    field.set(null, value);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
