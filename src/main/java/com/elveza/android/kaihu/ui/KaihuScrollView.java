package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 开户页面的滚动容器: 滚动位置变化(含代码里的滚动)时通知OnScrollListener
 */
public class KaihuScrollView extends ScrollView {

    /**
     * 滚动位置回调; 实现onScroll或onScrollChanged之一
     */
    public interface OnScrollListener {
        default void onScroll(int scrollY) {
            onScrollChanged(scrollY);
        }

        default void onScrollChanged(int scrollY) {
            onScroll(scrollY);
        }
    }

    private OnScrollListener onScrollListener;

    public KaihuScrollView(Context context) {
        super(context);
    }

    public KaihuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KaihuScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /**
     * 把当前滚动位置报给监听者(动画滚动时逐帧调用)
     */
    public void sendScrollMessage() {
        if (onScrollListener != null) {
            onScrollListener.onScroll(getScrollY());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }
}
