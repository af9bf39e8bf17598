/*
 * Requests the storage, phone, location, camera and SMS permission groups, marked as required,
 * before opening MainActivity. PermissionHelper drives the request, and the activity forwards
 * permission and settings-page results to it. On grant, MainActivity starts with no transition and
 * this screen finishes, while the denied button and the back key end the process.
 */
package com.raldania.jzjy.duojiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.raldania.permission.request.PermissionGroups;
import com.raldania.permission.request.PermissionHelper;

public class WelcomeActivity extends Activity {
    /**
     * Created in onCreate; the result handlers null-check it in case a result arrives without it.
     */
    private PermissionHelper permissionManager;

    private void exitApp() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings page result is passed to the helper; other results are ignored.
        if (permissionManager != null && requestCode == PermissionHelper.SETTINGS_REQUEST_CODE)
            permissionManager.onSettingsResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        permissionManager = PermissionHelper.with(this);
        permissionManager.permissions(PermissionGroups.Group.STORAGE, PermissionGroups.Group.PHONE,
                PermissionGroups.Group.LOCATION, PermissionGroups.Group.CAMERA,
                PermissionGroups.Group.SMS)
                .setRequired(true)
                .setDeniedButton(new PermissionHelper.DeniedButton()
                        .setText("退出")
                        .setOnClick(() -> {
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }))
                .setCallback(new PermissionHelper.Callback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(WelcomeActivity.this,
                                MainActivity.class);
                        startActivity(intent);
                        // 取消转场动画
                        overridePendingTransition(0, 0);
                        finish();
                    }

                    @Override
                    public void onDenied() {
                    }

                    @Override
                    public void onDeniedForever() {
                    }
                }).request();
    }

    /**
     * Back always exits the app and consumes the event; other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitApp();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Neither the request code nor the result arrays are forwarded; every permission result is
     * handed to the helper.
     */
    public void onRequestPermissionsResult(int requestCode
            , String[] permissions
            , int[] grantResults) {
        if (permissionManager != null) {
            permissionManager.onPermissionsResult();
        }
    }

    protected void onResume() {
        super.onResume();
    }
}
