/*
 * Base activity that, after the framework's own handling, forwards every runtime-permission result
 * unchanged to YTSDKManager.permissionResult.
 */
package com.game.sdk;

import android.app.Activity;

import com.game.sdk.util.Logger;

public class GameActivity extends Activity {
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.msg("权限回调");
        YTSDKManager.permissionResult(requestCode, permissions, grantResults);
    }


}
