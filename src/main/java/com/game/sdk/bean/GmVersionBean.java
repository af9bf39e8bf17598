package com.game.sdk.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The cashier's "gmversion" object: present means the rebate programme is on.
 */
public class GmVersionBean implements Serializable {
    private final String json;

    public GmVersionBean(JSONObject obj) {
        json = obj == null ? "" : obj.toString();
    }
}
