package com.velrivex.voice.bean;

public class YDJAgreementResponse {
    /**
     * success : true
     * code : 0
     * message : string
     * timestamp : string
     *
     */

    public String success;
    /**
     * success is text, not boolean; result holds an AgreementBean.
     */
    public int code;
    public String message;
    public AgreementBean result;
    public String timestamp;




}
