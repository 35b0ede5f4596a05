/*
 * Read-only remark record whose id, wxUserId, userTag and avatarUrl are read through getters, the
 * id as an int and the rest as strings.
 */
package com.velrivex.voice.bean;

/**
 * 服务端备注记录（/app/sys/userTagRecord）
 */
public class RemarkBean {
    private int id;
    private String userId;
    private String wxUserId;
    private String userTag;
    private String avatarUrl;

    public int getId() {
        return id;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    public String getUserTag() {
        return userTag;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
