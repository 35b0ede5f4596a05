package com.quavenia.im.chat.common.entity;

/**
 * The visitor as the host app knows it: its customer id and name.
 */
public class JXCustomerConfig {
    private String cid;
    private String name;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
