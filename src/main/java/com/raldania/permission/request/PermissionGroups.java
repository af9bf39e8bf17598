package com.raldania.permission.request;

import android.Manifest;
import android.os.Build;

/**
 * The permission groups an app can ask for, each standing for its Android permissions.
 */
public class PermissionGroups {

    public enum Group {
        STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        PHONE(Manifest.permission.READ_PHONE_STATE),
        LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
        CAMERA(Manifest.permission.CAMERA),
        SMS(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);

        /**
         * Above Android 12L shared storage takes no runtime permission, so STORAGE stands for
         * none there.
         */
        private static final int LAST_STORAGE_PERMISSION_SDK = Build.VERSION_CODES.S_V2;

        private final String[] permissions;

        Group(String... permissions) {
            this.permissions = permissions;
        }

        String[] permissions() {
            if (this == STORAGE && Build.VERSION.SDK_INT > LAST_STORAGE_PERMISSION_SDK) {
                return new String[0];
            }
            return permissions;
        }
    }
}
