/*
 * Holds one advertiser entry built from a JSON object. The name, id and alt text come from the top
 * level, while the image path and its link URL come from the nested "adcontent" object. The
 * setters are public, so callers can overwrite any parsed value later.
 */
package com.game.sdk.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description:广告商信息
 */

public class AdavertBean implements Serializable {
    private String adname;
    private String id;
    private String showAlt;
    private String ImgPath;
    private String imgADLinkUrl;

    public AdavertBean(JSONObject jsonObject) {
        // A null object leaves all five fields null, while a key missing from a non-null object
        // becomes an empty string through optString.
        if (jsonObject != null) {
            setAdname(jsonObject.optString("adname"));
            setId(jsonObject.optString("id"));
            setShowAlt(jsonObject.optString("showAlt"));
            JSONObject adconObject = jsonObject.optJSONObject("adcontent");
            // Without an "adcontent" object, both image fields stay null rather than empty.
            if (adconObject != null) {
                setImgPath(adconObject.optString("ImgPath"));
                setImgADLinkUrl(adconObject.optString("imgADLinkUrl"));
            }
        }
    }

    public String getAdname() {
        return adname;
    }

    public String getId() {
        return id;
    }

    public String getImgADLinkUrl() {
        return imgADLinkUrl;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public String getShowAlt() {
        return showAlt;
    }


    public void setAdname(String adname) {
        this.adname = adname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgADLinkUrl(String imgADLinkUrl) {
        this.imgADLinkUrl = imgADLinkUrl;
    }


    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
    }

    public void setShowAlt(String showAlt) {
        this.showAlt = showAlt;
    }


}
