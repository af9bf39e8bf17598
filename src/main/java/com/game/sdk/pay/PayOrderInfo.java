package com.game.sdk.pay;

import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Holds one order's amounts, product, card list and recharge details.
 */
public class PayOrderInfo {

    private String orderId;
    /**
     * Amounts are doubles and default to 0.00 until set.
     */
    private double money = 0.00; //金额
    private double couponAmount = 0.00;//优惠券金额
    private double giftMoney = 0.00; // 赠送金额
    private String productName; //商品名称
    private GmVersionBean gmVersion;
    private ArrayList<CardBean> cards; // 卡列表实体
    /**
     * The map is kept sorted by key. The field is public, and the setter and getter store and
     * return the same reference.
     */
    public TreeMap<String, HashMap<String, String>> detailMap; // 充值详情列表

    public String getOrderId() {
        return orderId;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setGmVersion(GmVersionBean gmVersion) {
        this.gmVersion = gmVersion;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCards(ArrayList<CardBean> cards) {
        this.cards = cards;
    }

    public void setDetailMap(TreeMap<String, HashMap<String, String>> detailMap) {
        this.detailMap = detailMap;
    }

    public double getMoney() {
        return money;
    }

    public void setCouponAmount(double couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setGiftMoney(double giftMoney) {
        this.giftMoney = giftMoney;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public double getGiftMoney() {
        return giftMoney;
    }

    public GmVersionBean getGmVersion() {
        return gmVersion;
    }

    public TreeMap<String, HashMap<String, String>> getDetailMap() {
        return detailMap;
    }

    /**
     * Returns null if setCards was never called.
     */
    public ArrayList<CardBean> getCards() {
        return cards;
    }
}
