package com.elveza.android.lib.content.slice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 占位的视图片段: 显示(或inflate)时才用onGetLayoutId()的布局替换自身, 见
 * {@link com.elveza.android.display.slice.ViewSlice}. 另记下设置的可见性, 并可按id找片段中的视图.
 */
public abstract class ViewSlice extends com.elveza.android.display.slice.ViewSlice {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private static final int[] VISIBILITIES = {View.VISIBLE, View.INVISIBLE, View.GONE};

    private int rawVisibility;

    public ViewSlice(Context context) {
        this(context, null);
    }

    public ViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int index = attrs == null ? 0 : attrs.getAttributeIntValue(ANDROID_NS, "visibility", 0);
        rawVisibility = VISIBILITIES[index >= 0 && index < VISIBILITIES.length ? index : 0];
    }

    @Override
    public void setVisibility(int visibility) {
        rawVisibility = visibility;
        super.setVisibility(visibility);
    }

    /**
     * 设置的可见性(未inflate时本View保持GONE)
     */
    public int getRawVisibility() {
        return rawVisibility;
    }

    /**
     * 片段布局中id对应的视图(需要时先inflate)
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) getView().findViewById(id);
    }
}
