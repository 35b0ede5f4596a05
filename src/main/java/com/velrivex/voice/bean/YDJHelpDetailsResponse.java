package com.velrivex.voice.bean;

public class YDJHelpDetailsResponse {
    /**
     * success : true
     * code : 0
     * message : string
     * timestamp : string
     */

    public String success;
    /**
     * success is text, not boolean; result holds a HelpDetailsBean.
     */
    public int code;
    public String message;
    public HelpDetailsBean result;
    public String timestamp;
}
