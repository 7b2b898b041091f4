package com.elveza.keyboard.core;

import android.content.Context;
import android.content.res.XmlResourceParser;

/**
 * TradeKeyboardView使用的键盘; 按键可只通知Handler(isHandlerOnly)或通知后照常输入(isHandlerNotify)
 */
public class Keyboard2 extends EmTradeKeyboard {

    public static class Key2 extends EmTradeKeyboard.Key {
        /** 按下时只把键值发给Handler, 不改输入框 */
        public boolean isHandlerOnly;
        /** 按下时先把键值发给Handler, 再照常输入 */
        public boolean isHandlerNotify;
    }

    public Keyboard2(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    @Override
    protected Key createKey(XmlResourceParser parser) {
        Key2 key = new Key2();
        key.isHandlerOnly = parser.getAttributeBooleanValue(null, "isIntercept", false);
        key.isHandlerNotify = parser.getAttributeBooleanValue(null, "isParallel", false);
        return key;
    }
}
