/*
 * Implements a price keyboard with a single layout and no sub keyboard, and it writes into the
 * bound EditText. onKey deletes the character before the cursor, hides the keyboard, or forwards a
 * set of codes, including -28, to the Handler as the message what. Any other code is inserted as a
 * character at the cursor. getKeyBackground gives the -28 key a sell background, and show and hide
 * keep the visible flag in step with the View visibility.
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

/**
 * 港股卖出价格键盘
 */
public class HkTradePriceSellKeyboard extends TradeBaseKeyboardView {

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public HkTradePriceSellKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取键盘内容布局
     *
     * @return resId
     */
    @Override
    public int getKeyboardLayout(int flag) {
        // flag is not used, so every setFlag call rebuilds this layout.
        return R.xml.hk_trade_price_sell_symbol;
    }

    /**
     * 获取子键盘内容布局
     *
     * @return resId: layout | -1
     */
    @Override
    public int getSubKeyboardLayout() {
        // Returning -1 means the base class leaves subKeyboard null.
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
                                // Guards the delete: at position 0 there is no preceding
                                // character, so the field is left as it is.
                                editText.getText().delete(start - 1, start);
                            }
                            break;
                        case -3:
                            hide();
                            break;
                        // These codes leave the text untouched. Each is sent as an empty message
                        // whose what equals the code, so -28 arrives as what == -28; without a
                        // Handler they are ignored.
                        case -19:
                        case -20:
                        case -21:
                        case -22:
                        case -23:
                        case -8:
                        case -28:
                            // 交给外部回调处理
                            if (handler != null) {
                                handler.sendEmptyMessage(primaryCode);
                            }
                            break;
                        default:
                            // 判断大小写状态
                            if (isShifted()) {
                                // Nothing in this listener sets shift, so uppercasing happens only
                                // if shift was turned on for the view elsewhere.
                                primaryCode = Character.toUpperCase(primaryCode);
                            }
                            char code = (char) primaryCode;
                            // Other codes go in as a single char at the cursor. For example, code
                            // 46 inserts ".".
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
        // setVisibility runs only when the view is not already visible.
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
        // GONE takes the keyboard out of layout while it is hidden.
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
        // Returns the flag that show and hide maintain, not the View's current visibility.
        return visible;
    }

    @Override
    public Drawable getKeyBackground(EmKeyboard.Key key) {
        int code = key.codes[0];
        // Only the first code of each key is checked. The key with -28 gets the sell background,
        // and all others get null.
        return (code == -28) ? getResources().getDrawable(R.drawable.trade_keyboard_sell_key_bg) : null;
    }
}
