/*
 * Binds one post row for the white theme in layout guba_item_post_list_article_white. It binds the
 * slices, sets the pin label and passes the remaining data to the shared helper with the normal
 * theme key, skin color 13 and a false flag. It then styles the content text for private-message
 * posts. No exposure is logged and there is no head-data check, so every bind runs all of these
 * steps.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

/**
 * 白色主题下的相关帖子列表页
 */
public class PostListWhiteItemViewAdapter extends ItemViewAdapter<PostArticleVo> {

    /**
     * Slice manager typed to PostArticleVo, reused for every row this adapter binds.
     */
    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_post_list_article_white;
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, PostArticleVo data, int position) {
        //白色主题

        //分片视图处理
        itemViewSliceManager.bindSlices(viewHolder, data, position);
        TextView tvIsTop = (TextView) viewHolder.getView(R.id.txt_istop);
        // tvIsTop is null when the layout has no txt_istop view; an empty string is then passed on
        // as the pin text.
        PostItemBindHelper.setPostIsTop(data, tvIsTop);  // 置顶

        //普通主题
        PostItemBindHelper.bindOtherData(viewHolder, data, position, "theme_normal",
                viewHolder.getContextMap().get(GubaListener.$StockCode), viewHolder.getContextMap().get(GubaListener.$StockName),
                tvIsTop == null ? "" : tvIsTop.getText().toString(), R.color.em_skin_color_13, false);

        // 私信
        SpannableTextView txtContent = (SpannableTextView) viewHolder.getView(R.id.txt_content);
        TextView txtArrowTip = (TextView) viewHolder.getView(R.id.txt_arrow_tip);
        // Message posts get a visible arrow, 3 dp padding on every side and skin color 6. Other
        // posts hide the arrow, clear all padding and use the white list background, so a recycled
        // row is reset either way.
        if (data.getIsAskDm()) {
            txtArrowTip.setVisibility(View.VISIBLE);
            int commonPadding = ScreenUtils.dpToPx(3.0F);
            txtContent.setPadding(commonPadding, commonPadding, commonPadding, commonPadding);
            txtContent.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_6));
        } else {
            txtArrowTip.setVisibility(View.GONE);
            txtContent.setPadding(0, 0, 0, 0);
            txtContent.setBackgroundColor(SkinColors.getSkinColor(R.color.guba_post_list_item_white_bg));
        }
    }
}
