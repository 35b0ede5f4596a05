package com.velrivex.voice.bean;

public class YDJUserInfoResponse {
    /**
     * success : true
     * code : 0
     * message : string
     * timestamp : string
     */

    public String success;
    /**
     * success is text, not boolean; result holds a UserInfoBean.
     */
    public int code;
    public String message;
    public UserInfoBean result;
    public String timestamp;


}
