/*
 * Mutable holder of the organisation's display data, set by the host app. When the reply to
 * requestCustomerService names the same sub-organisation id as getSuborgId, the name, pid and logo
 * URL here become the stored conversation's subject and details; otherwise the reply's own subject
 * is used.
 */
package com.quavenia.im.chat.common.entity;

/**
 * The organisation to be served by: name, id, logo and sub-organisation.
 */
public class JXTraderConfig {
    private String name;
    private String pid;
    private String logoUrl;
    private String suborgId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public void setSuborgId(String suborgId) {
        this.suborgId = suborgId;
    }
}
