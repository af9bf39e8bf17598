/*
 * Carries one card record parsed from a JSON object, mapping nineteen keys one-to-one onto String
 * fields of the same name. Every value, including amounts, times and counts, is kept as text.
 * Callers must therefore parse numbers or dates themselves and handle the empty string that
 * optString gives for a missing key. The constructor fills all fields through the public setters,
 * and those setters can change any value afterwards.
 */
package com.game.sdk.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CardBean implements Serializable {
    private String id;
    private String name;
    private String desc;
    private String type;
    private String mem_id;
    private String app_id;
    /**
     * The amount is kept as a String, and optString turns a numeric JSON value into its text form,
     * so 10 and "10" in the payload both end up as "10".
     */
    private String money;
    /**
     * Kept as raw text from the payload; this class does not interpret it.
     */
    private String is_used;
    private String use_time;
    /**
     * Start and end times are stored exactly as received, with no parsing or range check, so an
     * end time before the start time is not rejected here.
     */
    private String start_time;
    private String end_time;
    private String create_time;
    private String update_time;
    private String typezh;//点储卡类型
    /**
     * Both this and price are text, so any comparison between them must parse them first. An
     * absent key gives an empty string, which will not parse as a number.
     */
    private String threshold;//点储卡门槛
    private String price;//金额
    private String summary;//描述
    private String integral_price;//兑换需要点数
    private String remain;//剩余量

    public CardBean(JSONObject jsonObject) {
        // If the object is null, no setter runs and every getter returns null, unlike a missing
        // key, which yields an empty string.
        if (jsonObject != null) {
            setId(jsonObject.optString("id"));
            setName(jsonObject.optString("name"));
            setDesc(jsonObject.optString("desc"));
            setType(jsonObject.optString("type"));
            setMem_id(jsonObject.optString("mem_id"));
            setApp_id(jsonObject.optString("app_id"));
            setMoney(jsonObject.optString("money"));
            setIs_used(jsonObject.optString("is_used"));
            setUse_time(jsonObject.optString("use_time"));
            setStart_time(jsonObject.optString("start_time"));
            setEnd_time(jsonObject.optString("end_time"));
            setCreate_time(jsonObject.optString("create_time"));
            setUpdate_time(jsonObject.optString("update_time"));
            setTypezh(jsonObject.optString("typezh"));
            setThreshold(jsonObject.optString("threshold"));
            setPrice(jsonObject.optString("price"));
            setSummary(jsonObject.optString("summary"));
            setIntegral_price(jsonObject.optString("integral_price"));
            setRemain(jsonObject.optString("remain"));
        }
    }

    public String getApp_id() {
        return app_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDesc() {
        return desc;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getId() {
        return id;
    }

    public String getIntegral_price() {
        return integral_price;
    }

    public String getIs_used() {
        return is_used;
    }

    public String getMem_id() {
        return mem_id;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getRemain() {
        return remain;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getSummary() {
        return summary;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getType() {
        return type;
    }

    public String getTypezh() {
        return typezh;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getUse_time() {
        return use_time;
    }

    /**
     * Setters simply replace the stored text; none of them validates or trims its argument.
     */
    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntegral_price(String integral_price) {
        this.integral_price = integral_price;
    }

    public void setIs_used(String is_used) {
        this.is_used = is_used;
    }

    public void setMem_id(String mem_id) {
        this.mem_id = mem_id;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypezh(String typezh) {
        this.typezh = typezh;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }
}
