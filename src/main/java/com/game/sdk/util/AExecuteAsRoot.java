package com.game.sdk.util;

import java.io.File;

/**
 * Root checks for the device report (is_rooted).
 */
public class AExecuteAsRoot {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    /**
     * An su binary in one of the usual places.
     */
    public static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A build signed with test keys.
     */
    public static boolean hasTestKeys() {
        String tags = android.os.Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }
}
