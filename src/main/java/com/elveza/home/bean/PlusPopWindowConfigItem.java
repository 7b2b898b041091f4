package com.elveza.home.bean;

/**
 * 首页“+”弹窗的一个入口，字段同九宫格图标配置（标题、跳转地址、排序、埋点）。
 */
public class PlusPopWindowConfigItem extends BaseIconConfigItem {
}
