/*
 * Holds the account home configuration as Gson maps it from JSON: colour sets keyed by name, and
 * the menu as a list of groups of items, each item carrying its lines of content. Every leaf value
 * is kept as a String, including alignment, start and end positions, flags and font size, so
 * callers must parse them. The dumpMsg methods write the fields to the log under the outer class's
 * TAG.
 */
package com.elveza.android.trade.network;

import com.elveza.android.util.log.LogUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountConfigBean {
    public static class ColorConfig {
        public String color_base;//页面基本色
        public String color_desc;//摘要字体颜色
        public String color_import;//重要文本字体颜色

        /**
         * Logs the three colour strings on one line.
         */
        public void dumpMsg() {
            LogUtil.info(TAG, "ColorConfig:color_base=" + color_base + ",color_desc=" + color_desc + ",color_import=" + color_import);
        }
    }

    public static class AccountDetailContent {
        @SerializedName("text")
        public String mText;//文本
        @SerializedName("align")
        public String mAlign;//水平对齐方式
        @SerializedName("import_start")
        public String mImportStart;//重要文本开始位置
        @SerializedName("import_end")
        public String mImportEnd;//重要文本结束位置
        @SerializedName("have_return")
        public String mHaveRtn;//是否换行
        @SerializedName("font_size")
        public String mFontSize;//字体大小

        public void dumpMsg() {
            LogUtil.info(TAG, "AccountDetailContent:mText=" + mText + ",mAlign=" + mAlign + ",mImportStart=" + mImportStart
                    + ",mImportEnd=" + mImportEnd + ",mHaveRtn=" + mHaveRtn + ",mFontSize=" + mFontSize);
        }

    }

    public static class AccountDetailItem {
        @SerializedName("menu_name")
        public String mMenuName;//菜单名称
        @SerializedName("icon_url")
        public String mIconUrl;//菜单图片
        @SerializedName("link_type")
        public String mLinkType;//链接类型
        @SerializedName("link_url")
        public String mLinkUrl;//链接地址
        @SerializedName("hide")
        public String mIsHide;//是否隐藏
        @SerializedName("content")
        public ArrayList<AccountDetailContent> mContent;//子项内容

        /**
         * Logs the item's own fields but not its mContent lines.
         */
        public void dumpMsg() {
            LogUtil.info(TAG, "AccountDetailItem:mMenuName=" + mMenuName + ",mIconUrl=" + mIconUrl
                    + ",mLinkType=" + mLinkType + ",mLinkUrl=" + mLinkUrl + ",mIsHide=" + mIsHide);
        }
    }

    /**
     * Shared by the static nested classes, which can read this private field of the outer class.
     */
    private static final String TAG = AccountConfigBean.class.getSimpleName();

    /**
     * Null until Gson fills it, because it has no initializer.
     */
    public HashMap<String, ColorConfig> trade_home_listcolor_android;//设置显示不同颜色配置
    /**
     * Starts as an empty list, so it stays non-null when the JSON has no trade_home_listmenu key.
     */
    public ArrayList<ArrayList<AccountDetailItem>> trade_home_listmenu = new ArrayList<ArrayList<AccountDetailItem>>();//账户详情项


}
