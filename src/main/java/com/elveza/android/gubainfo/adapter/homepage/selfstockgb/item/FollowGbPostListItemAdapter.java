/*
 * Extends the normal post row for followed stock-bar posts by recolouring the content text after
 * the base binding, depending on whether the post has a title.
 */
package com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.adapter.item.NormalItemAdapter;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.StringUtil;
import skin.lib.SkinManager;

/**
 * 自选股吧帖子列表item适配器
 */
public class FollowGbPostListItemAdapter extends NormalItemAdapter {

    @Override
    public void bindData(ItemViewHolder holder, PostArticleVo data, int position) {
        // The base binding runs first, so the colour set below is the one left on txt_content.
        super.bindData(holder, data, position);

        SpannableTextView txtContent = (SpannableTextView) holder.getView(R.id.txt_content);
        // 有标题与无标题的帖子内容使用不同颜色
        if (StringUtil.isNotBlank(data.getTitle())) {
            // A non-blank title selects skin colour 16; a null, empty or blank title uses 15_1.
            txtContent.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));
        } else {
            txtContent.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
        }

    }

}
