/*
 * Groups the content item types that home-page modules carry. Each extends BaseContentData, which
 * adds a sort position. BaseContentData also resolves permissions by preferring the inherited
 * permissionDic over its own permission map. The subclasses are read-only holders, except for the
 * opinion item's click count and the stock game page's link to its module, which have setters.
 */
package com.elveza.home.bean;

import android.support.annotation.Nullable;

import com.elveza.permission.PermissionHolder;

import java.util.Map;

public class HomeModuleContent {

    public static class BaseContentData extends PermissionHolder {
        /**
         * HomeModuleData.getContent reads this to order items ascending.
         */
        protected int position;
        @Nullable
        protected Map<String, String> permission;

        public int getPosition() {
            return position;
        }

        @Nullable
        @Override
        public Map<String, String> getPermission() {
            // Returns permissionDic whenever it is non-null, even if it is empty, and falls back
            // to permission only when it is null.
            if(permissionDic != null){
                return permissionDic;
            }
            return permission;
        }
    }

    /**
     * 首页跑马灯公告(一条): 文字、点击跳转(应用内地址优先, 其次网页地址); visibleAfClose 为 "0" 时关闭后不再显示
     */
    public static class NoticeBoardData extends BaseContentData {
        private String id;
        private String text;
        private String jumpappurl;
        private String jumpweburl;
        private String visibleAfClose;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getJumpappurl() {
            return jumpappurl;
        }

        public String getJumpweburl() {
            return jumpweburl;
        }

        public String getVisibleAfClose() {
            return visibleAfClose;
        }
    }

    /**
     * 首页观点(一条): 帖子 id、埋点标签; 阅读数由观点模块请求后写入
     */
    public static class HomeOpinionData extends BaseContentData {
        private String post_id;
        private String label;
        private String clickCount;

        public String getPost_id() {
            return post_id;
        }

        public String getLabel() {
            return label;
        }

        public String getClickCount() {
            return clickCount;
        }

        public void setClickCount(String clickCount) {
            this.clickCount = clickCount;
        }
    }

    /**
     * 首页股民学校文章(一条): 一、二级菜单与文章 id、标题、埋点标签
     */
    public static class HomeSchoolData extends BaseContentData {
        private int lv1id;
        private int lv2id;
        private int lv3id;
        private String title;
        private String label;

        public int getLv1id() {
            return lv1id;
        }

        public int getLv2id() {
            return lv2id;
        }

        public int getLv3id() {
            return lv3id;
        }

        public String getTitle() {
            return title;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * 首页炒股大赛的一个分页: 标题、榜单数据地址、收益列标题、埋点标签; parentData 为所在的大赛模块
     */
    public static class HomeStockGameData extends BaseContentData {
        private String title;
        private String getdataurl;
        private String remind;
        private String label;
        /**
         * Gson skips transient fields by default, so this stays null until setParentData is
         * called.
         */
        private transient HomeModuleData parentData;

        public String getTitle() {
            return title;
        }

        public String getGetdataurl() {
            return getdataurl;
        }

        public String getRemind() {
            return remind;
        }

        public String getLabel() {
            return label;
        }

        public void setParentData(HomeModuleData parentData) {
            this.parentData = parentData;
        }
    }
}
