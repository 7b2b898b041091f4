package com.elveza.android.gubainfo.dougu;

import android.content.Intent;

import org.json.JSONObject;

/**
 * 点股依赖的H5必须实现的方法
 */

public interface DouGuView {

    /**
     * 更新参数
     *
     * @param intent putExtra键:photoMaxSize、coverMaxSize、cb_set、 stockCode、stockName、stockViews
     */
    void updateParam(Intent intent);

    /**
     * 更新状态
     *
     * @param intent 该intent主要用到 putExtra键:bold、underline、italic、fontSize
     */
    void updateChangedState(Intent intent);

    /**
     * 触发页面动作
     *
     * @param jsonObject
     */
    void triggerPageAction(JSONObject jsonObject);

    /**
     * @param content 接口返回的数据
     */
    void getContentLength(String content);

    /**
     * @param cb_name 登录后回调函数名称
     */
    void getLoginCallBackName(String cb_name);

    /**
     * @param start     当前内容文字起始位置
     * @param selectLen 当前选中内容的长度
     */
    void getRange(int start, int selectLen);

    /**
     * @param type 当前内容最后一行的y坐标
     */
    void getFocusPosition(int type);

    /**
     * @param url 封面图片路径
     */
    void setCover(String url, boolean isCoverReset);

    /**
     * 修改H5页面配置参数
     *
     * @param photoSize 内容图片大小
     * @param coverSize 封面图片大小
     */
    void changeUploadSize(int photoSize, int coverSize);
}
