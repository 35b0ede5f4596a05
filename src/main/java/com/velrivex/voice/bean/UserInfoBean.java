/*
 * Holds a user record whose id is read as a long.
 */
package com.velrivex.voice.bean;

/**
 * 用户信息（/app/getUserInfo）
 */
public class UserInfoBean {
    private long id;
    private String phone;

    public long getId() {
        return id;
    }
}
