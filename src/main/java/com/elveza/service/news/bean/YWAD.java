package com.elveza.service.news.bean;

import com.elveza.android.advertisement.bean.ADItem;

/**
 * 要闻列表中的广告 (ywad): 与 adlist 中的广告同一结构
 */
public class YWAD extends ADItem {
}
