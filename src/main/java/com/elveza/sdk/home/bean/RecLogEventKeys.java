package com.elveza.sdk.home.bean;

/**
 * 推荐流LogEvent上报的变量名字定义
 */
public class RecLogEventKeys {

    /**
     * 文章所属的模块类型key
     */
    public static final String KEY_TYPE = "LocModuleKey";
    /**
     * 个数
     */
    public static final String KEY_PAGE_NUM = "pageNum";
    /**
     * 标题字数
     */
    public static final String KEY_LETTER_NUM = "letterNum";
    /**
     * 字体
     */
    public static final String KEY_LETTER_FONT = "letterFont";
    /**
     * 图片数量
     */
    public static final String KEY_PIC_NUM = "picNum";
    /**
     * 是否阅读
     */
    public static final String KEY_READ = "read";
    /**
     * 是否跳转
     */
    public static final String KEY_ANWSER = "answer";
    /**
     * 板块
     */
    public static final String KEY_LABEL = "label";
    /**
     * 点赞
     */
    public static final String KEY_AGREE = "agree";
    /**
     * 是否重复推荐
     */
    public static final String KEY_REPEAT = "repeat";

    /**
     * 股票
     */
    public static final String KEY_STOCK = "Stock";

    /**
     * 当前点击位置
     */
    public static final String KEY_LOCATION = "Location";
}
