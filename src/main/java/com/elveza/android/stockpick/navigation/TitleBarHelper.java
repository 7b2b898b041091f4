/*
 * Gives an activity's title bar a standard setup: tapping the left item finishes the activity, and
 * the right item shows a skin-resolved share icon at 45 by 45 with its right margin set to zero.
 */
package com.elveza.android.stockpick.navigation;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;

import skin.lib.SkinManager;

/**
 * 标题栏辅助类。
 */
public final class TitleBarHelper {

    /**
     * 统一设置标题栏样式。
     *
     * <p>统一设置标题栏左边返回功能和右边分享按钮显示。
     *
     * @param activity Activity 实例
     * @param titleBar 标题栏视图
     */
    public static void setupTitleBar(final Activity activity, EMTitleBar titleBar) {
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        titleBar.setRightDrawable(SkinManager.getInstance().getId(R.drawable.invest_share), 45, 45);
        // 分享按钮右边距置为 0
        if (titleBar.getRightCtv().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getRightCtv().getLayoutParams();
            params.rightMargin = 0;
            titleBar.getRightCtv().setLayoutParams(params);
        }
    }

}
