/*
 * Wraps version data parsed from a JSON object into five String fields copied from the url, tip,
 * forceupdate, game_version and sdk_version keys.
 */
package com.game.sdk.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Version implements Serializable {
    private String url;
    private String tip;
    /**
     * The flag stays text, so callers must compare its value themselves. A missing key gives an
     * empty string, and a null object leaves it null.
     */
    private String forceupdate;//是否强制更新

    private String game_version;
    private String sdk_version;

    public Version(JSONObject jsonObject) {
        // Version strings are stored as received; this class has no comparison logic.
        if (jsonObject != null) {
            setUrl(jsonObject.optString("url"));
            setTip(jsonObject.optString("tip"));
            setForceupdate(jsonObject.optString("forceupdate"));
            setGame_version(jsonObject.optString("game_version"));
            setSdk_version(jsonObject.optString("sdk_version"));
        }
    }

    public String getForceupdate() {
        return forceupdate;
    }

    public String getGame_version() {
        return game_version;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public String getTip() {
        return tip;
    }

    public String getUrl() {
        return url;
    }

    public void setForceupdate(String forceupdate) {
        this.forceupdate = forceupdate;
    }

    public void setGame_version(String game_version) {
        this.game_version = game_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
