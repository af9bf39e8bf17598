/*
 * Represents one entry of a member's transaction record parsed from a JSON object, with twelve
 * String fields copied from keys of the same name. create_time, create_y, create_md and create_hi
 * are stored as separate fields exactly as sent. None of them is derived from another, so they are
 * not checked against each other. Flags, direction and payway are likewise kept as raw text for
 * the caller to interpret.
 */
package com.game.sdk.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class MePTBBean implements Serializable {
    private String ptb_cnt;
    private String create_time;
    private String flag;
    private String create_y;
    private String create_hi;
    private String create_md;
    /**
     * in_out is text from the payload; nothing here checks or normalises its value.
     */
    private String in_out;
    private String mem_id;
    private String flag_desc;
    private String order_id;
    private String payway;//支付方式
    private String rebate_info_integral_amount;

    public MePTBBean(JSONObject jsonObject) {
        // With a null object no setter runs and all twelve fields stay null; a missing key instead
        // becomes an empty string.
        if (jsonObject != null) {
            setMem_id(jsonObject.optString("mem_id"));
            setPtb_cnt(jsonObject.optString("ptb_cnt"));
            setCreate_time(jsonObject.optString("create_time"));
            setFlag(jsonObject.optString("flag"));
            setIn_out(jsonObject.optString("in_out"));
            setCreate_y(jsonObject.optString("create_y"));
            setCreate_hi(jsonObject.optString("create_hi"));
            setCreate_md(jsonObject.optString("create_md"));
            setFlag_desc(jsonObject.optString("flag_desc"));
            setOrder_id(jsonObject.optString("order_id"));
            setPayway(jsonObject.optString("payway"));
            // Each call sets a separate field, so the order of these calls has no effect on the
            // result.
            setRebate_info_integral_amount(jsonObject.optString("rebate_info_integral_amount"));
        }
    }

    public String getCreate_hi() {
        return create_hi;
    }

    public String getCreate_md() {
        return create_md;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCreate_y() {
        return create_y;
    }

    public String getFlag() {
        return flag;
    }

    public String getFlag_desc() {
        return flag_desc;
    }

    public String getIn_out() {
        return in_out;
    }

    public String getMem_id() {
        return mem_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPayway() {
        return payway;
    }

    /**
     * Returns the count as text, so parse it before doing arithmetic and expect an empty string
     * when the key was absent.
     */
    public String getPtb_cnt() {
        return ptb_cnt;
    }

    public String getRebate_info_integral_amount() {
        return rebate_info_integral_amount;
    }

    public void setCreate_hi(String create_hi) {
        this.create_hi = create_hi;
    }

    public void setCreate_md(String create_md) {
        this.create_md = create_md;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCreate_y(String create_y) {
        this.create_y = create_y;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFlag_desc(String flag_desc) {
        this.flag_desc = flag_desc;
    }

    public void setIn_out(String in_out) {
        this.in_out = in_out;
    }

    public void setMem_id(String mem_id) {
        this.mem_id = mem_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    public void setPtb_cnt(String ptb_cnt) {
        this.ptb_cnt = ptb_cnt;
    }

    public void setRebate_info_integral_amount(String rebate_info_integral_amount) {
        this.rebate_info_integral_amount = rebate_info_integral_amount;
    }
}
