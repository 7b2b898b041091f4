package com.elveza.stock.selfstock.callback;

import retrofit2.Response;

/**
 * Receives retry decisions from StockRequestCallback; isAccepted returning true means this
 * response is dropped and another url is tried.
 */
public interface ResponseListener<T> {


    /**
     * 切换到指定url
     * @param url 要切换到的url
     */
    void onRedirect(String url);

    /**
     * 发生异常或没有可切换的url
     * @param tr 异常信息，可能为null
     */
    void onError(Throwable tr);

    /**
     * 检查请求的response
     * @param response 请求的response
     * @return 返回true时尝试切换到下一个url
     */
    boolean isAccepted(Response<T> response);
}
