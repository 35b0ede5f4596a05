package com.velrivex.voice.bean;

public class YDJHelpCateListResponse {


    /**
     * success : true
     * code : 0
     * message : string
     * timestamp : string
     */

    public String success;
    /**
     * success is text, not boolean; result holds a HelpCateListBean.
     */
    public int code;
    public String message;
    public HelpCateListBean result;
    public String timestamp;
}
