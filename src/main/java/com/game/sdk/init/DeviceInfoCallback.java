/*
 * Delivers device information as text; visible only inside the init package.
 */
package com.game.sdk.init;

interface DeviceInfoCallback {
    void onDeviceInfoReady(String deviceInfo);
}
