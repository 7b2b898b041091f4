package com.elveza.android.trade.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 公告弹框中的网页: 高度随内容变化, 限制在最小、最大高度之间
 */
public class NoticeWebView extends WebView {

    private float maxHeight = -1;
    private float minHeight = -1;

    public NoticeWebView(Context context) {
        super(context);
    }

    public NoticeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoticeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 最大高度(px), 小于0不限 */
    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    /** 最小高度(px), 小于0不限 */
    public void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (minHeight > 0 && getMeasuredHeight() < minHeight) {
            setMeasuredDimension(getMeasuredWidth(), (int) minHeight);
        }
    }
}
