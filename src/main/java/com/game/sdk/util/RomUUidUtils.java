package com.game.sdk.util;

import android.content.Context;
import android.provider.Settings;

/**
 * A device-derived id, one of the sources of the SDK's own UUID.
 */
public class RomUUidUtils {

    public static String getAndroiduuId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
