package com.elveza.android.common.presenter;

import com.elveza.android.common.view.TradeEntryView;
import com.elveza.service.trade.bean.User;

/**
 * 交易入口的登录：登录结果回调给 TradeEntryView
 */
public interface LoginPresenter {
    void attach(TradeEntryView view);

    void detach();

    /**
     * 切换到该账户并登录
     */
    void selectUser(User user);
}
