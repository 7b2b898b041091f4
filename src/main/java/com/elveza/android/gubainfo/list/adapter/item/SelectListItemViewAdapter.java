/*
 * Extends the standard post row with a selected-topic header. The parent binds the post and a
 * scroll event is logged for every item, but rows whose source is not a SelectPost stop there. For
 * a SelectPost, the code writes the topic name into an HTML-styled title and passes the related
 * list to SelectPostLayout. It also makes the more area log an event and open the topic details
 * page by appending the post code to the configured URL prefix.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.SelectPost;
import com.elveza.android.gubainfo.ui.SelectPostLayout;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.GubaConfig;

public class SelectListItemViewAdapter extends PostListItemViewAdapter {

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_select_list;
    }

    @Override
    public void bindData(final ItemViewHolder viewHolder, final PostArticleVo vo, int index) {
        // The parent binding and the scroll log run for every item, including those that are not
        // SelectPost.
        super.bindData(viewHolder, vo, index);
        PostListLogEventHelper.logEventScroll(viewHolder, vo);
        PostArticle article = vo.getSourceData();
        // Other PostArticle types keep only the parent's binding; this method never touches the
        // topic header views for them.
        if (!(article instanceof SelectPost)) {
            return;
        }
        final SelectPost selectPost = (SelectPost) article;

        TextView tvTopicName = (TextView) viewHolder.findViewById(R.id.tv_topic_name);
        View rlMore = viewHolder.findViewById(R.id.rl_more);
        SelectPostLayout selectPostLayout = (SelectPostLayout) viewHolder.findViewById(R.id.ll_select_post);

        // Masking the skin color with 0x00ffffff drops the alpha byte before hex formatting, so
        // that only the RGB part goes into the font color; for example, 0xFF3366CC becomes 3366cc.
        String msgContent = "#" + GubaUtils.formatText(selectPost.getSelectedPostName()) + "#"
                + "<font color=\"#"
                + Integer.toHexString(SkinColors.getSkinColor(R.color.guba_postlist_item_text_second_title) & 0x00ffffff)
                + "";
        tvTopicName.setText(Html.fromHtml(msgContent));

        selectPostLayout.setPost(selectPost.getSelectedRelateGuba());

        rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("fx.btn.guba.rmgd.more", v)
                        .put("infoCode", selectPost.getSelectedPostCode())
                        .send();

                // The prefix is read when the user taps, not when the row is bound, and the post
                // code is appended to it directly.
                String codeUrl = GubaConfig.topicDetailsUrl.get() + selectPost.getSelectedPostCode();
                Router.newBuilder("", "").put("url", codeUrl).open(AppContextHolder.getContext());

            }
        });


    }
}
