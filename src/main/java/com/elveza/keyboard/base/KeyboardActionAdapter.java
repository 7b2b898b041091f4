package com.elveza.keyboard.base;

import com.elveza.keyboard.core.Keyboard2;

/**
 * 按键回调的空实现, 子类只覆写用到的方法; onKey(Key2, ...)默认转给onKey(int, int[])
 */
public class KeyboardActionAdapter implements KeyboardActionListener {

    @Override
    public void onKey(Keyboard2.Key2 key, int keyCode, int[] keyCodes) {
        onKey(keyCode, keyCodes);
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
