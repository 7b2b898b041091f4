package com.elveza.keyboard.core;

import android.content.Context;

/**
 * 普通交易键盘(TradeBaseKeyboardView各键盘使用)
 */
public class EmKeyboard extends EmTradeKeyboard {

    public EmKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }
}
