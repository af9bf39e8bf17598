/*
 * Stamps a ParamJson with the fields shared by signed SDK requests: app id, device identifiers,
 * the logged-in user, versions, agent game, code, client id, an API token and a params key. When
 * YTAppService.deviceInfo is null, the device fields fall back to empty strings. The params key is
 * computed last from paramJson.getParamsString(), so request-specific fields must be set before
 * this call and none after it.
 */
package com.game.sdk.cmsnet;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.util.DataSafeUtil;

public class CommonParamFiller {

    public static void fillCommonParams(ParamJson paramJson, String apiName) {
        paramJson.setAppid(YTAppService.sdkAppId);
        if (YTAppService.deviceInfo != null) {
            paramJson.setImei(YTAppService.deviceInfo.imeil);
            paramJson.setDeviceinfo(YTAppService.deviceInfo.deviceinfo);
            paramJson.setUserua(YTAppService.deviceInfo.userua);
            paramJson.setAndroidid(YTAppService.deviceInfo.androidId);
            paramJson.setMac(YTAppService.deviceInfo.mac);
            paramJson.setUUID(YTAppService.deviceInfo.myUUID);
        } else {
            paramJson.setImei("");
            paramJson.setDeviceinfo("");
            paramJson.setUserua("");
            paramJson.setAndroidid("");
            paramJson.setMac("");
            paramJson.setUUID("");
        }
        // With no logged-in user, userid and user_token keep whatever the caller set earlier, such
        // as the values set by buildPayRecordParams.
        if (YTAppService.userInfo != null) {
            paramJson.setUserid(YTAppService.userInfo.mem_id);
            paramJson.setUser_token(YTAppService.userInfo.user_token);
        }
        paramJson.setVersion(YTAppService.gameVersionName);
        paramJson.setVersion_sdk(YTAppService.sdkVersionName);
        paramJson.setFrom("1");
        paramJson.setAgentgame(YTAppService.agentGame);
        paramJson.setCode(DataSafeUtil.code+"");
        paramJson.setClient_id(YTAppService.clientId+"");
        paramJson.setApi_token(DataSafeUtil.getApiToken(apiName, System.currentTimeMillis(), YTAppService.clientKey));
        paramJson.setIpaddrid(YTAppService.ipAddrId);
        paramJson.setParams_key(DataSafeUtil.getIdentifyKey(paramJson.getParamsString(), YTAppService.clientKey));
    }
}
