package com.velrivex.voice.bean;

public class YDJHelpBannerResponse {

    /**
     * success : true
     * code : 0
     * message : string
     * timestamp : string
     */

    public String success;
    /**
     * success is text, not boolean; result holds a HelpBannerBean.
     */
    public int code;
    public String message;
    public HelpBannerBean result;
    public String timestamp;



}
