/*
 * Serializable record of one order: its id, store logo URL, creation time and paid price, each
 * held as a string and read through a getter, so it can be put into an Intent or Bundle extra.
 */
package com.quavenia.ui.entities;

import java.io.Serializable;

/**
 * An order the visitor can send to the agent.
 */
public class JXOrderInfo implements Serializable {
    private String orderId;
    private String storeLogoUrl;
    private String orderCreatTime;
    private String orderPayPrice;

    public String getOrderId() {
        return orderId;
    }

    public String getStoreLogoUrl() {
        return storeLogoUrl;
    }

    public String getOrderCreatTime() {
        return orderCreatTime;
    }

    public String getOrderPayPrice() {
        return orderPayPrice;
    }
}
