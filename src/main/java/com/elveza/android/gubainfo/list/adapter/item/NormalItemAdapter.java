/*
 * Binds a plain article row. It publishes the module key into the holder's context map, binds the
 * shared slices and shows or hides the top tag. PostItemBindHelper.bindOtherData then fills the
 * remaining fields, using the tag as its label.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.StringUtil;

public class NormalItemAdapter extends ItemViewAdapter<PostArticleVo> {
    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);
    /**
     * Set from outside through setTradeLocModuleKey; bindData copies its current value into each
     * holder's context map.
     */
    private String tradeLocModuleKey;
    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_list_article;
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, PostArticleVo data, int position) {
        // Put into the map before the slices bind, so it is already there while they bind.
        viewHolder.getContextMap().put($tradeLocModuleKey, tradeLocModuleKey);
        itemViewSliceManager.bind(viewHolder, data, position);


        TextView txt_istop = (TextView) viewHolder.getView(R.id.txt_istop);

        String title = PostItemBindHelper.getTopTag(data);
        // The tag view is optional in the layout; it shows only when both the top tag and the post
        // title are non-blank.
        if (txt_istop != null) {
            if (StringUtil.isBlank(title) || StringUtil.isBlank(data.getTitle())) {
                txt_istop.setVisibility(View.GONE);
            } else {
                txt_istop.setText(title);
                txt_istop.setVisibility(View.VISIBLE);
            }
        }
        PostItemBindHelper.bindOtherData(viewHolder, data, position, "theme_normal", "", "", title, R.color.em_skin_color_15_1, false);
    }

    public String getTradeLocModuleKey() {
        return tradeLocModuleKey;
    }

    public void setTradeLocModuleKey(String tradeLocModuleKey) {
        this.tradeLocModuleKey = tradeLocModuleKey;
    }
}
