/*
 * Binds a GbReportThirdVo into a report row for a question-and-answer reply: the replier's avatar
 * and name, the formatted time, and the post title and reply content from its GbThirdFbInfo.
 * Without that info the row is blanked. Otherwise the replier is resolved from the reply user or
 * the reply IP, and empty text views are collapsed. The avatar opens the user's home page, and the
 * row opens the answer detail page built from the reply and post ids.
 */
package com.elveza.android.gubainfo.adapter.report.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.adapter.report.vo.GbReportThirdVo;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.bean.GbThirdFbInfo;

public class GubaReportQAItemViewAdapter extends ItemViewAdapter<GbReportThirdVo> {


    @Override
    protected int onGetLayoutId() {
        return R.layout.item_guba_report_qa;
    }

    @Override
    public void bindData(ItemViewHolder holder, GbReportThirdVo item, int position) {

        // Rows without fbThirdInfo have their views and click listeners cleared, then return.
        if(item.getFbThirdInfo() == null){
            // Holders are recycled, so both listeners are cleared to keep an earlier bind's
            // targets from firing on this blank row.
            holder.itemView.setOnClickListener(null);
            ImageView emptyHead = (ImageView) holder.findViewById(R.id.img_head);
            emptyHead.setOnClickListener(null);
            emptyHead.setImageResource(R.drawable.guba_icon_default_head);
            ((TextView) holder.findViewById(R.id.tv_user_nickname)).setText("");
            ((TextView) holder.findViewById(R.id.tv_report_time)).setText("");
            ((TextView) holder.findViewById(R.id.tv_post_title)).setText("");
            ((TextView) holder.findViewById(R.id.tv_post_content)).setText("");
            return;
        }

        GbThirdFbInfo data = item.getFbThirdInfo();
        final Context context = holder.itemView.getContext();

        ImageView imgHead = (ImageView) holder.findViewById(R.id.img_head);
        TextView tvUserNickName = (TextView) holder.findViewById(R.id.tv_user_nickname);
        TextView tvReportTime = (TextView) holder.findViewById(R.id.tv_report_time);
        TextView tv_post_title = (TextView) holder.findViewById(R.id.tv_post_title);
        TextView tv_post_content = (TextView) holder.findViewById(R.id.tv_post_content);

        // Each value starts at a placeholder and changes only for non-empty data.
        String userId = "";
        String userNickName = "";
        String postUserV = "0";
        String publishTime = "---- --:--:--";
        String postTitle = "";
        String postContent = "";

        // Identity comes from the replier, not the poster. The name prefers the user's nickname,
        // then the reply IP, then the fixed fallback. Without a reply user the id is empty and the
        // name is the IP or the fallback.
        if(item.getReplyUser() != null){

            User user = item.getReplyUser();

            if (!TextUtils.isEmpty(user.getUserId())) {
                userId = user.getUserId();
            } else if (!TextUtils.isEmpty(item.getReplyIp())) {
                userNickName = item.getReplyIp();
            } else {
                userId = "";
            }

            if (!TextUtils.isEmpty(user.getUserNickname())) {
                userNickName = user.getUserNickname();
            } else if (!TextUtils.isEmpty(item.getReplyIp())) {
                userNickName = item.getReplyIp();
            } else {
                userNickName = "网友";
            }

            // The V level is turned into a string for GubaUtils.getVLevel. It stays "0" when there
            // is no reply user.
            postUserV = user.getUserV() + "";

        }else if(!TextUtils.isEmpty(item.getReplyIp())){

            userId = "";
            userNickName = item.getReplyIp();

        }else{

            userId = "";
            userNickName = "网友";

        }

        // A missing time, or one the formatter returns as blank, leaves the dashed placeholder.
        if(!TextUtils.isEmpty(data.getFbpCreateTime())){

            String publishStr = DataFormatter.formatPublishTime(data.getFbpCreateTime());
            if (StringUtil.isNotBlank(publishStr)) {
                publishTime = publishStr;
            }
        }

        if(!TextUtils.isEmpty(data.getFbpPostTitle())) {
            postTitle = data.getFbpPostTitle();
        }

        if(!TextUtils.isEmpty(data.getFbpReplyContent())) {
            postContent = data.getFbpReplyContent();
        }

        // A final copy of the reassigned userId is needed for capture by the avatar listener.
        final String params_userId = userId;

        UserAvatar.loadAvatar(imgHead, 141,
                R.drawable.guba_icon_default_head, params_userId,
                GubaUtils.getVLevel(postUserV), 0);

        tvUserNickName.setText(userNickName);
        tvReportTime.setText(publishTime);

        // Both visibility states are set so that a recycled holder does not keep an earlier hidden
        // or shown state.
        if(TextUtils.isEmpty(postTitle)){
            tv_post_title.setVisibility(View.GONE);
        }else{
            tv_post_title.setVisibility(View.VISIBLE);
            tv_post_title.setText(postTitle);
        }

        if(TextUtils.isEmpty(postContent)){
            tv_post_content.setVisibility(View.GONE);
        }else{
            tv_post_content.setVisibility(View.VISIBLE);
            tv_post_content.setText(postContent);
        }

        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startUserHome(context,params_userId);
            }
        });

        // The info object is captured so the ids are read when the row is tapped.
        final GbThirdFbInfo params_data = data;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转问答详情页
                String url = QAConfig.getQaAnswerDetailUrl() + params_data.getFbpReplyId() + "&qid=" + params_data.getFbpPostId();

                // In the url above, the reply id is appended straight after the configured base
                // URL and the post id follows as qid. For reply id r1 and post id p9 the url is
                // the base plus "r1&qid=p9".
                StartActivityUtils.startQAAnswerDetail(context, 0, null, url);
            }
        });

    }

}
