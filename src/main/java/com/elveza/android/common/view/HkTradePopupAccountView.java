package com.elveza.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.trade.bean.User;

/**
 * 港股交易账户选择控件：与 A 股账户弹框相同，只是港股账户显示为账户类型加隐藏后的账号
 */
public class HkTradePopupAccountView extends TradePopupAccountViewV3 {

    public HkTradePopupAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void resumeView(User u) {
        if (u instanceof HkUser) {
            resumeAccountView((HkUser) u);
        } else {
            super.resumeView(u);
        }
    }
}
