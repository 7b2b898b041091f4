/*
 * Binds a hot-article row. PostListItemViewAdapter does the shared post binding first, then a
 * scroll log event is recorded and the "more" area is wired to the HotReplyMoreClickListener found
 * in the holder's context map.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class HotArticleListItemViewAdapter extends PostListItemViewAdapter {
    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_post_list_hot_article;
    }

    @Override
    public void bindData(ItemViewHolder vh, final PostArticleVo data,  int position) {
        super.bindData(vh, data,position);
        PostListLogEventHelper.logEventScroll(vh,data);
        final GubaListener.HotReplyMoreClickListener hotReplyMoreClickListener = vh.getContextMap().get(GubaListener.$HotReplyMoreClickListener);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking and the callback both run only when a listener was registered;
                // otherwise the tap is ignored.
                if(hotReplyMoreClickListener!=null){
                    Tracking.newEvent("fx.btn.guba.morehot", v).send();
                    hotReplyMoreClickListener.onHotReplyMoreClicked(v);
                }
            }
        };
        // A new listener is set on each bind, replacing the one left by the previous row that used
        // this holder.
        vh.getView(R.id.rl_more).setOnClickListener(onClickListener);
    }
}
