package com.elveza.keyboard.base;

import com.elveza.keyboard.core.EmTradeKeyboardView;
import com.elveza.keyboard.core.Keyboard2;

/**
 * TradeKeyboardView的按键回调: 按键连同其Handler属性一起交出
 */
public interface KeyboardActionListener extends EmTradeKeyboardView.OnKeyboardActionListener {

    void onKey(Keyboard2.Key2 key, int keyCode, int[] keyCodes);
}
