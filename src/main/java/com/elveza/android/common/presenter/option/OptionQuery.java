package com.elveza.android.common.presenter.option;

import android.text.TextUtils;

import com.elveza.android.common.view.StatusMessageView;
import com.elveza.android.util.AppUtil;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

/**
 * 期权资金账号查询: answers from the option fund account (zczh) held on the current user. With one,
 * options count as open and the zczh goes to showMessage; without one, they count as not open and
 * showCodeMessage gets CODE_NOT_OPEN with the user's option message, and the query counts as complete.
 */
public class OptionQuery implements OptionQueryPresenter {
    /** 未开通期权 (any code but -99 makes OptionLoginPresenter show the not-opened dialog) */
    public static final int CODE_NOT_OPEN = -1;

    private StatusMessageView view;

    @Override
    public void attachView(StatusMessageView view) {
        this.view = view;
    }

    @Override
    public void checkOptionLogin() {
        User user = UserInfo.getInstance().getUser();
        final String zczh = user.getmOptionZczh();
        final String msg = user.getmOptionsLoginMsg();
        user.setmOptionsOpen(!TextUtils.isEmpty(zczh));
        if (TextUtils.isEmpty(zczh)) {
            // 查询已有结果(未开通), 之后 OptionLoginPresenter 直接按未开通处理
            user.setmOptionsQueryAndLoginComplete(true);
        }
        AppUtil.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    if (!TextUtils.isEmpty(zczh)) {
                        view.showMessage(zczh);
                    } else {
                        view.showCodeMessage(CODE_NOT_OPEN, msg);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
