package com.elribex.android.util.haitunutil;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 系统软键盘: 弹出、收起, 以及监听软键盘显示状态
 */
public class KeyboardUtil {

    /**
     * 软键盘显示、隐藏的回调; 实现onKeyboardShown/onKeyboardHidden或onKeyboardShow/onKeyboardHide一组
     */
    public interface SoftKeyboardListener {
        default void onKeyboardShown() {
            onKeyboardShow();
        }

        default void onKeyboardHidden() {
            onKeyboardHide();
        }

        default void onKeyboardShow() {
            onKeyboardShown();
        }

        default void onKeyboardHide() {
            onKeyboardHidden();
        }
    }

    /**
     * 根据根视图可见区域的高度判断软键盘是否弹出(可见高度少于根视图高度的80%)
     */
    public static class SoftKeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {

        private final View rootView;
        private final SoftKeyboardListener listener;
        private boolean shown = false;

        public SoftKeyboardObserver(View rootView, SoftKeyboardListener listener) {
            this.rootView = rootView;
            this.listener = listener;
        }

        public void start() {
            if (rootView != null) {
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }

        public void startObserve() {
            start();
        }

        /** 停止监听 (页面销毁时调用) */
        public void release() {
            if (rootView != null) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }

        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int rootHeight = rootView.getRootView().getHeight();
            boolean nowShown = rootHeight > 0 && visible.height() < rootHeight * 0.8f;
            if (nowShown != shown) {
                shown = nowShown;
                if (listener != null) {
                    if (shown) {
                        listener.onKeyboardShown();
                    } else {
                        listener.onKeyboardHidden();
                    }
                }
            }
        }
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(View view) {
        showSoftInput(view);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
