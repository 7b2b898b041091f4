package com.elveza.android.gubainfo.qa.bean;

/**
 * 问答列表头部数据
 */
public class HeadData {
}
