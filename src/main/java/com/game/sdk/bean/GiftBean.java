/*
 * Describes one gift package built from a JSON object, flattening its general details, images,
 * usage terms and claim data into String fields. The constructor passes the object to a private
 * fill method, which copies each top-level key with optString. A nested "drawrecord" object may
 * then supply the activation code. Each field holds raw text, so callers must parse any numbers or
 * times.
 */
package com.game.sdk.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 礼包内容bean。
 *
 */
public class GiftBean implements Serializable {

    private String id;
    private String gameid;
    private String siteid;// 平台号

    private String name;// 礼包名称

    private String type;// 礼包类型

    private String content;// 礼包特性。
    private String addtime;
    private String modifytime;

    // 礼包内容
    private String gifturl;// 礼包图片
    private String logofile;// 礼包缩略图
    private String thumnaillogofile;// 礼包小缩略图

    // 礼包内容
    private String usemethod;// 使用方法
    private String scope;// 适用范围。
    private String quantity;// 每件可使用次数。
    private String total;// 总共赠送份数。
    // --- 领取记录
    private String giftcode;// 激活码。
    /**
     * Only read from the top level; the nested record does not update it, even when it replaces
     * the code.
     */
    private String giftcodeid;// 激活码id
    private String endtime;// 结束时间。
    private String begintime;// 开始时间。

    /**
     * Delegating to fillFromJson keeps all parsing in one place; a null argument yields a bean
     * whose fields are all null.
     */
    public GiftBean(JSONObject jsonObject) {

        fillFromJson(jsonObject);

    }

    /**
     * Order matters: the top-level giftcode is set before the drawrecord block, so a non-empty
     * nested code wins. For example, top-level "A" with nested "B" gives "B", while a nested "" or
     * no nested record keeps "A".
     */
    private void fillFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            setId(jsonObject.optString("id"));
            setGameid(jsonObject.optString("gameid"));
            setSiteid(jsonObject.optString("siteid"));
            setName(jsonObject.optString("name"));
            setType(jsonObject.optString("type"));

            setContent(jsonObject.optString("content"));
            setAddtime(jsonObject.optString("addtime"));
            setModifytime(jsonObject.optString("modifytime"));

            setGifturl(jsonObject.optString("gifturl"));
            setLogofile(jsonObject.optString("logofile"));
            setThumnaillogofile(jsonObject.optString("thumnaillogofile"));
            setUsemethod(jsonObject.optString("usemethod"));
            setScope(jsonObject.optString("scope"));
            setQuantity(jsonObject.optString("quantity"));

            // total and quantity are copied as text even when sent as numbers, so 5 arrives as
            // "5".
            setTotal(jsonObject.optString("total"));
            setEndtime(jsonObject.optString("endtime"));
            setBegintime(jsonObject.optString("begintime"));
            setGiftcode(jsonObject.optString("giftcode"));
            setGiftcodeid(jsonObject.optString("giftcodeid"));

            // optJSONObject returns null when the key is absent or its value is not an object, so
            // a plain string under "drawrecord" is ignored.
            JSONObject recordObject = jsonObject.optJSONObject("drawrecord");
            if (recordObject != null) {

                String giftcode = recordObject.optString("giftcode");

                // The emptiness check stops a blank nested value from erasing a code already read
                // from the top level.
                if (!TextUtils.isEmpty(giftcode)) {
                    setGiftcode(giftcode);

                }
            }

        }

    }

    public String getAddtime() {
        return addtime;
    }

    public String getBegintime() {
        return begintime;
    }


    public String getContent() {
        return content;
    }

    public String getEndtime() {
        return endtime;
    }


    public String getGameid() {
        return gameid;
    }

    public String getGiftcode() {
        return giftcode;
    }

    public String getGiftcodeid() {
        return giftcodeid;
    }

    public String getGifturl() {
        return gifturl;
    }

    public String getId() {
        return id;
    }

    public String getLogofile() {
        return logofile;
    }

    public String getModifytime() {
        return modifytime;
    }

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getScope() {
        return scope;
    }

    public String getSiteid() {
        return siteid;
    }

    public String getThumnaillogofile() {
        return thumnaillogofile;
    }

    public String getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public String getUsemethod() {
        return usemethod;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    /**
     * This public setter can still overwrite the code after parsing, bypassing the non-empty rule
     * used in fillFromJson.
     */
    public void setGiftcode(String giftcode) {
        this.giftcode = giftcode;
    }

    public void setGiftcodeid(String giftcodeid) {
        this.giftcodeid = giftcodeid;
    }

    public void setGifturl(String gifturl) {
        this.gifturl = gifturl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogofile(String logofile) {
        this.logofile = logofile;
    }

    public void setModifytime(String modifytime) {
        this.modifytime = modifytime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public void setThumnaillogofile(String thumnaillogofile) {
        this.thumnaillogofile = thumnaillogofile;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsemethod(String usemethod) {
        this.usemethod = usemethod;
    }

}
