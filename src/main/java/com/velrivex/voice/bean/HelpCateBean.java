/*
 * Wraps the category list under content, each ContentBean exposing an int id and its classifyName
 * through getters only.
 */
package com.velrivex.voice.bean;

import java.util.List;

/**
 * 帮助中心分类（/app/helpCenter/getPageList）
 */
public class HelpCateBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private int id;
        private String classifyName;

        public int getId() {
            return id;
        }

        public String getClassifyName() {
            return classifyName;
        }
    }
}
