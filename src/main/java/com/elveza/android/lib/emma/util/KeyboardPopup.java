/*
 * Detects the soft keyboard showing and hiding by placing a zero-width, full-height popup that
 * resizes with the input method. On every global layout it reads the visible display frame and
 * remembers the largest bottom seen as the keyboard-free height. Any shortfall from that bottom is
 * taken as the keyboard height. Only transitions reach the listener: one shown call per appearance
 * and one hidden call per disappearance.
 */
package com.elveza.android.lib.emma.util;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 借助一个宽度为0的弹窗监听软键盘的显示与隐藏
 */
public class KeyboardPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View anchorView;
    private final View contentView;
    private final KeyboardListener listener;
    /**
     * Only ever grows. It stays 0 until a layout provides a measured frame, and no event fires
     * before then.
     */
    private int maxVisibleBottom;
    private boolean keyboardVisible;

    public KeyboardPopup(View anchor, KeyboardListener listener) {
        super(anchor.getContext());
        anchorView = anchor;
        this.listener = listener;

        contentView = new View(anchor.getContext());
        contentView.setBackgroundColor(Color.RED);
        contentView.setAlpha(0.6f);
        setContentView(contentView);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Zero width keeps the popup from covering any content, while MATCH_PARENT height lets its
        // frame follow the keyboard edge.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Adjust-resize together with INPUT_METHOD_NEEDED makes the popup window shrink above the
        // keyboard, and that shrinking is what changes the visible frame.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    /**
     * Does nothing while the popup is already showing. A failure to show is printed, and the popup
     * then stays hidden, so no events arrive.
     */
    public KeyboardPopup show() {
        if (!isShowing()) {
            try {
                showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        if (rect.bottom > maxVisibleBottom) {
            maxVisibleBottom = rect.bottom;
        }
        if (maxVisibleBottom == 0) {
            return;
        }
        // 检查键盘高度
        int height = maxVisibleBottom - rect.bottom;
        // Example: a largest bottom of 2200 and a current bottom of 1400 report an 800 px
        // keyboard. A later change in height while the keyboard stays visible is not reported
        // again.
        if (height != 0) {// keyboard visible
            if (keyboardVisible) {
                return;
            }
            listener.onKeyboardShown(height);
            keyboardVisible = true;
        } else {// keyboard invisible
            if (!keyboardVisible) {
                return;
            }
            listener.onKeyboardHidden();
            keyboardVisible = false;
        }
    }

    public interface KeyboardListener {
        /**
         * @param height the height of the keyboard, in pixels
         */
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }
}
