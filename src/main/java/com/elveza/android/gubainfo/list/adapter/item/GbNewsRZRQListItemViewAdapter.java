/*
 * Binds one row of the daily margin-trading news list (融资融券). It logs a scroll event and binds the
 * adapter's slices, then fills the pinned badge, time and view count, title and topic through the
 * shared PostItemBindHelper. The post-header step can end the bind early. When it does, the pinned
 * badge, title, click listener and topic are left as the recycled holder last had them. A row
 * click sends a tracking event for posts whose type format is 11, then hands navigation to the
 * helper.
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
 * 日常新闻(融资融券)item adapter
 */
public class GbNewsRZRQListItemViewAdapter extends ItemViewAdapter<PostArticleVo> {
    /**
     * One slice manager per adapter instance, shared by every row this adapter binds. Each bind
     * attaches the current holder and then binds that holder's data.
     */
    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_post_list_rzrq;
    }

    @Override
    public void bindData(final ItemViewHolder viewHolder, final PostArticleVo data, final int position) {
        PostListLogEventHelper.logEventScroll(viewHolder, data);
        itemViewSliceManager.attach(viewHolder);
        Context mContext = viewHolder.itemView.getContext();
        final Activity activity = viewHolder.getContextMap().get(GubaListener.$Activity);
        GubaListener.CloseBlackPostListener mCloseBlackPostListener = viewHolder.getContextMap().get(GubaListener.$CloseBlackPostListener);
        // These context-map lookups use keys from GubaListener. The holder's context map must have
        // been filled by the list owner before binding.
        OnFollowListener onFollowListener = viewHolder.getContextMap().get(GubaListener.$DeletePostListener);

        itemViewSliceManager.bindData(viewHolder, data, position);

        //加载帖子头部
        boolean isComplete = PostItemBindHelper.bindPostHeadData(viewHolder);
        // A true result from the header helper ends the bind here. Everything below is skipped,
        // including the click listener and the topic.
        if (isComplete) {
            return;
        }

        //置顶
        TextView isTopView = viewHolder.getView(R.id.txt_istop);
        PostItemBindHelper.setPostIsTop(data, isTopView);

        //时间|阅读数
        PostItemBindHelper.bindTimeAndViewCount(viewHolder, data);
        final TextView txt_title = viewHolder.getView(R.id.txt_title);
        final TextView txt_istop = viewHolder.getView(R.id.txt_istop);

        // The badge text is read after setPostIsTop has run, so the offset matches what the badge
        // now shows. A missing badge view gives "", which sends the title to the unindented
        // branch.
        String istopTxt = isTopView == null ? "" : isTopView.getText().toString();
        // A null title becomes an empty builder. The span then covers the range 0 to 0 instead of
        // failing on null.
        SpannableStringBuilder title = data.getTitle() == null ? new SpannableStringBuilder("") : new SpannableStringBuilder(data.getTitle());
        title.setSpan(new ColorStrokeSpan(SkinManager.getInstance()
                        .getColor(R.color.em_skin_color_15), 1), 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The title is indented only when the badge exists, is not GONE and has non-blank text.
        // The indent is truncated to int. For example, if MARGIN plus the measured width is 42.8
        // px, the offset is 42.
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
                // The captured data is final. This check only guards the format lookup; the helper
                // click handling runs either way.
                if (data != null) {
                    int format = PostArticleUtils.getPostTypeFormat(data.getSourceData());
                    if (format == 11) {
                        Tracking.newEvent("gblb.wdm.wt", v).send();
                    }
                }
                PostItemBindHelper.setItemClickListener(data, viewHolder, position);
            }
        });

        // The topic layout is bound only when the source article exists. The stock code and name
        // come from the holder's context map.
        if (article != null) {
            String code = viewHolder.getContextMap().get(GubaListener.$StockCode);
            String name = viewHolder.getContextMap().get(GubaListener.$StockName);
            PostItemBindHelper.setTopic(viewHolder.getView(R.id.topic_layout), article.getRelate_topic(), code, name);
        }
    }
}
