/*
 * Implements a code-entry keyboard with a symbol layout and a full sub keyboard, and it writes
 * straight into the bound EditText. The listener's onKey deletes, hides, opens the system input
 * method, inserts fixed digit prefixes, toggles shift, or switches layouts. It forwards -8 to the
 * Handler and inserts any other code as a character at the cursor. switchKeyboard swaps between
 * the two keyboards and turns shift on the first time the sub keyboard appears. show and hide keep
 * the visible flag and the View visibility in step.
 */
package com.elveza.keyboard.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elveza.keyboard.R;
import com.elveza.keyboard.base.KeyboardActionAdapter;
import com.elveza.keyboard.base.TradeBaseKeyboardView;
import com.elveza.keyboard.core.EmKeyboard;
import com.elveza.keyboard.core.EmTradeKeyboardView;

/**
 * 获取代码键盘
 */
public class HkTradeCodeKeyboard extends TradeBaseKeyboardView {

    /**
     * Stays false until the sub keyboard has been shown once; switchKeyboard then sets it to true
     * for good.
     */
    private boolean subKeyboardReady = false;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public HkTradeCodeKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取键盘内容布局
     *
     * @return resId
     */
    @Override
    public int getKeyboardLayout(int flag) {
        // Ignores flag, so setFlag rebuilds this same layout every time.
        return R.xml.hk_trade_code_symbol;
    }

    /**
     * 获取子键盘内容布局
     *
     * @return resId: layout | -1
     */
    @Override
    public int getSubKeyboardLayout() {
        return R.xml.trade_full_keyboard_symbol;
    }

    /**
     * 获取键盘触发监听
     */
    @Override
    public EmTradeKeyboardView.OnKeyboardActionListener getKeyboardActionListener() {
        return new KeyboardActionAdapter() {
            @Override
            public void onText(CharSequence text) {
                if (editText != null) {
                    int start = editText.getSelectionStart();
                    // Inserts the whole sequence at the selection start in a single edit.
                    editText.getText().insert(start, text);
                }
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                if (editText != null) {
                    int start = editText.getSelectionStart();
                    switch (primaryCode) {
                        case -4:
                            // Deletes only the character before the cursor. At position 0 there is
                            // nothing before it, so nothing happens.
                            if (start > 0) {
                                editText.getText().delete(start - 1, start);
                            }
                            break;
                        case -3:
                            hide();
                            break;
                        case -7:
                            // Asks the system input method to show its own keyboard for the same
                            // field, with no extra request flags.
                            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(editText, 0);
                            break;
                        case -18:
                            // Each fixed-prefix key inserts a three-digit string at the cursor.
                            // For example, with "12" in the field and the cursor at 0, code -15
                            // gives "60012".
                            insertText(start, "300");
                            break;
                        case -17:
                            insertText(start, "002");
                            break;
                        case -16:
                            insertText(start, "601");
                            break;
                        case -15:
                            insertText(start, "600");
                            break;
                        case -14:
                            insertText(start, "000");
                            break;
                        case -6:
                            // Each press flips the current shift state.
                            if (!isShifted()) {
                                setShifted(true); // 转换大写
                            } else {
                                setShifted(false); // 转换小写
                            }
                            break;
                        case -2:
                            switchKeyboard();
                            break;
                        case -8:
                            if (handler != null) {
                                // The code is not handled here. It is sent as an empty message
                                // whose what is -8, and nothing happens if no Handler is set.
                                handler.sendEmptyMessage(primaryCode);
                            }
                            break;
                        default:
                            // 判断大小写状态
                            if (isShifted()) {
                                // Character.toUpperCase works on the code point: 97 ('a') becomes
                                // 65 ('A'), while digits and symbols stay the same.
                                primaryCode = Character.toUpperCase(primaryCode);
                            }
                            // The cast keeps only the low 16 bits, so one char is inserted for
                            // each code.
                            char code = (char) primaryCode;
                            insertText(start, code + "");
                            break;
                    }
                }
            }
        };
    }

    /**
     * 显示键盘
     */
    @Override
    public void show() {
        visible = true;
        // setVisibility is called only when the view is not already visible. The flag is set
        // either way.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏键盘
     */
    @Override
    public void hide() {
        visible = false;
        // GONE removes the keyboard from layout, so it takes up no space while hidden.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * 键盘是否显示
     *
     * @return true:键盘显示|false:键盘隐藏
     */
    @Override
    public boolean isKeyboardShown() {
        return visible;
    }

    /**
     * 在正常键盘与子键盘之间切换
     */
    public void switchKeyboard() {
        // Compares references, so any current keyboard other than subKeyboard leads to the sub
        // keyboard. This includes a normal keyboard rebuilt by setFlag.
        if (getKeyboard() == subKeyboard) {
            setKeyboard(normalKeyboard);
        } else {
            setKeyboard(subKeyboard);
            // Shift is forced on only the first time the sub keyboard is shown. Later switches
            // leave the shift state as it is.
            if (!subKeyboardReady) {
                // 字母键盘初始化完成
                subKeyboardReady = true;
                // 默认大写
                setShifted(true);
            }
        }
    }

    @Override
    public Drawable getKeyBackground(EmKeyboard.Key key) {
        // Returns null for every key, so this override gives no key its own drawable.
        return null;
    }

}
