/*
 * Binds one row of the main-force radar list (主力雷达). It logs a scroll event and binds slices, then
 * uses PostItemBindHelper for the header, pinned badge, time and view count, title and topic. If
 * the header step reports completion, the rest is skipped. The title is indented past a visible
 * pinned badge. A row click tracks posts whose type format is 11 before delegating to the helper.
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

/**
 * 主力雷达（资金进门）
 */
public class GbZJJMListItemViewAdapter extends ItemViewAdapter<PostArticleVo> {
    /**
     * Shared by every row bound through this adapter instance. It is attached to the current
     * holder before each bind.
     */
    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_post_list_zjjm;
    }

    @Override
    public void bindData(final ItemViewHolder viewHolder, final PostArticleVo data, final int position) {
        PostListLogEventHelper.logEventScroll(viewHolder, data);
        itemViewSliceManager.attach(viewHolder);
        Context mContext = viewHolder.itemView.getContext();
        final Activity activity = viewHolder.getContextMap().get(GubaListener.$Activity);
        GubaListener.CloseBlackPostListener mCloseBlackPostListener = viewHolder.getContextMap().get(GubaListener.$CloseBlackPostListener);
        OnFollowListener onFollowListener = viewHolder.getContextMap().get(GubaListener.$DeletePostListener);

        // Slices are bound before the header check, so they are filled even when the bind stops
        // early.
        itemViewSliceManager.bindData(viewHolder, data, position);

        boolean isComplete = PostItemBindHelper.bindPostHeadData(viewHolder);
        if (isComplete) {
            // Early exit: the pinned badge, title, click listener and topic below are not
            // refreshed for this holder.
            return;
        }

        //置顶
        TextView isTopView = viewHolder.getView(R.id.txt_istop);
        PostItemBindHelper.setPostIsTop(data, isTopView);

        //时间|阅读数
        PostItemBindHelper.bindTimeAndViewCount(viewHolder, data);
        final TextView txt_title = viewHolder.getView(R.id.txt_title);
        final TextView txt_istop = viewHolder.getView(R.id.txt_istop);

        // The badge text is read after setPostIsTop, so the indent matches the badge's new text. A
        // null view yields "".
        String istopTxt = isTopView == null ? "" : isTopView.getText().toString();
        SpannableStringBuilder title = data.getTitle() == null ? new SpannableStringBuilder("") : new SpannableStringBuilder(data.getTitle());
        // The stroke span covers the whole title at width 1 in skin color 15. A null title gives
        // an empty builder and a zero-length span.
        title.setSpan(new ColorStrokeSpan(SkinManager.getInstance()
                        .getColor(R.color.em_skin_color_15), 1), 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The indent applies only when the badge is present, not GONE and its text is not blank.
        // Example: MARGIN plus a measured width of 37.5 px truncates to 37.
        if (txt_istop != null && txt_istop.getVisibility() != View.GONE && !StringUtil.isBlank(istopTxt)) {
            int istopOffset = (int) (PostItemBindHelper.MARGIN + txt_istop.getPaint().measureText(istopTxt));
            BindDataUtils.setTextWithShowHide(txt_title, title, istopOffset);
        } else {
            BindDataUtils.setTextWithShowHide(txt_title, title);
        }


        PostArticle article = data.getSourceData();
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard covers only the format lookup. setItemClickListener is called whether
                // or not data is null.
                if (data != null) {
                    int format = PostArticleUtils.getPostTypeFormat(data.getSourceData());
                    if (format == 11) {
                        Tracking.newEvent("gblb.wdm.wt", v).send();
                    }
                }
                PostItemBindHelper.setItemClickListener(data, viewHolder, position);
            }
        });


        // The topic needs the source article. The code and name are read from the holder's context
        // map, as the list owner supplies them.
        if (article != null) {
            String code = viewHolder.getContextMap().get(GubaListener.$StockCode);
            String name = viewHolder.getContextMap().get(GubaListener.$StockName);
            PostItemBindHelper.setTopic(viewHolder.getView(R.id.topic_layout), article.getRelate_topic(), code, name);
        }
    }
}
