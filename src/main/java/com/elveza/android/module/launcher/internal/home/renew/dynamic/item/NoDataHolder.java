/*
 * Fills the dynamic tab's empty-state row with one view stretched to a height computed once from
 * the screen, and makes its icon open a custom URL through CustomURL.handle.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;

/**
 * 动态tab 无数据提示
 */
public class NoDataHolder extends ItemViewAdapter {

    private int noDataHeight;

    public NoDataHolder() {
        // Screen height minus the status bar, four fixed heights of 45, 52, 40 and 43 dp, and 2
        // px. For example, at 3 px per dp with a 2400 px screen and an 80 px status bar: 2400 − 80
        // − 540 − 2 = 1778 px.
        noDataHeight = DeviceUtils.getScreenHeight() - StatusBarUtil.getStatusBarHeight()
                - ScreenUtils.dpToPx(45.0F) - ScreenUtils.dpToPx(52.0F) - ScreenUtils.dpToPx(40.0F)
                - ScreenUtils.dpToPx(43.0F) - 2;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // The item is cast but never read by bindItem.
        bindItem(holder, (HomeFollowItem) data,position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.home_dynamic_follow_no_data;
    }

    public void bindItem(ItemViewHolder holder, final HomeFollowItem item, final int position) {
        LinearLayout rootView = (LinearLayout) holder.findViewCached(R.id.layout_add_stock);
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // The existing params object is modified and then set again so the new height takes
        // effect.
        params.height = noDataHeight;
        rootView.setLayoutParams(params);
        holder.findViewCached(R.id.ic_no_data).
                setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle("dfcft://homepage/self");
            }
        });
    }
}
