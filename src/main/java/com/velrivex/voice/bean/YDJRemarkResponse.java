package com.velrivex.voice.bean;

public class YDJRemarkResponse {

    /**
     * success : true
     * code : 0
     * message : string
     * timestamp : string
     */

    public String success;
    /**
     * success is text, not boolean; result holds one RemarkBean.
     */
    public int code;
    public String message;
    public RemarkBean result;
    public String timestamp;

}
