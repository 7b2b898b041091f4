package com.elveza.android.lib.tracking.data;

/**
 * 被埋点的视图: 路径, 位置和绑定的事件. 以JSON缓存和下发(字段名即键名).
 */
public class TrackViewEntity {

    /**
     * 视图在屏幕上的区域(dp)
     */
    public static class Frame {
        public int left;
        public int top;
        public int width;
        public int height;
    }

    /**
     * 视图树中的路径
     */
    public String path;

    /**
     * 视图类名
     */
    public String classTag;

    /**
     * 在列表或父视图中的位置, -1为无
     */
    public int index = -1;

    public Frame frame;

    public String fragmentTag;

    /**
     * 所在页面(含fragment)
     */
    public String _pageTag;

    /**
     * 是否来自下发的配置
     */
    public boolean _isConfiguration;

    /**
     * 视图树中的层级
     */
    public String layoutLevel;

    public String eventName;

    public String eventType;

    public String eventInfoId;
}
