package com.velrivex.voice.bean;

public class YDJResultResponse<T> {

    /**
     * success : true
     * code : 0
     * message : string
     * result : {"code":"string","message":"string","success":"string"}
     */

    public String success;  //false
    public int code; //0
    public String message; //错误
    /**
     * The nested result has its own code, message and success fields.
     */
    public YDJResult result;


}
