/*
 * Gathers device identifiers and environment facts off the main thread, packs them into a JSON
 * string, and then on the main thread copies several of them into the shared
 * YTAppService.deviceInfo before passing the string to the callback. The custom UUID goes straight
 * into the shared object from the background thread and is not part of the JSON. If any step
 * throws, the background step returns null and onPostExecute skips everything, so the callback is
 * never called. InitManager runs this task as the first step of initialisation.
 */
package com.game.sdk.init;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.util.AeisPhoneImitate;
import com.game.sdk.util.Logger;
import com.game.sdk.util.RomCreatUuidUtil;
import com.game.sdk.util.RomUtils;
import com.game.sdk.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared as a raw AsyncTask, so the parameters and result are Object; the result is either the
 * JSON string or null.
 */
class DeviceInfoTask extends AsyncTask {
    private DeviceInfoCallback callback;
    private Context context;

    public DeviceInfoTask(Context context, DeviceInfoCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            // The shared DeviceMsg is created on demand here and again in onPostExecute.
            if (YTAppService.deviceInfo == null) {
                YTAppService.deviceInfo = new DeviceMsg();
            }
            YTAppService.deviceInfo.myUUID = RomCreatUuidUtil.getMyuuid(context);
            String imei = RomUtils.getImei(context);
            String deviceInfo = RomUtils.getDeviceInfo(context);
            String phoneNum = RomUtils.getLineNumber(context);
            String wifiMac = RomUtils.getNewMac();
            String androidId = RomUtils.getAndroidId(context);
            boolean hasSimCard = RomUtils.hasSimCard(context);
            boolean hasLightSensor = AeisPhoneImitate.hasLightSensorManager(context);
            boolean hasBluetooth = AeisPhoneImitate.hasBlueTooth(context);
            long bootTime = RomUtils.getBootTime(context);
            boolean isRoot = RomUtils.isRootSystem(context);
            String deviceNetType = RomUtils.getNetworkType(context);
            boolean hasWx = RomUtils.hasWeixin(context);
            boolean hasZfb = RomUtils.hasAlipay(context);
            String wifiName = RomUtils.getWifiName(context);
            Log.e("wifi_name", "wifi_name = " + wifiName);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_info", deviceInfo);
            jsonObject.put("has_sim_card", hasSimCard);
            jsonObject.put("is_rooted", isRoot);
            jsonObject.put("network_type", deviceNetType);
            jsonObject.put("phone_number", phoneNum);
            jsonObject.put("boot_time", bootTime);
            jsonObject.put("device_model", Build.MODEL);
            jsonObject.put("os_version", android.os.Build.VERSION.RELEASE);
            jsonObject.put("mac_addr", wifiMac);
            jsonObject.put("wifi_name", wifiName);
            jsonObject.put("android_id", androidId);
            jsonObject.put("imei", imei);
            jsonObject.put("has_light_sensor", hasLightSensor);
            jsonObject.put("has_bluetooth", hasBluetooth);
            jsonObject.put("brand_name", Build.BRAND);
            // Holds only the names of the apps that were detected; when neither is present it is
            // an empty array.
            JSONArray installedApp = new JSONArray();
            if (hasWx) {
                installedApp.put("weixin");
            }
            if (hasZfb) {
                installedApp.put("alipay");
            }
            jsonObject.put("installed_app", installedApp);
            // Returned as a string and parsed again on the main thread in onPostExecute.
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (o != null) {
            try {
                if (YTAppService.deviceInfo == null) {
                    YTAppService.deviceInfo = new DeviceMsg();
                }
                // optString below gives an empty string for any key that is missing from the JSON.
                JSONObject jsonObject = new JSONObject(String.valueOf(o));
                Logger.msg("自定义UUID = " + YTAppService.deviceInfo.myUUID);
                if (YTAppService.deviceInfo != null) {
                    YTAppService.deviceInfo.imeil = jsonObject.optString("imei");
                    YTAppService.deviceInfo.androidId = jsonObject.optString("android_id");
                    // The user agent is computed here on the main thread and is not taken from the
                    // JSON.
                    YTAppService.deviceInfo.userua = Util.getUserUa(context);
                    YTAppService.deviceInfo.mac = jsonObject.optString("mac_addr");
                    YTAppService.deviceInfo.deviceinfo = jsonObject.optString("device_info");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even when the re-parse failed, and hands over the original string.
            callback.onDeviceInfoReady(String.valueOf(o));
            Log.i("romUtils", String.valueOf(o));
        }
    }
}
