/*
 * Serializable data holder for one order placed with one shop: identifiers, status and trade-type
 * codes, time strings, a total price string, the product list and a product count. All of it is
 * read and written through plain getters and setters that compute or check nothing. getProductList
 * substitutes an empty list for a missing one, and toString prints every field.
 */
package com.quavenia.ui.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so every element in productList must itself be serializable for Java serialization
 * to write the object.
 */
public class ZhuiyiProductOrderEntity implements Serializable {

    public int getProductTotalNum() {
        return productTotalNum;
    }

    public void setProductTotalNum(int productTotalNum) {
        this.productTotalNum = productTotalNum;
    }

    /**
     * Raw status strings that orderStatus may hold; the field is a free String, so nothing here
     * restricts it to these values.
     */
    public static final String ORDER_STATUS_TRADE_BUYER_SIGNED = "TRADE_BUYER_SIGNED";
    public static final String ORDER_STATUS_TRADE_CLOSED = "TRADE_CLOSED";
    public static final String ORDER_STATUS_WAIT_BUYER_CONFIRM_GOODS = "WAIT_BUYER_CONFIRM_GOODS";
    public static final String ORDER_STATUS_WAIT_BUYER_PAY = "WAIT_BUYER_PAY";
    public static final String ORDER_STATUS_WAIT_SELLER_SEND_GOODS = "WAIT_SELLER_SEND_GOODS";

    /**
     * Codes 1 to 5 for orderTradeType; setOrderTradeType accepts any int, and the default 0
     * matches none of them.
     */
    public static final int ORDER_TRADE_TYPE_VIRTUAL = 1;
    public static final int ORDER_TRADE_TYPE_HAITAO = 2;
    public static final int ORDER_TRADE_TYPE_MERCHANT = 3;
    public static final int ORDER_TRADE_TYPE_SELF_OPERATED = 4;
    public static final int ORDER_TRADE_TYPE_JD = 5;

    private String shopId; // 商家ID
    private String shopName;
    private String orderId;
    private String orderTime; // 订单时间
    private String orderStatus; // 订单状态
    private int orderTradeType;
    /**
     * Pay and sign times, like orderTime, stay as unparsed strings in whatever form the setter
     * received.
     */
    private String orderPayTime;
    private String orderSignTime;
    private List<ZhuiyiProductEntity> productList;
    private String orderTotalPay;// 订单总价

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderPayTime() {
        return orderPayTime;
    }

    public void setOrderPayTime(String orderPayTime) {
        this.orderPayTime = orderPayTime;
    }

    public String getOrderSignTime() {
        return orderSignTime;
    }

    public void setOrderSignTime(String orderSignTime) {
        this.orderSignTime = orderSignTime;
    }

    public int getOrderTradeType() {
        return orderTradeType;
    }

    public void setOrderTradeType(int orderTradeType) {
        this.orderTradeType = orderTradeType;
    }

    public String getOrderTotalPay() {
        return orderTotalPay;
    }

    public void setOrderTotalPay(String orderTotalPay) {
        this.orderTotalPay = orderTotalPay;
    }

    /**
     * Returns a new empty ArrayList when none was set, without storing it, so items added to that
     * returned list are lost. After setProductList, the caller's own list instance is returned.
     */
    public List<ZhuiyiProductEntity> getProductList() {
        if (productList == null) return new ArrayList<>();
        return productList;
    }

    public void setProductList(List<ZhuiyiProductEntity> productList) {
        this.productList = productList;
    }

    /**
     * productList prints through its own toString, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "ZhuiyiProductOrderEntity{" +
                "shopId=" + shopId +
                ", shopName=" + shopName +
                ", orderId=" + orderId +
                ", orderTime=" + orderTime +
                ", orderStatus=" + orderStatus +
                ", orderTradeType=" + orderTradeType +
                ", orderPayTime=" + orderPayTime +
                ", orderSignTime=" + orderSignTime +
                ", productList=" + productList +
                ", orderTotalPay=" + orderTotalPay +
                ", productTotalNum=" + productTotalNum +
                '}';
    }

    /**
     * Set only through setProductTotalNum; nothing derives it from productList's size, so the two
     * can disagree.
     */
    private int productTotalNum; // 商品总数

}
