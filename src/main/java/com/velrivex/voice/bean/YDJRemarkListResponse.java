package com.velrivex.voice.bean;

import java.util.ArrayList;

public class YDJRemarkListResponse {

    /**
     * success : true
     * code : 0
     * message : string
     * timestamp : string
     */

    public String success;
    /**
     * success is text, not boolean; result holds a RemarkBean list.
     */
    public int code;
    public String message;
    public ArrayList<RemarkBean> result;
    public String timestamp;

}
