/*
 * Plain holder with no logic beyond getters and setters: remaining balances stay as strings and
 * rates as doubles. Getters return the stored list and map themselves, so changes made through
 * them show up in this object.
 */
package com.game.sdk.pay;

import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Holds the user's pay info from info.php (balances and rates), the coupon list and the pay ways.
 */
public class PayOrderInfo {

    /**
     * Stored as the text given to the setter, with no parsing; null until set.
     */
    private String ptbRemain;
    /**
     * Rates are doubles and default to 0.00 until set.
     */
    private double per = 0.00;
    private double ger = 0.00;
    private double integralRebateRate = 0.00;
    private String gmbRemain;
    private GmVersionBean gmVersion;
    /**
     * Null until setCards is called; getCards then returns that same list.
     */
    private ArrayList<CardBean> cards; // 卡列表实体
    /**
     * Public as well as having accessors, so it can be assigned directly; as a TreeMap with String
     * keys, its entries iterate in string order, for example "10" before "2".
     */
    public TreeMap<String, HashMap<String, String>> detailMap; // 充值详情列表

    public String getPtbRemain() {
        return ptbRemain;
    }

    public void setPer(double per) {
        this.per = per;
    }

    public void setGmVersion(GmVersionBean gmVersion) {
        this.gmVersion = gmVersion;
    }

    public void setPtbRemain(String ptbRemain) {
        this.ptbRemain = ptbRemain;
    }

    public void setCards(ArrayList<CardBean> cards) {
        this.cards = cards;
    }

    public void setDetailMap(TreeMap<String, HashMap<String, String>> detailMap) {
        this.detailMap = detailMap;
    }

    public double getPer() {
        return per;
    }

    public void setGer(double ger) {
        this.ger = ger;
    }

    public void setGmbRemain(String gmbRemain) {
        this.gmbRemain = gmbRemain;
    }

    public String getGmbRemain() {
        return gmbRemain;
    }

    public void setIntegralRebateRate(double integralRebateRate) {
        this.integralRebateRate = integralRebateRate;
    }

    public double getGer() {
        return ger;
    }

    public double getIntegralRebateRate() {
        return integralRebateRate;
    }

    public GmVersionBean getGmVersion() {
        return gmVersion;
    }

    public TreeMap<String, HashMap<String, String>> getDetailMap() {
        return detailMap;
    }

    public ArrayList<CardBean> getCards() {
        return cards;
    }
}
