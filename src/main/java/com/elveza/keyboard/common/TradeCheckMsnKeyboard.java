/*
 * Implements a single-layout keyboard with no sub keyboard, and it edits the bound EditText
 * directly. onKey deletes, hides, ignores code 0, and forwards five codes to the Handler. It
 * inserts "00" or "000" for two keys and any other code as a character at the cursor. Clearing the
 * Handler on detach stops forwarding once the view leaves its window.
 */
package com.elveza.keyboard.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.keyboard.R;
import com.elveza.keyboard.base.KeyboardActionAdapter;
import com.elveza.keyboard.base.TradeBaseKeyboardView;
import com.elveza.keyboard.core.EmKeyboard;
import com.elveza.keyboard.core.EmTradeKeyboardView;

public class TradeCheckMsnKeyboard extends TradeBaseKeyboardView {

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public TradeCheckMsnKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取键盘内容布局
     *
     * @return resId
     */
    @Override
    public int getKeyboardLayout(int flag) {
        // flag is ignored, so setFlag rebuilds this same layout.
        return R.xml.a_trade_check_msn_symbol;
    }

    /**
     * 获取子键盘内容布局
     *
     * @return resId: layout | -1
     */
    @Override
    public int getSubKeyboardLayout() {
        // -1 means no sub keyboard is created by the base constructor.
        return -1;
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
                    editText.getText().insert(start, text);
                }
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                if (editText != null) {
                    int start = editText.getSelectionStart();
                    switch (primaryCode) {
                        case -4:
                            if (start > 0) {
                                // At position 0 there is nothing before the cursor, so nothing is
                                // deleted.
                                editText.getText().delete(start - 1, start);
                            }
                            break;
                        case -3:
                            hide();
                            break;
                        // Code 0 is caught here so it neither reaches the Handler nor falls into
                        // the default branch, which would insert a char with value 0.
                        case 0:
                            break;
                        case -9:
                        case -10:
                        case -11:
                        case -8:
                        case -12:
                            // The forwarded codes arrive as the message what, so -12 arrives as
                            // what == -12. They are dropped when no Handler is set, including
                            // after detach.
                            if (handler != null) {
                                handler.sendEmptyMessage(primaryCode);
                            }
                            break;
                        case -13:
                            // Inserts at the cursor. For example, "5" with the cursor at 1 becomes
                            // "500" after -13, and "5000" after -14.
                            insertText(start, "00");
                            break;
                        case -14:
                            insertText(start, "000");
                            break;
                        default:
                            // 判断大小写状态
                            if (isShifted()) {
                                // No key here toggles shift, so letters are uppercased only if
                                // shift was set on the view elsewhere.
                                primaryCode = Character.toUpperCase(primaryCode);
                            }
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
        // The View visibility changes only when the view is not already visible.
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
        // GONE removes the hidden keyboard from layout entirely.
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

    @Override
    public void onDetachedFromWindow() {
        // Clearing the Handler before the view detaches means no later key press is forwarded.
        // setHandler must be called again after the view is reattached.
        handler = null;
        super.onDetachedFromWindow();
    }

    @Override
    public Drawable getKeyBackground(EmKeyboard.Key key) {
        // Returns null for every key, so this override gives no key its own drawable.
        return null;
    }
}
