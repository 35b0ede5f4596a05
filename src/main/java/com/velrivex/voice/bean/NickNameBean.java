/*
 * Links an id, a nickname and an account string; they are set all at once by the three-argument
 * constructor or one by one after the empty one.
 */
package com.velrivex.voice.bean;

public class NickNameBean {

    public NickNameBean(String wxId ,String nickName ,String account){
        this.wxId = wxId;
        this.nickName = nickName;
        this.account = account;
    }
    /**
     * All three fields stay null until their setters run.
     */
    public NickNameBean(){

    }

    private String wxId;
    private String nickName;
    private String account;

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getWxId() {
        return wxId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
