/*
 * Payment order handed to order and pay. The constructor sets the order number, the pay code, the
 * caller's pass-through data and the listener that gets the outcome. The remaining fields keep
 * their defaults, because this class offers no way to change them.
 */
package com.velsania.entity;

import com.velsania.iapsdk.listener.IAPSdkPayCallBack;

/**
 * 支付订单信息, cpParams为透传的额外数据
 */
public class HDPaymentInfo {
    private String orderNo;
    private String payCode;
    private String cpParams;
    private IAPSdkPayCallBack paymentListener;
    /**
     * Defaults: amount "0", count 1, and empty strings for the text fields below.
     */
    private String amount = "0";
    private int count = 1;
    private String desc = "";
    private String notifyUrl = "";
    private String player = "";
    private String server = "";

    public HDPaymentInfo(String orderNo, String payCode, String extraData,
                         IAPSdkPayCallBack paymentListener) {
        this.orderNo = orderNo;
        this.payCode = payCode;
        // extraData is stored as cpParams, and IapSdkBase returns it to the listener when a
        // payment succeeds.
        this.cpParams = extraData;
        this.paymentListener = paymentListener;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayCode() {
        return payCode;
    }

    public String getCpParams() {
        return cpParams;
    }

    public IAPSdkPayCallBack getPaymentListener() {
        return paymentListener;
    }

    public String getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public String getDesc() {
        return desc;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getPlayer() {
        return player;
    }

    public String getServer() {
        return server;
    }
}
