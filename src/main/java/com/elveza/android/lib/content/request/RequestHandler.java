package com.elveza.android.lib.content.request;

import com.elveza.android.network.connect.NetworkResponse;

/**
 * 请求响应事件处理关注集必须实现的接口类
 */
public interface RequestHandler 
{
    /**
     * 事件响应处理方法
     * @param response
     * @return 是否处理该事件
     */
    boolean handleEvent(NetworkResponse response);
    /**
     * Called when the owning RequestManager releases. Success callbacks are suppressed afterwards.
     */
    void destroy();
}
