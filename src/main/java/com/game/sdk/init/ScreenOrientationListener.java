/*
 * Turns device tilt readings into landscape requests on one Activity. Angles strictly between 225
 * and 315 request landscape, angles between 45 and 135 request reverse landscape, and all other
 * angles, including the unknown reading given when the device lies flat, change nothing. A request
 * is made only when it differs from the current one. The listener must be enabled before readings
 * arrive.
 */
package com.game.sdk.init;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.OrientationEventListener;

public class ScreenOrientationListener extends OrientationEventListener {
    private Activity activity;
    private static final String TAG = "MyOrientoinListener";
    public ScreenOrientationListener(Activity context) {
        super(context);
        activity=context;
    }
    /**
     * rate is the sensor delay passed on to OrientationEventListener.
     */
    public ScreenOrientationListener(Activity context, int rate) {
        super(context, rate);
        activity=context;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        Log.d(TAG, "orention");
        int ori = activity.getRequestedOrientation();
        if (orientation > 225 && orientation < 315)// 重力感应传感器Y轴上的方向角度，用于监听屏幕向左旋转
        {
            if (ori != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {// 当前不是横屏时才更新
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 旋转横屏
            }
        } else if (orientation > 45 && orientation < 135)// 重力感应传感器Y轴上的方向角度，用于监听屏幕向右旋转
        {
            if (ori != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {// 当前不是反向横屏时才更新
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);// 旋转反向横屏
            }
        }
    }
}
