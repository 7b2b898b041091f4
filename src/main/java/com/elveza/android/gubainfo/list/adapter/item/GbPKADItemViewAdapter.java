/*
 * Binds a PK-type ad row. Null data is ignored. Otherwise it logs a scroll event and passes the
 * wrapped PostArticleVo to GbPKAdapterUtil with the ad flag set, which hides the more button and
 * reply slice and skips the post header.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

/**
 * pk接口的adapter.
 */
public class GbPKADItemViewAdapter extends ItemViewAdapter<PostRetAdVo> {
    /**
     * The layout id and binding come from this helper, so ad and normal PK rows share one layout.
     */
    private GbPKAdapterUtil gbPKAdapterUtil = new GbPKAdapterUtil();

    @Override
    protected int onGetLayoutId() {
        return gbPKAdapterUtil.onGetLayoutId();
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, PostRetAdVo data, int position) {
        if(data == null){
            return;
        }
        PostListLogEventHelper.logEventScroll(viewHolder, data);
        gbPKAdapterUtil.bindData(viewHolder, data.getPostArticleVo(), position, true);
    }
}
