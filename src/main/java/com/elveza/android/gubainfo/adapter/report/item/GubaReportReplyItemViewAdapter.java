/*
 * Binds a GbReportReplyVo into a report row for a reported reply: the replier's avatar and name,
 * the time from its FbInfo, and one line combining the name with the reply text. The replier is
 * resolved from the reply user or the reply IP. The avatar opens the user's home page, and the row
 * opens the source post that the reply belongs to.
 */
package com.elveza.android.gubainfo.adapter.report.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.adapter.report.vo.GbReportReplyVo;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.util.GbShowTextUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.guba.bean.FbInfo;

public class GubaReportReplyItemViewAdapter extends ItemViewAdapter<GbReportReplyVo> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_guba_report_reply;
    }

    @Override
    public void bindData(ItemViewHolder holder, GbReportReplyVo item, int position) {

        final Context context = holder.itemView.getContext();

        final ImageView imgHead = (ImageView) holder.findViewById(R.id.img_head);
        final TextView tvUserNickName = (TextView) holder.findViewById(R.id.tv_user_nickname);
        final TextView tvReportTime = (TextView) holder.findViewById(R.id.tv_report_time);
        final TextView tv_reply_content = (TextView) holder.findViewById(R.id.tv_reply_content);

        // With no reply user and no IP, or a user with neither a nickname nor an IP, the name
        // stays "----".
        String userId = "";
        String userNickName = "----";
        String replyUserV = "0";
        String publishTime = "---- --:--:--";
        String resultReplyContent = "";

        if(item.getReplyUser() != null){
            User user = item.getReplyUser();

            if (!TextUtils.isEmpty(user.getUserId())) {
                userId = user.getUserId();
            } else if (!TextUtils.isEmpty(item.getReplyIp())) {
                userNickName = item.getReplyIp();
            }

            if (!TextUtils.isEmpty(user.getUserNickname())) {
                userNickName = user.getUserNickname();
            } else if (!TextUtils.isEmpty(item.getReplyIp())) {
                userNickName = item.getReplyIp();
            }

            // The V level is turned into a string for GubaUtils.getVLevel. Without a reply user it
            // stays "0", and the avatar gets an empty id.
            replyUserV = user.getUserV() + "";

        }else if(!TextUtils.isEmpty(item.getReplyIp())){

            userId = "";
            userNickName = item.getReplyIp();

        }else{

            userId = "";
            userNickName = "----";

        }

        // The time placeholder stays when fbInfo is null, has no time, or formats to blank.
        if(item.getFbInfo() != null){

            FbInfo fbInfo = item.getFbInfo();

            if(!TextUtils.isEmpty(fbInfo.getFbCreateTime())){

                String publishStr = DataFormatter.formatPublishTime(fbInfo.getFbCreateTime());
                if (StringUtil.isNotBlank(publishStr)) {
                    publishTime = publishStr;
                }
            }
        }

        String replyStr = GbShowTextUtil.getShowText(item.getReplyText(), "----------");
        // The line reuses the resolved name, so an IP or "----" fallback appears there too. For
        // the name abc and the text hi it reads "abc的评论: hi".
        resultReplyContent = userNickName + "的评论: " + replyStr;

        // A final copy of the reassigned userId is captured by the avatar listener.
        final String params_userId = userId;

        UserAvatar.loadAvatar(imgHead, 141,
                R.drawable.guba_icon_default_head, params_userId,
                GubaUtils.getVLevel(replyUserV), 0);

        tvUserNickName.setText(userNickName);
        tvReportTime.setText(publishTime);
        tv_reply_content.setText(resultReplyContent);

        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startUserHome(context, params_userId);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the source post by its type and id, not the reply itself.
                NewsNavigator.openPostByType(v, null, item.getSourcePostType() + "", item.getSourcePostId(), null, false, false, "", true, "", "");
            }
        });

    }
}
