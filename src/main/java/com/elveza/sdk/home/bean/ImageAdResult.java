package com.elveza.sdk.home.bean;

import java.util.List;

/**
 * 信息流图片广告卡片的数据：广告列表
 */
public class ImageAdResult {
    private List<ImageAdData> adlist;

    public List<ImageAdData> getAdlist() {
        return adlist;
    }
}
