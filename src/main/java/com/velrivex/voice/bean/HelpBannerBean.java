/*
 * Wraps the banner list under content; each ContentBean carries an int id, the isShow flag kept as
 * a string rather than a boolean, and the surfacePlot string, all read-only.
 */
package com.velrivex.voice.bean;

import java.util.List;

/**
 * 帮助中心轮播（/app/helpCenter/getArticleListPage）
 */
public class HelpBannerBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private int id;
        private String isShow;
        private String surfacePlot;

        public int getId() {
            return id;
        }

        public String getIsShow() {
            return isShow;
        }

        public String getSurfacePlot() {
            return surfacePlot;
        }
    }
}
