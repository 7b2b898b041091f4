package com.elveza.home.bean;

import java.util.List;

/**
 * 观点页配置：热门宫格（话题）列表与经典宫格列表
 */
public class OpinionConfigure {
    private List<GongGeConfig> hotListConfig;
    /** 经典宫格列表 */
    private List<GongGeConfig> classicListConfig;

    public List<GongGeConfig> getHotListConfig() {
        return hotListConfig;
    }

    public List<GongGeConfig> getClassicListConfig() {
        return classicListConfig;
    }

    /**
     * 一个宫格：话题 id、标题、图标地址与层级
     */
    public static class GongGeConfig {
        private String id;
        private String title;
        private String imageurl;
        private String level;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getLevel() {
            return level;
        }
    }
}
