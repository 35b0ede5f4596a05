package com.velrivex.voice.bean;

public class YDJLoginResponse {
    /**
     * success : true
     * code : 0
     * message : string
     * timestamp : string
     */

    public String success;
    /**
     * success is text, not boolean; result holds a LoginResponseBean.
     */
    public int code;
    public String message;
    public LoginResponseBean result;
    public String timestamp;


}
