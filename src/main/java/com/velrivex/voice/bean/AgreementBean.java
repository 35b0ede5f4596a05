/*
 * Read-only holder of an agreement's title and content text, exposed through getters only.
 */
package com.velrivex.voice.bean;

/**
 * 用户协议、隐私协议（/app/content/agreement/getAgreements）
 */
public class AgreementBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
