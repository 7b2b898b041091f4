package com.elveza.sdk.home;

import com.elveza.android.network.connect.ResultPoster;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页的事件：接口结果（requestId、type、data）和首页内部的通知（如 753 比赛刷新、754 首页刷新）。
 */
public class HomeEvent extends ResultPoster {

    /** 事件所属的页面或广告位 (ext 为文字时同 ext), 如 "app_newhomepage" */
    public String tag;

    @Override
    public com.elveza.android.network.connect.NetworkEvent ext(Object ext) {
        tag = ext instanceof String ? (String) ext : null;
        return super.ext(ext);
    }

    /**
     * 发出一个首页通知
     *
     * @param type 通知类型
     * @param data 附带的数据，可为 null
     */
    public static void post(int type, Object data) {
        EventBus.getDefault().post(new HomeEvent().type(type).success().data(data));
    }

    public static void dispatch(int type, Object data) {
        post(type, data);
    }
}
