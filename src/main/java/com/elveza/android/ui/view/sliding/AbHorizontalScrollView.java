package com.elveza.android.ui.view.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that tells its listener where its content stands after each scroll or
 * layout: at the left border, at the right border (also when everything fits), or in between.
 */
public class AbHorizontalScrollView extends HorizontalScrollView {

    /** 已滑动至最左侧 */
    public static final int BORDER_LEFT = 0;
    /** 已滑动至最右侧(或内容无需滑动) */
    public static final int BORDER_RIGHT = 1;
    /** 两侧均未到边 */
    public static final int BORDER_NONE = 2;

    private OnScrollToBorderListener onScrollToBorderListener;

    public AbHorizontalScrollView(Context context) {
        super(context);
    }

    public AbHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBorderListener(OnScrollToBorderListener listener) {
        this.onScrollToBorderListener = listener;
        notifyBorder();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyBorder();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        notifyBorder();
    }

    private void notifyBorder() {
        if (onScrollToBorderListener == null) {
            return;
        }
        if (!canScrollHorizontally(1)) {
            onScrollToBorderListener.onScrollToBorder(BORDER_RIGHT);
        } else if (!canScrollHorizontally(-1)) {
            onScrollToBorderListener.onScrollToBorder(BORDER_LEFT);
        } else {
            onScrollToBorderListener.onScrollToBorder(BORDER_NONE);
        }
    }

    public interface OnScrollToBorderListener {
        /**
         * @param code {@link #BORDER_LEFT}, {@link #BORDER_RIGHT} or {@link #BORDER_NONE}
         */
        void onScrollToBorder(int code);
    }
}
