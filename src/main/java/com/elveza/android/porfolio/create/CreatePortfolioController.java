package com.elveza.android.porfolio.create;

import com.elveza.android.lib.content.request.RequestHandler;

/**
 * 自选股合组
 * 名称，描述，私有
 */
public interface CreatePortfolioController extends RequestHandler {

    /**
     * 自选股组合名称
     *
     * @param name 自选股组合名称
     */
    void setName(String name);

    /**
     * 设置自选股组合属性
     *
     * @param isPrivate true:私有，false：公开
     */
    void setPrivate(boolean isPrivate);

    /**
     * 设置描述信息
     *
     * @param description 描述信息
     */
    void setDescription(String description);

    /**
     * 请求至网络
     */
    void request();
}
