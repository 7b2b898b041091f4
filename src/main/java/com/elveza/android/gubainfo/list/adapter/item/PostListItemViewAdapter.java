/*
 * Binds one post row of the guba post list in layout guba_item_post_list_article. It first logs
 * the scroll exposure, then loads and binds the row's slices together with time and view count.
 * Unless the header helper reports the head already bound, it also fills the pin label and passes
 * the remaining data to the shared helper with the black theme key and colors. Last, it styles the
 * content text according to whether the post is a private message.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

/**
 * 普通帖子列表, 以及黑色主题下的相关帖子列表页
 */
public class PostListItemViewAdapter extends ItemViewAdapter<PostArticleVo> {

    /**
     * One slice manager per adapter instance, typed to PostArticleVo; every bind this adapter
     * makes goes through it.
     */
    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_post_list_article;
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, final PostArticleVo data, final int position) {
        PostListLogEventHelper.logEventScroll(viewHolder, data);//埋点

        //加载分片
        itemViewSliceManager.loadSlices(viewHolder);

        //帖子列表元数据
        Context context = viewHolder.itemView.getContext();
        Activity activity = viewHolder.getContextMap().get(GubaListener.$Activity);
        GubaListener.CloseBlackPostListener closeBlackPostListener = viewHolder.getContextMap().get(GubaListener.$CloseBlackPostListener);
        OnFollowListener followListener = viewHolder.getContextMap().get(GubaListener.$DeletePostListener);

        //分片视图处理
        PostItemBindHelper.bindTimeAndViewCount(viewHolder, data);
        // Slices are loaded into this holder a few lines above, before they are bound here with
        // the row's data and position.
        itemViewSliceManager.bindSlices(viewHolder, data, position);

        //头部数据已绑定时, 不需要进行下面的数据绑定
        if (PostItemBindHelper.bindPostHeadData(viewHolder)) {
            // When the helper returns true, nothing below runs for this bind: no pin label, other
            // data or message styling is set.
            return;
        }
        TextView tvIsTop = (TextView) viewHolder.getView(R.id.txt_istop);
        PostItemBindHelper.setPostIsTop(data, tvIsTop);  // 置顶

        // The pin label's current text is passed on, or an empty string when the layout has no
        // txt_istop view. It goes with the black theme key, skin color 15 and a true flag.
        PostItemBindHelper.bindOtherData(viewHolder, data, position, "theme_black",
                viewHolder.getContextMap().get(GubaListener.$StockCode), viewHolder.getContextMap().get(GubaListener.$StockName),
                tvIsTop == null ? "" : tvIsTop.getText().toString(), R.color.em_skin_color_15, true);

        // 私信处理
        SpannableTextView txtContent = (SpannableTextView) viewHolder.getView(R.id.txt_content);
        TextView txtArrowTip = (TextView) viewHolder.getView(R.id.txt_arrow_tip);
        // Both branches set arrow visibility, padding and background, so a recycled row never
        // keeps the previous post's styling. For example, a message post gets 3 dp on all four
        // sides, while a normal post gets only 4 dp on top.
        if (data.getIsAskDm()) {//私信
            txtArrowTip.setVisibility(View.VISIBLE);
            int commonPadding = ScreenUtils.dpToPx(3.0F);
            txtContent.setPadding(commonPadding, commonPadding, commonPadding, commonPadding);
            txtContent.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_6_1));
        } else {//普通帖子
            txtArrowTip.setVisibility(View.GONE);
            txtContent.setPadding(0, ScreenUtils.dpToPx(4.0F), 0, 0);
            txtContent.setBackgroundColor(SkinColors.getSkinColor(R.color.guba_post_list_item_bg));
        }
    }
}
