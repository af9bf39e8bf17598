/*
 * RomUtils reads device and ROM facts and turns each into a string, number or flag, mostly falling
 * back to a default when a lookup fails or throws. Its sources are system properties (through the
 * getprop shell command), TelephonyManager, Wi-Fi, connectivity and network-interface data.
 * initDeviceMsg gathers several of these into the shared static YTAppService.deviceInfo, creating
 * that object on the first call and overwriting its fields on later ones. getImei caches a read
 * IMEI in SdkPrefs, so later calls return it without asking TelephonyManager again. The emulator
 * and root checks combine results from AeisPhoneImitate and AExecuteAsRoot.
 */
package com.game.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.shareprefreneces.SdkPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class RomUtils {

    private static final String TAG = "RomUtils";

    public static boolean checkIs360Rom() {
        return (Build.MANUFACTURER.contains("")) || (Build.MANUFACTURER
                .contains("360"));
    }

    //    华为
    public static boolean checkIsHuaweiRom() {
        return Build.MANUFACTURER.contains("");
    }

    //    魅族
    public static boolean checkIsMeizuRom() {
        // The display id is the first output line of getprop, so it is null or empty when the
        // property is missing or the command fails.
        String meizuFlymeOSFlag = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(meizuFlymeOSFlag)){
            return false;
        }
        // The lowercased copy makes the match case-insensitive, so an id such as "Flyme 8.0"
        // returns true as well as "flyme 8.0".
        return meizuFlymeOSFlag.contains("flyme") || meizuFlymeOSFlag.toLowerCase().contains("flyme");
    }

    //    小米
    public static boolean checkIsMiuiRom() {
        String property = getSystemProperty("");
        return !TextUtils.isEmpty(property);
    }

    /**
     * Returns 4 when the property is absent or cannot be parsed. Everything after the first
     * underscore is parsed, so "EmotionUI_9.1" gives 9.1. With no underscore, indexOf gives -1 and
     * +1 makes it 0, so the whole string is parsed.
     */
    public static double getEmuiVersion() {
        double emuiVersion = 4;
        try {
            String emuiVersionTemp = getSystemProperty("ro.build.version.emui");

            if (emuiVersionTemp != null) {
                String version = emuiVersionTemp
                        .substring(emuiVersionTemp.indexOf("_") + 1);
                // An empty or non-numeric remainder throws NumberFormatException, which the catch
                // below absorbs, keeping the default.
                emuiVersion = Double.parseDouble(version);
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        return emuiVersion;
    }


    /**
     * Drops the first character and parses the rest as an int, so a value such as "V12" gives 12.
     * It returns -1 when the property is null or the rest is not an integer.
     */
    public static int getMiuiVersion() {
        String version = getSystemProperty("");
        if (version != null) {
            try {
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                Log.e("RomUtils", "get miui version code error, version : " + version);
            }
        }
        return -1;
    }

    /**
     * Runs "getprop <name>" as a child process and returns the first line it prints, or null if
     * nothing is printed. It also returns null when starting the process or reading its output
     * throws IOException.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            // The reader is closed here and again in finally; closing an already closed
            // BufferedReader has no effect, so the double close is harmless.
            input.close();
            p.destroy();
        } catch (IOException ex) {
            Log.e("RomUtils", "Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("RomUtils", "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }





    /**
     * Android reports a decodable SSID wrapped in double quotes; this strips them, so
     * "\"HomeNet\"" becomes HomeNet. Any SSID without both quotes, or without at least one
     * character between them, yields an empty result.
     */
    public static String getWifiName( Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                String ssid = connectionInfo.getSSID();
                int length;
                // length is only assigned once the first two tests pass, and the substring call
                // reuses it as the end index.
                if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(length = ssid.length() - 1) == '"') {
                    return ssid.substring(1, length);
                }
            }
        }
        return "";
    }

    //    设置
    public static void initDeviceMsg(Context context) {
        // deviceInfo is shared static state; creating it only when null keeps one instance across
        // calls while each call refreshes its fields.
        if (YTAppService.deviceInfo == null) {
            YTAppService.deviceInfo = new DeviceMsg();
        }
        if (YTAppService.deviceInfo != null) {
            YTAppService.deviceInfo.imeil = getImei(context);
            YTAppService.deviceInfo.androidId = getAndroidId(context);
            YTAppService.deviceInfo.userua = Util.getUserUa(context);
            YTAppService.deviceInfo.mac = getNewMac();
            YTAppService.deviceInfo.deviceinfo = getDeviceInfo(context);
            YTAppService.deviceInfo.myUUID = RomCreatUuidUtil.getMyuuid(context);
        }
    }

    /**
     * Without READ_PHONE_STATE, only the value cached in SdkPrefs is returned. With the
     * permission, a non-empty cached value wins. Otherwise TelephonyManager.getDeviceId is asked,
     * and a non-empty result is stored for later calls.
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imei = "";

        if (!PermissionUtils.selfPermissionGranted(context, android.Manifest.permission.READ_PHONE_STATE)) {

            imei = SdkPrefs.getImei(context);

        } else {

            //先用本地存储的
            imei = SdkPrefs.getImei(context);

            Logger.msg(imei + "");

            if (!TextUtils.isEmpty(imei)) {
                Logger.msg("用本地缓存的IMEI");
                return imei;
            }


            try {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                // getDeviceId is called twice, once to test for emptiness and once to take the
                // value.
                if (telephonyManager != null
                        && !TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                    imei = telephonyManager.getDeviceId();
                    if (!TextUtils.isEmpty(imei)) {
                        SdkPrefs.setImei(imei, context);
                    }
                    return imei;
                }
            } catch (Exception e) {
                Log.e(TAG,
                        "getImei: ", e);
            }
            // The cached value read above may be null. Resetting it here means that a missing
            // device id or a caught exception returns an empty string rather than null.
            imei = "";
        }

        return imei;
    }

    /**
     * Returns the phone's line number only when READ_PHONE_STATE is granted and TelephonyManager
     * reports a non-empty one. Otherwise, or on any exception, it returns an empty string.
     */
    @SuppressLint("MissingPermission")
    public static String getLineNumber(Context context) {
        String lineNumber = "";

        if (!PermissionUtils.selfPermissionGranted(context, android.Manifest.permission.READ_PHONE_STATE)) {

            lineNumber = "";

        } else {


            try {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                if (telephonyManager != null
                        && !TextUtils.isEmpty(telephonyManager.getLine1Number())) {
                    lineNumber = telephonyManager.getLine1Number();

                }
            } catch (Exception e) {
                Log.e(TAG,
                        "getLineNumber: ", e);
            }
        }

        return lineNumber;
    }

    /**
     * Reads ANDROID_ID from the settings provider, querying it twice, and keeps the initial empty
     * string when the value is empty or the query throws.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";

        try {
            if (!TextUtils.isEmpty(Settings.System.getString(
                    context.getContentResolver(), Settings.System.ANDROID_ID))) {
                androidId = Settings.System.getString(
                        context.getContentResolver(), Settings.System.ANDROID_ID);
            }
        } catch (Exception e) {
            Log.e(TAG,
                    "getAndroidI: ", e);
        }

        return androidId;
    }

    /**
     * 获取开机时间
     **/
    public static long getBootTime(Context context) {
        long bootTime = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        return bootTime;
    }

    /**
     * 获取数据连接状态
     **/
    public static String getDeviceDataState(Context context) {
        final int DATA_CONNECTED = TelephonyManager.DATA_CONNECTED;//网络连接
        final int DATA_CONNECTING = TelephonyManager.DATA_CONNECTING;//网络正在连接
        final int DATA_DISCONNECTED = TelephonyManager.DATA_DISCONNECTED;//网络未连接
        final int DATA_SUSPENDED = TelephonyManager.DATA_SUSPENDED;//网络中断
        String state = "";

        // Each known data state picks its own label. A failed TelephonyManager lookup or call is
        // caught, and the initial value is returned.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int dataState = telephonyManager.getDataState();
            switch (dataState) {
                case DATA_CONNECTED:
                    state = "";
                    break;
                case DATA_CONNECTING:
                    state = "";
                    break;
                case DATA_DISCONNECTED:
                    state = "";
                    break;
                case DATA_SUSPENDED:
                    state = "";
                    break;
                default:
                    state = "";
                    break;
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        return state;
    }

    /**
     * 获取网络类型
     **/
    public static String getNetworkType(Context context) {

        try {
            // Only an active network is classified. With none, the initial value is returned, and
            // any exception gives "unknown".
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            String networkType = "";
            if (activeNetworkInfo != null) {
                int type = activeNetworkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {

                    networkType = "";

                } else if (type == ConnectivityManager.TYPE_MOBILE) {

                    int subType = activeNetworkInfo.getSubtype();
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // The LTE, EVDO_0 and CDMA tests also require no roaming, while UMTS, HSDPA,
                    // GPRS and EDGE do not. So roaming on HSDPA still takes the second branch, but
                    // roaming on LTE falls through to "unknown".
                    if (subType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                        networkType = "";
                    } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_HSDPA || (subType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming())) {
                        networkType = "";
                    } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_EDGE || (subType == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager.isNetworkRoaming())) {
                        networkType = "";
                    } else {
                        networkType = "unknown";
                    }

                } else {
                    networkType = "";
                }

            }
            return networkType;
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        return "unknown";
    }

    /**
     * 获取手机类型
     **/
    public static String getDevicePhoneType(Context context) {
        final int PHONE_TYPE_NONE = TelephonyManager.PHONE_TYPE_NONE;
        final int PHONE_TYPE_GSM = TelephonyManager.PHONE_TYPE_GSM;
        final int PHONE_TYPE_CDMA = TelephonyManager.PHONE_TYPE_CDMA;
        String phoneType = "";

        // An unrecognised phone type and a caught exception both leave phoneType at its initial
        // value.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int type = telephonyManager.getPhoneType();
            switch (type) {
                case PHONE_TYPE_NONE:
                    phoneType = "";
                    break;
                case PHONE_TYPE_GSM:
                    phoneType = "";
                    break;
                case PHONE_TYPE_CDMA:
                    phoneType = "";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        return phoneType;
    }

    /**
     * 获取SIM卡获取状态
     **/
    public static boolean hasSimCard(Context context) {
        // Any SIM state other than ABSENT or UNKNOWN counts as present, including states such as
        // PIN_REQUIRED. A caught exception returns false.
        boolean res = false;
        final int SIM_STATE_ABSENT = TelephonyManager.SIM_STATE_ABSENT;//无SIM卡
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int state = telephonyManager.getSimState();
            switch (state) {
                case SIM_STATE_ABSENT:
                    res = false;
                    break;
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    res = false;
                    break;
                default:
                    res = true;
                    break;
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }

        return res;
    }

    //   获取新的手机mac地址
    public static String getNewMac() {
        // Scans the network interfaces for the first one named wlan0 (case-insensitive) and builds
        // its hardware address byte by byte. It returns null when that interface has no hardware
        // address, and an empty string when there is no wlan0 or an exception occurs.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format("", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    //    判断 是否有支付宝
    public static boolean hasAlipay(Context context) {
        if (!Util.checkAliPayInstalled(context)) {
            return false;
        } else {
            return true;
        }
    }

    //    判断 是否有微信
    public static boolean hasWeixin(Context context) {
        if (!Util.isWeixinAvilible(context)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Joins the line number, "android" plus the release version, the brand and the model with "||"
     * separators. The line number part is empty when getLineNumber has none.
     */
    public static String getDeviceInfo(Context context) {
        String lineNumber = "";
        String deviceInfo = "";

        try {
            lineNumber = getLineNumber(context);
            deviceInfo = lineNumber + "||android" + Build.VERSION.RELEASE + "||" + "" + Build.BRAND + "||" + Build.MODEL;
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        return deviceInfo;
    }

    //    是否模拟
    public static boolean isPhoneImitate(Context context) {
        boolean lightSensor = AeisPhoneImitate.hasLightSensorManager(context);
        boolean blueTooth = AeisPhoneImitate.hasBlueTooth(context);
        boolean emulatorBuild = AeisPhoneImitate.isEmulatorBuild(context);
        if (!lightSensor || !blueTooth || emulatorBuild) {
            return true;
        } else {
            return false;
        }
    }

    //    是否有root
    public static boolean isRootSystem(Context context) {
        // Reports root when either an su binary is found or the build is signed with test keys, as
        // judged by AExecuteAsRoot.
        return AExecuteAsRoot.hasSuBinary()||AExecuteAsRoot.hasTestKeys();
    }
}
