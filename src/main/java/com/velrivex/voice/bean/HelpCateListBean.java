/*
 * Wraps the article list of one category under content; each ContentBean exposes an int id, the
 * articleTitle and the surfacePlot string, all through getters only.
 */
package com.velrivex.voice.bean;

import java.util.List;

/**
 * 某分类下的文章（/app/helpCenter/getByClassifyId）
 */
public class HelpCateListBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private int id;
        private String articleTitle;
        private String surfacePlot;

        public int getId() {
            return id;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public String getSurfacePlot() {
            return surfacePlot;
        }
    }
}
