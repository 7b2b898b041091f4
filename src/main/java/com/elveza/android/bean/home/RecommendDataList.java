package com.elveza.android.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * 首页推荐数据（JSON: rc, interval, re），re 为推荐分类列表，interval 为默认选中的标签
 */
public class RecommendDataList implements Serializable {

    private int rc;
    private int interval;
    private List<Category> re;

    public int getRc() {
        return rc;
    }

    public int getInterval() {
        return interval;
    }

    public List<Category> getRe() {
        return re;
    }
}
