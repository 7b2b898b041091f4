package com.elveza.android.common.presenter.option;

import com.elveza.android.common.view.StatusMessageView;

/**
 * 期权资金账号查询：查到的账号经 showMessage 回调，错误经 showCodeMessage 回调
 */
public interface OptionQueryPresenter {
    void attachView(StatusMessageView view);

    void checkOptionLogin();

    void onDestroy();
}
