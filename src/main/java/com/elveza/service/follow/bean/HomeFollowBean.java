package com.elveza.service.follow.bean;

import com.elveza.service.cfh.bean.base.BaseBean;
import com.elveza.service.cfh.bean.base.CfhListBaseBean;
import com.elveza.service.typeadapter.HomeFollowItemsBeanTypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 首页关注流接口返回类
 */
public class HomeFollowBean extends BaseBean implements Serializable {

    @SerializedName(value = "data")
    public HomeFollowDataBean data;

    public static class HomeFollowDataBean implements Serializable {

        /**
         * 翻页条件, 下一页请求时原样带回
         */
        @SerializedName(value = "condition")
        public String condition;

        @SerializedName(value = "itemCount")
        public int itemCount;

        /**
         * 新内容提示条数
         */
        @SerializedName(value = "tipCount")
        public int tipCount;

        @SerializedName(value = "items")
        public List<HomeFollowList> items;

        // 按 infoType 转换 itemData
        @JsonAdapter(HomeFollowItemsBeanTypeAdapterFactory.class)
        public static class HomeFollowList extends CfhListBaseBean implements Serializable {

            @SerializedName(value = "itemData")
            public Object itemData;
        }
    }
}
