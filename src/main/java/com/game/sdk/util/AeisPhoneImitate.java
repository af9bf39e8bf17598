/*
 * Three separate probes for the device report. One checks for a default light sensor, one for a
 * default Bluetooth adapter, and one for Build fields that match emulator patterns. None of them
 * keeps state, so they can be called in any order.
 */
package com.game.sdk.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * Emulator hints for the device report.
 */
public class AeisPhoneImitate {

    public static boolean hasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service counts the same as a missing sensor.
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    public static boolean hasBlueTooth(Context context) {
        // Any exception from the adapter lookup is read as no Bluetooth, not passed to the caller.
        try {
            return BluetoothAdapter.getDefaultAdapter() != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the build looks like an emulator's.
     */
    public static boolean isEmulatorBuild(Context context) {
        // Any single match is enough. For example, hardware "ranchu" alone gives true whatever the
        // fingerprint and model are.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("unknown")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }
}
