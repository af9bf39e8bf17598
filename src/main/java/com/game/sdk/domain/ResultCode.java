package com.game.sdk.domain;

import org.json.JSONObject;

/**
 * A server reply {code, msg, data}. data stays JSON text whatever its type; the CMS replies
 * carry gameid, catalogid and giftcode inside data.
 */
public class ResultCode {
    public int code;
    public String msg;
    public String data;
    public String gameid;
    public String catalogid;
    public String giftcode;

    public void parseCommJson(JSONObject json) {
        code = json.optInt("code");
        msg = json.optString("msg");
        data = json.optString("data");
        JSONObject dataObject = json.optJSONObject("data");
        if (dataObject != null) {
            gameid = dataObject.optString("gameid");
            catalogid = dataObject.optString("catalogid");
            giftcode = dataObject.optString("giftcode");
        }
    }
}
