package com.elveza.keyboard.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elveza.keyboard.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易键盘的入口: 用Builder配置后在弹框中显示TradeKeyboardView, 同一时刻只显示一个键盘
 */
public class KeyboardManager {

    /**
     * 键盘显示、隐藏的回调
     */
    public interface KeyboardStateListener {
        void onKeyboardStateChanged(TradeKeyboardView view, boolean showing);
    }

    /**
     * 同KeyboardStateListener; 实现onKeyboardStateChanged或onKeyboardVisibilityChanged之一
     */
    public interface OnKeyboardStateListener extends KeyboardStateListener {

        @Override
        default void onKeyboardStateChanged(TradeKeyboardView view, boolean showing) {
            onKeyboardVisibilityChanged(view, showing);
        }

        default void onKeyboardVisibilityChanged(TradeKeyboardView view, boolean showing) {
            onKeyboardStateChanged(view, showing);
        }
    }

    /** 切换主/副键盘的键 */
    private static final int KEY_SWITCH = -2;

    private static volatile KeyboardManager instance;

    private TradeKeyboardView keyboardView;

    private KeyboardManager() {
    }

    public static KeyboardManager getInstance() {
        if (instance == null) {
            synchronized (KeyboardManager.class) {
                if (instance == null) {
                    instance = new KeyboardManager();
                }
            }
        }
        return instance;
    }

    public Builder newBuilder() {
        return new Builder();
    }

    public Builder builder() {
        return newBuilder();
    }

    public boolean isKeyboardShowing() {
        return keyboardView != null && keyboardView.isShow();
    }

    public boolean isShowing() {
        return isKeyboardShowing();
    }

    public boolean isKeyboardShow() {
        return isKeyboardShowing();
    }

    public void hideKeyboard() {
        if (keyboardView != null) {
            keyboardView.hide();
        }
    }

    public void hide() {
        hideKeyboard();
    }

    public void dismiss() {
        hideKeyboard();
    }

    public void dismissKeyboard() {
        hideKeyboard();
    }

    public void dismissKeyboardView() {
        hideKeyboard();
    }

    /**
     * 当前键盘所输入的编辑框, 键盘未显示时为null
     */
    public EditText getFocusedEditText() {
        return isKeyboardShowing() ? keyboardView.getEditText() : null;
    }

    public EditText getCurrentEditText() {
        return getFocusedEditText();
    }

    /**
     * 更新显示中键盘的按键文字
     */
    public void refreshKeyboardSubData(Map<Integer, String> textMap) {
        if (keyboardView != null) {
            keyboardView.setTextMap(textMap);
            keyboardView.applyKeyConfig();
            keyboardView.refreshKeys();
        }
    }

    public void refreshKeyboardEnableKeysMap(Map<Integer, Boolean> enabledMap) {
        if (keyboardView != null) {
            keyboardView.setEnabledMap(enabledMap);
            keyboardView.applyKeyConfig();
            keyboardView.refreshKeys();
        }
    }

    public void refreshKeyboardInterceptMap(Map<Integer, Boolean> interceptMap) {
        if (keyboardView != null) {
            keyboardView.setInterceptMap(interceptMap);
            keyboardView.applyKeyConfig();
        }
    }

    public void setInterceptMap(Map<Integer, Boolean> interceptMap) {
        refreshKeyboardInterceptMap(interceptMap);
    }

    /**
     * 关闭键盘并丢弃, 下次显示时重新创建
     */
    public void reset() {
        hideKeyboard();
        keyboardView = null;
    }

    private void show(Builder b, Context context, boolean reuse) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        hideKeyboard();
        TradeKeyboardView view = keyboardView;
        if (!reuse || view == null || view.getContext() != context) {
            view = new TradeKeyboardView(context);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        keyboardView = view;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (b.topView != null) {
            if (b.topView.getParent() instanceof ViewGroup) {
                ((ViewGroup) b.topView.getParent()).removeView(b.topView);
            }
            content.addView(b.topView, new LinearLayout.LayoutParams(
                    b.topViewParams == null ? ViewGroup.LayoutParams.MATCH_PARENT : b.topViewParams.width,
                    b.topViewParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : b.topViewParams.height));
        }
        view.setId(R.id.keyboard);
        content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                b.fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));

        KeyboardLayoutProvider.LayoutConfig config = new KeyboardLayoutProvider().createLayoutConfig(b.keyboardType);
        if (config.getMainLayout() == -1) {
            config.setMainLayout(R.xml.trade_full_keyboard_symbol);
        }
        view.setEntity(config);
        Map<Integer, Boolean> visibleMap = new HashMap<Integer, Boolean>();
        if (!b.subKeyboardEnabled) {
            visibleMap.put(KEY_SWITCH, false);
        }
        Handler handler = b.handler != null ? b.handler : b.leftKeyHandler;
        if (b.editText != null) {
            view.setEditText(b.editText);
        }
        view.setInterceptMap(b.interceptMap);
        view.init(b.previewEnabled, b.editText, b.maxLength, handler, b.textMap, b.enabledMap, visibleMap);
        if (b.editText != null && b.maxLength != Integer.MAX_VALUE) {
            view.setMaxLength(b.maxLength);
        }
        view.setNoCoverView(b.noCoverView);
        view.setNeedCoverViewAnimate(b.coverViewAnimate);
        view.setDimBehind(b.dimBehind);
        if (b.dimAmount >= 0) {
            view.setmKeyboardBgAlpha(b.dimAmount);
        }
        view.setKeyboardNotHidden(!b.autoDismiss);
        view.setCancelable(b.cancelable);
        view.setListener(b.stateListener);
        view.showDialog(context);
        if (view.isShow() && b.stateListener != null) {
            b.stateListener.onKeyboardStateChanged(view, true);
        }
    }

    /**
     * 键盘配置
     */
    public class Builder {
        private int keyboardType = -1;
        private EditText editText;
        private Handler handler;
        private Handler leftKeyHandler;
        private int maxLength = Integer.MAX_VALUE;
        private boolean subKeyboardEnabled = true;
        private boolean previewEnabled = false;
        private Map<Integer, String> textMap;
        private Map<Integer, Boolean> enabledMap;
        private Map<Integer, Boolean> interceptMap;
        private View topView;
        private ViewGroup.LayoutParams topViewParams;
        private LinearLayout noCoverView;
        private boolean coverViewAnimate = false;
        private boolean dimBehind = false;
        private float dimAmount = -1f;
        private boolean autoDismiss = true;
        private boolean cancelable = true;
        private boolean fullScreen = false;
        private boolean reuseKeyboard = false;
        private KeyboardStateListener stateListener;

        /** 键盘样式, 见KeyboardLayoutProvider */
        public Builder setKeyboardType(int keyboardType) {
            this.keyboardType = keyboardType;
            return this;
        }

        public Builder setEditText(EditText editText) {
            this.editText = editText;
            return this;
        }

        public Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        /** 没有设置Handler时, 按键消息发给它 */
        public Builder setLeftKeyHandler(Handler leftKeyHandler) {
            this.leftKeyHandler = leftKeyHandler;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        /** 为false时隐藏切换副键盘的键 */
        public Builder setSubKeyboardEnabled(boolean enabled) {
            this.subKeyboardEnabled = enabled;
            return this;
        }

        /** 是否显示按键预览 */
        public Builder setFlag(boolean previewEnabled) {
            this.previewEnabled = previewEnabled;
            return this;
        }

        /** 按键文字替换, key:code */
        public Builder setKeyboardSubData(Map<Integer, String> textMap) {
            this.textMap = textMap;
            return this;
        }

        /** 按键是否可用, key:code */
        public Builder setKeyboardEnableKeysMap(Map<Integer, Boolean> enabledMap) {
            this.enabledMap = enabledMap;
            return this;
        }

        /** 按键是否只发给Handler, key:code */
        public Builder setKeyboardInterceptMap(Map<Integer, Boolean> interceptMap) {
            this.interceptMap = interceptMap;
            return this;
        }

        public Builder setInterceptMap(Map<Integer, Boolean> interceptMap) {
            return setKeyboardInterceptMap(interceptMap);
        }

        /** 键盘上方一同显示的view */
        public Builder setTopView(View topView, ViewGroup.LayoutParams params) {
            this.topView = topView;
            this.topViewParams = params;
            return this;
        }

        public Builder setContainer(View topView, ViewGroup.LayoutParams params) {
            return setTopView(topView, params);
        }

        /** 高度随键盘弹出、收起变化的占位布局 */
        public Builder setKeyboardContainer(LinearLayout noCoverView) {
            this.noCoverView = noCoverView;
            return this;
        }

        public Builder setParent(LinearLayout noCoverView) {
            return setKeyboardContainer(noCoverView);
        }

        public Builder setNeedCoverViewAnimate(boolean animate) {
            this.coverViewAnimate = animate;
            return this;
        }

        public Builder setCoverViewAnimate(boolean animate) {
            return setNeedCoverViewAnimate(animate);
        }

        /** 为true时背景不变暗 */
        public Builder setDimBehind(boolean dimBehind) {
            this.dimBehind = dimBehind;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        /** 为false时窗口不可见时也不隐藏键盘 */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /** 为false时返回键不关闭键盘 */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** 为true时键盘区占满弹框 */
        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        /**
         * 键盘没有自己的候选栏, 调用方的候选列表照常显示
         */
        public Builder setHideCandidateBar(boolean hide) {
            return this;
        }

        public Builder setReuseKeyboard(boolean reuseKeyboard) {
            this.reuseKeyboard = reuseKeyboard;
            return this;
        }

        public Builder setOnKeyboardStateListener(KeyboardStateListener listener) {
            this.stateListener = listener;
            return this;
        }

        public Builder setStateListener(KeyboardStateListener listener) {
            return setOnKeyboardStateListener(listener);
        }

        public void show(Context context) {
            show(context, reuseKeyboard);
        }

        public void show(Context context, boolean reuse) {
            KeyboardManager.this.show(this, context, reuse);
        }
    }
}
