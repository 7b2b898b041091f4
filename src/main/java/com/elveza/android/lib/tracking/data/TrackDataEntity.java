/*
 * Plain data holder for tracking configuration. It carries a list of pages and a list of
 * ConfigData entries, each pairing a source tag with its tracked view tree. It also holds black
 * and white class-name sets for main pages and child pages. It has only public fields and no
 * logic, so Gson, as used by JsonUtils, can fill it directly.
 */
package com.elveza.android.lib.tracking.data;

import java.util.HashSet;
import java.util.List;

/**
 * 埋点视图树
 *
 */
public class TrackDataEntity {


    /**
     * Named pages, each with a name, a distinguishing tag and a description.
     */
    public List<PageEntity> pageNameList;
    /**
     * 配置数据
     */
    public List<ConfigData> trackedEvent;
    /**
     * 主页配置数据
     */
    public MainPage trackedMainPage;
    /**
     * 子页配置数据
     */
    public ChildPage trackedChildPage;

    /**
     * 配置的数据内容
     */
    public static class ConfigData {
        /**
         * 判断事件的依据
         */
        public String sourceTag;
        /**
         * Views tracked for the entry's sourceTag.
         */
        public List<TrackViewEntity> trackedViewTreeList;
    }

    public static class MainPage {
        /**
         * 主页的过滤黑名单，key是界面对应的className
         */
        public HashSet<String> trackedMainPageBlackList;
        /**
         * 主页的过滤白名单，key是界面对应的className
         */
        public HashSet<String> trackedMainPageWhiteList;
    }

    public static class ChildPage {
        /**
         * 子页的过滤黑名单，key是界面对应的className
         */
        public HashSet<String> trackedChildPageBlackList;
        /**
         * 子页的过滤白名单，key是界面对应的className
         */
        public HashSet<String> trackedChildPageWhiteList;
    }

    public static class PageEntity {
        /**
         * 页面名称
         */
        public String pageName;
        /**
         * 页面标识，用于区别页面
         */
        public String pageTag;
        /**
         * 页面描述。
         */
        public String pageDescription;
    }

}
