/*
 * Binds a normal PK post row. It logs a scroll event and delegates to GbPKAdapterUtil with the ad
 * flag false, so the more button shows and the post header is bound.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

/**
 * pk接口的adapter.
 */
public class GbPKListItemViewAdapter extends ItemViewAdapter<PostArticleVo> {
    /**
     * The layout id and binding are shared with the PK ad adapter through this helper.
     */
    private GbPKAdapterUtil gbPKAdapterUtil = new GbPKAdapterUtil();

    @Override
    protected int onGetLayoutId() {
        return gbPKAdapterUtil.onGetLayoutId();
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, PostArticleVo data, int position) {
        PostListLogEventHelper.logEventScroll(viewHolder, data);
        gbPKAdapterUtil.bindData(viewHolder, data, position, false);
    }
}
