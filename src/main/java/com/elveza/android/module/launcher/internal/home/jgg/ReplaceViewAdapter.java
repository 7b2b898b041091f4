/*
 * Binds each function in the swap screen's grid to a cell showing its title and icon. The
 * quick-adapter base calls convert for each bound item, passing the entry at that position.
 */
package com.elveza.android.module.launcher.internal.home.jgg;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.util.ImageUtil;
import com.elveza.home.bean.HomePageData;

import java.util.List;

public class ReplaceViewAdapter extends BaseQuickAdapter<HomePageData, BaseViewHolder> {

    public ReplaceViewAdapter(int layoutResId, List<HomePageData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageData data) {
        SimpleScaleTextView name = (SimpleScaleTextView) helper.getView(R.id.function_name);
        name.setText(data.getTitle());

        ImageView view = (ImageView) helper.getView(R.id.icon);
        HomeFunctionManager manager = HomeFunctionManager.getInstance();
        // The label selects a bundled drawable, shown as the placeholder while the icon URL loads.
        int defaultResId = manager.getIconResId(mContext, data.getLabel(), "drawable");
        ImageUtil.loadImageWithPlaceholder(data.getIconUrl(), view, defaultResId);
    }
}
