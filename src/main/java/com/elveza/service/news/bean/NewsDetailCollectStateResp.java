package com.elveza.service.news.bean;

import java.util.List;

/**
 * 资讯详情的收藏状态回复：re 列出所查资讯各自的收藏状态（资讯 id 与是否已收藏）。
 */
public class NewsDetailCollectStateResp {

    private int rc;

    private String me;

    private List<ReBean> re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<ReBean> getRe() {
        return re;
    }

    public static class ReBean {

        private String id;

        private boolean is_collect;

        public String getId() {
            return id;
        }

        public boolean isIs_collect() {
            return is_collect;
        }
    }
}
