package com.raldania.permission.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks for the permissions of some groups and reports once all are granted. A required request
 * that is refused explains itself in a dialog with a retry and the denied button; after "don't
 * ask again" the dialog offers the app's settings page (request code 1100) instead, and the
 * permissions are checked again on return.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 1099;
    public static final int SETTINGS_REQUEST_CODE = 1100;

    private final Activity activity;
    private final Set<String> permissions = new LinkedHashSet<>();
    private boolean required;
    private DeniedButton deniedButton = new DeniedButton();
    private Callback callback;
    private boolean granted;
    private AlertDialog dialog;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper permissions(PermissionGroups.Group... groups) {
        for (PermissionGroups.Group group : groups) {
            for (String permission : group.permissions()) {
                permissions.add(permission);
            }
        }
        return this;
    }

    public PermissionHelper setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public PermissionHelper setDeniedButton(DeniedButton deniedButton) {
        this.deniedButton = deniedButton;
        return this;
    }

    public PermissionHelper setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Asks for what is not granted yet; reports at once when nothing is missing.
     */
    public void request() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            onAllGranted();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * The answer to request(): the permissions are read again, not taken from the arguments.
     */
    public void onPermissionsResult() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            onAllGranted();
            return;
        }
        boolean forever = false;
        for (String permission : missing) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                forever = true;
            }
        }
        if (forever) {
            if (callback != null) callback.onDeniedForever();
        } else {
            if (callback != null) callback.onDenied();
        }
        if (required) {
            explain(forever);
        }
    }

    /**
     * Back from the settings page: goes on when all is granted, else asks again.
     */
    public void onSettingsResult() {
        request();
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private void onAllGranted() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (!granted) {
            granted = true;
            if (callback != null) callback.onGranted();
        }
    }

    private void explain(boolean forever) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("需要权限")
                .setCancelable(false)
                .setNegativeButton(deniedButton.text, (d, which) -> {
                    if (deniedButton.onClick != null) deniedButton.onClick.run();
                });
        if (forever) {
            builder.setMessage("您已拒绝并不再询问所需的权限，请在设置中打开后返回。")
                    .setPositiveButton("去设置", (d, which) -> activity.startActivityForResult(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null)),
                            SETTINGS_REQUEST_CODE));
        } else {
            builder.setMessage("运行所需的权限未被允许，请允许后继续。")
                    .setPositiveButton("重新授权", (d, which) -> request());
        }
        dialog = builder.show();
    }

    /**
     * The dialog's button for leaving without the permissions.
     */
    public static class DeniedButton {
        private CharSequence text = "取消";
        private Runnable onClick;

        public DeniedButton setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public DeniedButton setOnClick(Runnable onClick) {
            this.onClick = onClick;
            return this;
        }
    }

    public interface Callback {
        void onGranted();

        void onDenied();

        void onDeniedForever();
    }
}
