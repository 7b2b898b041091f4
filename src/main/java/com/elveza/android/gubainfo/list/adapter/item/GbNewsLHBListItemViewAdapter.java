/*
 * Binds one post row into the gb_item_post_list_lhb layout, using the same steps as
 * GbHGSListItemViewAdapter. Those steps are slice binding first, an early return for head rows,
 * the txt_istop label with time and view count, a stroked title that leaves room for that label, a
 * row click with an extra tracking event for postTypeFormat 11, and the topic area when a source
 * post exists. The label text is read only after PostItemBindHelper.setPostIsTop has filled it, so
 * the room left beside the title matches the label being shown.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.utils.BindDataUtils;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.StringUtil;

import skin.lib.SkinManager;

public class GbNewsLHBListItemViewAdapter extends ItemViewAdapter<PostArticleVo> {
    /**
     * Each adapter instance owns one SliceManager, which every row it binds goes through.
     */
    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager(PostArticleVo.class);

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_post_list_lhb;
    }

    @Override
    public void bindData(final ItemViewHolder holder, final PostArticleVo data, final int position) {
        PostListLogEventHelper.logEventScroll(holder, data);
        // bindViewHolder must come before bindData below for the slices to bind this holder.
        itemViewSliceManager.bindViewHolder(holder);
        final Context context = holder.itemView.getContext();
        final Activity thisActivity = holder.getContextMap().get(GubaListener.$Activity);
        final GubaListener.CloseBlackPostListener closeBlackPostListener = holder.getContextMap().get(GubaListener.$CloseBlackPostListener);
        final OnFollowListener onFollowListener = holder.getContextMap().get(GubaListener.$DeletePostListener);
        itemViewSliceManager.bindData(holder, data, position);
        // A head row returns here, so it gets no title text, click listener or topic binding.
        if (PostItemBindHelper.bindPostHeadData(holder)) {
            return;
        }
        TextView txt_istop = (TextView) holder.getView(R.id.txt_istop);
        PostItemBindHelper.setPostIsTop(data, txt_istop);
        PostItemBindHelper.bindTimeAndViewCount(holder, data);
        TextView txt_title = (TextView) holder.getView(R.id.txt_title);
        // Looks up the same txt_istop view a second time.
        TextView txt_istop_null = (TextView) holder.getView(R.id.txt_istop);
        // Read before any null check; it may be null, and only the topic step at the end checks
        // it.
        final PostArticle post = data.getSourceData();

        String istopStr = "";
        // setPostIsTop has already run, so this picks up the label text chosen for this item.
        if (txt_istop != null) {
            istopStr = txt_istop.getText().toString();
        }
        SpannableStringBuilder spannableStringBuilder = null;
        if (data.getTitle() == null) {
            spannableStringBuilder = new SpannableStringBuilder("");
        } else {
            spannableStringBuilder = new SpannableStringBuilder(data.getTitle());
        }
        // The stroke span covers the title from index 0 to its full length, in the skin color
        // em_skin_color_15 with width 1.
        spannableStringBuilder.setSpan(new ColorStrokeSpan(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15),1), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The label's measured text width plus PostItemBindHelper.MARGIN is passed on only when
        // the label is visible with non-blank text; for example, 30.6px text and a MARGIN of 10
        // give 40. Otherwise the two-argument setTextWithShowHide is used.
        if (txt_istop_null != null && txt_istop_null.getVisibility() != View.GONE && !StringUtil.isBlank(istopStr)) {
            int width = (int) (PostItemBindHelper.MARGIN + txt_istop_null.getPaint().measureText(istopStr));
            BindDataUtils.setTextWithShowHide(txt_title, spannableStringBuilder,width);
        } else {
            BindDataUtils.setTextWithShowHide(txt_title, spannableStringBuilder);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra "gblb.wdm.wt" event is logged only for postTypeFormat 11, which is
                // read from the source post at tap time, before the shared click handler runs.
                if (data != null && PostArticleUtils.getPostTypeFormat(data.getSourceData()) == 11) {
                    Tracking.newEvent("gblb.wdm.wt", view)
                            .commit();
                }
                PostItemBindHelper.setItemClickListener(data, holder, position);
            }
        });
        // The topic area is bound only when a source post exists, using the stock code and name
        // from the holder's context map.
        if(post != null) {
            String stockCode = holder.getContextMap().get(GubaListener.$StockCode);
            String stockName = holder.getContextMap().get(GubaListener.$StockName);
            PostItemBindHelper.setTopic(holder.getView(R.id.topic_layout), post.getRelate_topic(), stockCode, stockName);
        }
    }
}
