/*
 * Read-only holder of one article: its title, its content and an accessoryUrl, each kept as a
 * string.
 */
package com.velrivex.voice.bean;

/**
 * 文章详情（/app/helpCenter/getById）
 */
public class HelpDetailsBean {
    private String articleTitle;
    private String articleContent;
    private String accessoryUrl;

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public String getAccessoryUrl() {
        return accessoryUrl;
    }
}
