/*
 * Stand-in for the platform library (com.fivegame.*), which can't be had.
 */
package com.fivegame.fgsdk.module.user.bean;

import org.json.JSONObject;

/**
 * A platform reply: {"errno":1001,"msg":…,"data":{…}}; 1001 is success.
 */
public class RetRecord {
    private final int errno;
    private final JSONObject data;

    public RetRecord(JSONObject reply) {
        errno = reply.optInt("errno");
        JSONObject replyData = reply.optJSONObject("data");
        data = replyData == null ? new JSONObject() : replyData;
    }

    public int getErrno() {
        return errno;
    }

    public JSONObject getData() {
        return data;
    }
}
