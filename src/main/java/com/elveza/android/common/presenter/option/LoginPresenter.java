package com.elveza.android.common.presenter.option;

import com.elveza.android.common.view.LoadableView;

/**
 * 期权账户登录：结果通过 LoadableView 回调
 */
public interface LoginPresenter {
    void attachView(LoadableView view);

    /**
     * 检查期权登录状态，未登录时先查询期权资金账号再登录
     */
    void checkOptionLogin();

    void onDestroy();
}
