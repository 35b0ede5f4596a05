package com.velrivex.voice.bean;

public class YDJHelpCateResponse {


    /**
     * success : true
     * code : 0
     * message : string
     * timestamp : string
     */

    public String success;
    /**
     * success is text, not boolean; result holds a HelpCateBean.
     */
    public int code;
    public String message;
    public HelpCateBean result;
    public String timestamp;

}
