package com.elveza.service.gmxx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 股民学校的栏目菜单：rc 为 1 表示成功，data 为一级栏目（可有子栏目）。
 */
public class GmxxMenu implements Serializable {
    private int rc;
    private String me;
    private List<GmxxMenuItem> data;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<GmxxMenuItem> getData() {
        return data;
    }

    /**
     * 一个栏目；uiTreeLevel 与 parentCategoryId 由页面展开时填写
     */
    public static class GmxxMenuItem implements Serializable {
        private int id;
        private String name;
        private String iconUrl;
        private int level;
        private boolean hasArticleList;
        private List<GmxxMenuItem> subMenu;
        private transient int uiTreeLevel;
        private transient String parentCategoryId;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getLevel() {
            return level;
        }

        public boolean isHasArticleList() {
            return hasArticleList;
        }

        public List<GmxxMenuItem> getSubMenu() {
            return subMenu;
        }

        public int getUiTreeLevel() {
            return uiTreeLevel;
        }

        public void setUiTreeLevel(int uiTreeLevel) {
            this.uiTreeLevel = uiTreeLevel;
        }

        public String getParentCategoryId() {
            return parentCategoryId;
        }

        public void setParentCategoryId(String parentCategoryId) {
            this.parentCategoryId = parentCategoryId;
        }
    }
}
