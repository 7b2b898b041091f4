package com.elveza.android.lib.player.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 播放器控件的视图工具: 视图为null时什么也不做
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * 查找子视图, parent为null时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return parent == null ? null : (T) parent.findViewById(id);
    }

    /**
     * 加载布局并加到parent中, 返回加载的视图
     */
    public static View inflate(ViewGroup parent, int layoutId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        parent.addView(view);
        return view;
    }

    /**
     * 显示(VISIBLE)或隐藏(GONE)
     */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setImage(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public static void setImageRes(ImageView view, int resId) {
        setImage(view, resId);
    }

    /**
     * 设置parent中id对应的ImageView的图片
     */
    public static void setChildImage(View parent, int id, int resId) {
        View child = findView(parent, id);
        if (child instanceof ImageView) {
            ((ImageView) child).setImageResource(resId);
        }
    }
}
