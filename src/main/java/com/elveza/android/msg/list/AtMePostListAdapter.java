/*
 * Renders the list of posts that mention the current user. A single-type multi-item adapter hands
 * every row to one item adapter. That adapter casts the row to a PostArticleVo and binds it
 * through a slice manager plus shared post-binding helpers. After the shared binding, the row
 * restyles the body text according to getIsAskDm. It sets visibility, padding and background in
 * both branches, so recycled rows carry no stale styling.
 */
package com.elveza.android.msg.list;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.list.adapter.slice.MultiFooterItemViewSlice;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

/**
 * 艾特我 帖子列表
 */

public class AtMePostListAdapter extends MultiRecyclerViewAdapter<Object> {

    /**
     * Every position reports view type 0, so every row goes to the same kind of item adapter.
     */
    @Override
    public int getViewType(Object data, int position) {
        return 0;
    }

    @Override
    public ItemViewAdapter<?> onCreateItemViewAdapter(int viewType) {
        return new AtMePostItem();
    }

    public static class AtMePostItem extends ItemViewAdapter {

        /**
         * Slice manager for PostArticleVo, created once per item adapter and reused for every row
         * that adapter binds.
         */
        private SliceManager<PostArticleVo> postArticleSlice = new SliceManager<>(PostArticleVo.class);

        @Override
        protected int onGetLayoutId() {
            return R.layout.gb_item_at_me_list;
        }

        @Override
        public void bindData(ItemViewHolder holder, Object data, int position) {
            // Unchecked cast: the data list is expected to hold only PostArticleVo rows, and any
            // other type throws ClassCastException here.
            PostArticleVo postArticleVo = ((PostArticleVo) data);
            bindPostArticle(holder, postArticleVo, position);
        }

        public void bindPostArticle(ItemViewHolder holder, final PostArticleVo postData, final int position) {

            // The slice is attached to the holder before it binds, so the slice binds against this
            // row's views.
            postArticleSlice.attachHolder(holder);
            postArticleSlice.bindData(holder, postData, position);

            // The reply-to-detail callback is read from the holder's context map under the footer
            // slice's key and handed to bindOtherData below.
            ActionEventCallBack jumpToReplyAction = holder.getContextMap().get(MultiFooterItemViewSlice.$ReplyJumpToDetailActionEvent);

            // When bindPostHeadData returns true, binding stops here, so the top tag, shared
            // footer data and body styling below are not applied to that row.
            if (PostItemBindHelper.bindPostHeadData(holder)) {
                return;
            }

            // 标签—置顶
            TextView txtIsTop = (TextView) holder.findViewCached(R.id.txt_istop);
            PostItemBindHelper.setPostIsTop(postData, txtIsTop);

            // Passes em_skin_color_15_1 (also used for the body text below) and the reply callback
            // to the shared helper; the string and boolean arguments are fixed for this list.
            PostItemBindHelper.bindOtherData(holder, postData, position, "theme_black", "", "", "", R.color.em_skin_color_15_1, false, jumpToReplyAction);

            // 帖子正文
            SpannableTextView txtContent = (SpannableTextView) holder.findViewCached(R.id.txt_content);
            TextView txtArrowTip = (TextView) holder.findViewCached(R.id.txt_arrow_tip);

            txtContent.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));

            // When getIsAskDm is true, the arrow tip shows and the body gets 3 dp padding on all
            // four sides over em_skin_color_6. Otherwise the arrow is hidden and the body gets
            // only 4 dp top padding over em_skin_color_5.
            if (postData.getIsAskDm()) {
                txtArrowTip.setVisibility(View.VISIBLE);
                txtContent.setPadding(ScreenUtils.dpToPx(3.0f), ScreenUtils.dpToPx(3.0f), ScreenUtils.dpToPx(3.0f), ScreenUtils.dpToPx(3.0f));
                txtContent.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_6));
            } else {
                txtArrowTip.setVisibility(View.GONE);
                txtContent.setPadding(0, ScreenUtils.dpToPx(4.0f), 0, 0);
                txtContent.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_5));
            }

        }

    }

}
