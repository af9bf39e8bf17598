/*
 * Stand-in for the platform library (com.fivegame.*), which can't be had.
 */
package com.fivegame.fgsdk.ui;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fivegame.fgsdk.api.FGSDKApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the platform config (the manifest's meta-data) at start, then lets the app set its
 * third-party parameters.
 */
public abstract class FGApplication extends Application {

    protected abstract void initTPParams();

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Map<String, String> values = new HashMap<>();
            Bundle metaData = info.metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    values.put(key, String.valueOf(metaData.get(key)));
                }
            }
            FGSDKApi.setConfig(values);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        initTPParams();
    }
}
