/*
 * Binds one topic row: an HTML-styled group name, the rectangle image, the topic name wrapped in #
 * marks, the lead text, and a line built from the formatted participant and click counts. Two tap
 * targets log tracking events and open pages through the router. The more area opens the
 * related-topic list for the topic's group code, and the content area opens the topic details by
 * its HtId. Both URLs are a configured prefix, read at tap time, followed by the code.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageUtil;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.bean.SelectTopic;

public class TopicListItemViewAdapter extends ItemViewAdapter<SelectTopic> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_topic_list;
    }

    @Override
    public void bindData(ItemViewHolder holder, final SelectTopic topic, int index) {
        PostListLogEventHelper.logEventScroll(holder, topic);
        LinearLayout llContent = (LinearLayout) holder.findViewById(R.id.ll_content);
        TextView tvTopicName = (TextView) holder.findViewById(R.id.tv_topic_name);
        ImageView imgTopicHead = (ImageView) holder.findViewById(R.id.img_topic_head);
        TextView tvTitle = (TextView) holder.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) holder.findViewById(R.id.tv_content);
        TextView tvDesc = (TextView) holder.findViewById(R.id.tv_desc);
        View rlMore = holder.findViewById(R.id.rl_more);
        // Masking with 0x00ffffff removes the alpha byte so the hex text holds only the RGB part
        // of the skin color; for example, 0xFF999999 gives 999999.
        String msgContent = GubaUtils.formatText(topic.getGubaName()) + "<font color=\"#"
                + Integer.toHexString(SkinColors.getSkinColor(R.color.guba_postlist_item_text_second_title) & 0x00ffffff)
                + "";
        tvTopicName.setText(Html.fromHtml(msgContent));
        ImageUtil.loadImage(topic.getRectangleImg(), imgTopicHead);

        tvTitle.setText("#" + GubaUtils.formatText(topic.getName()) + "#");
        tvContent.setText(GubaUtils.formatText(topic.getLead()));
        // Each count is turned into a string by concatenation before formatting; for example, a
        // participant count of 1200 is passed as "1200".
        tvDesc.setText("" + StringUtils3.formatCountString("" + topic.getParticipantCount()) + ""
                + StringUtils3.formatCountString("" + topic.getClickCount()));

        rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more tap reports and navigates by the group code, not by the topic id.
                Tracking.newEvent("fx.btn.guba.xght.more", v).put("infoCode", topic.getGubaCode()).send();
                String codeUrl = GubaConfig.relativeTopicListsUrl.get() + topic.getGubaCode();
                Router.newBuilder("", "").put("url", codeUrl).open(AppContextHolder.getContext());
            }
        });

        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details tap reports both the topic id and the group code, but the URL uses
                // only the topic id.
                Tracking.newEvent("", v).put("infoCode", topic.getHtId()).put("infoCodeType", topic.getGubaCode()).send();
                String codeUrl = GubaConfig.topicDetailsUrl.get() + topic.getHtId();
                Router.newBuilder("", "").put("url", codeUrl).open(AppContextHolder.getContext());
            }
        });


    }
}
