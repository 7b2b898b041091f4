/*
 * Provides the shared base for on-screen trade keyboards that write into one EditText. The
 * constructor builds the normal keyboard from the subclass layout for flag -1. It builds a sub
 * keyboard only when the subclass gives one, then installs the subclass's key listener. Subclasses
 * edit the field set through setEditText and pass some key codes to the Handler set through
 * setHandler. They also track shown state in the visible flag. Callers should set the EditText
 * before any key is pressed and before setMaxLength, because both paths use it directly.
 */
package com.elveza.keyboard.base;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elveza.keyboard.core.EmKeyboard;
import com.elveza.keyboard.core.EmTradeKeyboardView;

import java.util.Map;

public abstract class TradeBaseKeyboardView extends EmTradeKeyboardView {

    protected EditText editText; // 当前编辑框
    protected LinearLayout keyboardContent; // 键盘内容区
    protected Handler handler; // 用于回调
    /**
     * Kept in step with the LengthFilter that setMaxLength installs on the field.
     */
    protected int maxLength = Integer.MAX_VALUE; // 输入框最大显示长度,默认无最大长度限制
    /**
     * Written by the subclass show and hide methods and read by isKeyboardShown. It is tracked
     * apart from the View's own visibility.
     */
    protected boolean visible = false; // 是否显示
    protected EmKeyboard normalKeyboard; // 正常键盘
    protected EmKeyboard subKeyboard; // 子键盘
    /**
     * Starts at -1, so the constructor builds the normal keyboard from getKeyboardLayout(-1). Only
     * setFlag rebuilds it for another value.
     */
    protected int flag = -1; // 键盘类型标识
    protected boolean preview = false; // 是否显示预览,默认不显示
    protected Map<Integer, Boolean> interceptKeyMap = null; // 拦截按键表,key:code

    /**
     * 构造函数
     *
     * @param context  上下文
     */
    public TradeBaseKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs inside this constructor, before the subclass's field initializers and constructor
        // body. The overrides it calls must not rely on the subclass's own instance state.
        initKeyboard();
    }

    /**
     * 构造函数
     *
     * @param context  上下文
     */
    public TradeBaseKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initKeyboard();
    }

    /**
     * 初始化键盘
     */
    private void initKeyboard() {
        getResources().getDisplayMetrics();
        normalKeyboard = new EmKeyboard(getContext(), getKeyboardLayout(flag));
        // A subclass returns -1 to have no sub keyboard, which leaves subKeyboard null.
        if (getSubKeyboardLayout() != -1) {
            subKeyboard = new EmKeyboard(getContext(), getSubKeyboardLayout());
            System.out.println("mSubKeyboard:" + subKeyboard);
        }
        setKeyboard(normalKeyboard);
        // The listener is created once, but it reads editText and handler each time a key fires.
        // Setting them after construction therefore still takes effect.
        setOnKeyboardActionListener(getKeyboardActionListener());
    }

    /**
     * 获取键盘内容布局
     */
    public abstract int getKeyboardLayout(int flag);

    /**
     * 获取子键盘内容布局
     *
     * @return resId: layout | -1
     */
    public abstract int getSubKeyboardLayout();

    /**
     * 获取键盘触发监听
     */
    public abstract EmTradeKeyboardView.OnKeyboardActionListener getKeyboardActionListener();

    /**
     * 插入文本
     *
     * @param start 插入开始位置
     * @param str   插入的字符串
     */
    protected void insertText(int start, String str) {
        // Needs editText to be set; the listeners check it for null before calling this method.
        // start comes from getSelectionStart at the moment of the key press.
        editText.getText().insert(start, str);
    }

    /**
     * 显示键盘
     */
    public abstract void show();

    /**
     * 隐藏键盘
     */
    public abstract void hide();

    /**
     * 键盘是否显示
     *
     * @return true:键盘显示|false:键盘隐藏
     */
    public abstract boolean isKeyboardShown();

    /**
     * 设置编辑框
     *
     * @param editText 编辑框
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
        // Turning off long-press keeps the field from opening the system text selection menu.
        // Keeping the cursor visible shows where key input will land.
        this.editText.setLongClickable(false);
        this.editText.setCursorVisible(true);
    }

    /**
     * 获取编辑框
     *
     * @return editText | null
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * 设置键盘类型标识
     *
     * @param flag 键盘类型标识
     */
    public void setFlag(int flag) {
        System.out.println("setFlag: " + flag);
        // Only the normal keyboard is rebuilt and shown. The sub keyboard keeps the layout it was
        // given in the constructor.
        normalKeyboard = new EmKeyboard(getContext(), getKeyboardLayout(flag));
        setKeyboard(normalKeyboard);
        this.flag = flag;
    }

    /**
     * 获取键盘类型标识
     *
     * @return flag
     */
    public int getFlag() {
        return flag;
    }

    /**
     * 设置输入框最大长度
     *
     * @param maxLength 最大长度
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // setFilters replaces the field's whole filter array, so any other InputFilter on it is
        // removed. editText must already be set.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 获取输入框最大长度
     *
     * @return maxLength
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * 是否显示预览
     *
     * @param preview 默认false
     */
    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /**
     * 设置回调Handler
     *
     * @param handler 回调
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 获取回调Handler
     */
    @Override
    public Handler getHandler() {
        // Overrides View.getHandler, so callers get the callback Handler from setHandler, or null
        // before it is set, instead of the view's own thread handler.
        return handler;
    }

    /**
     * 设置键盘内容
     *
     * @param keyboardContent 键盘内容
     */
    public void setKeyboardContent(LinearLayout keyboardContent) {
        this.keyboardContent = keyboardContent;
    }

    /**
     * 获取键盘内容
     */
    public LinearLayout getKeyboardContent() {
        return keyboardContent;
    }

    /**
     * 设置外部拦截的code
     */
    public void setInterceptKeyMap(Map<Integer, Boolean> interceptKeyMap) {
        this.interceptKeyMap = interceptKeyMap;
    }
}
