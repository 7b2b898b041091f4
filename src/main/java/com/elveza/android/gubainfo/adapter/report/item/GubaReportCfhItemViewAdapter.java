/*
 * Binds one GbReportThirdVo row into the cfh report layout: avatar, nickname, formatted time, and
 * the title and reply content taken from its GbThirdFbInfo. bindData first falls back to a blank
 * row when that info is missing. Otherwise it resolves the poster's id and display name from the
 * post user or the post IP and fills the views. It then installs two click targets: the avatar
 * opens the user's home page and the whole row opens the cfh detail for the post id.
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
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.guba.bean.GbThirdFbInfo;

public class GubaReportCfhItemViewAdapter extends ItemViewAdapter<GbReportThirdVo> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_guba_report_cfh;
    }

    @Override
    public void bindData(ItemViewHolder holder, GbReportThirdVo item, int position) {

        // Rows without fbThirdInfo have their views and click listeners cleared, then return.
        if(item.getFbThirdInfo() == null){
            // Holders are recycled, so a listener from an earlier bind would otherwise still fire
            // on this blank row.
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

        // Each value starts at a placeholder and is replaced only by non-empty data. The time
        // placeholder stays when the time is missing or formats to blank.
        String userId = "";
        String userNickName = "";
        String postUserV = "0";
        String publishTime = "---- --:--:--";
        String postTitle = "";
        String postContent = "";
        // The nickname order is the user's nickname, then the post IP, then the fixed fallback.
        // For example, a user with id 123, no nickname and an IP present shows id 123 with the IP
        // as the name. Without a user, the id is empty and the name is the IP or the fallback.
        if(item.getPostUser() != null){

            User user = item.getPostUser();

            if (!TextUtils.isEmpty(user.getUserId())) {
                userId = user.getUserId();
            } else if (!TextUtils.isEmpty(item.getPostIp())) {
                userNickName = item.getPostIp();
            } else {
                userId = "";
            }

            if (!TextUtils.isEmpty(user.getUserNickname())) {
                userNickName = user.getUserNickname();
            } else if (!TextUtils.isEmpty(item.getPostIp())) {
                userNickName = item.getPostIp();
            } else {
                userNickName = "网友";
            }

            // The V level is turned into a string for GubaUtils.getVLevel. With no post user it
            // stays "0".
            postUserV = user.getUserV() + "";

        }else if(!TextUtils.isEmpty(item.getPostIp())){

            userId = "";
            userNickName = item.getPostIp();

        }else{

            userId = "";
            userNickName = "网友";

        }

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

        // userId is reassigned above, so a final copy is needed for capture by the avatar click
        // listener.
        final String params_userId = userId;

        UserAvatar.loadAvatar(imgHead, 141,
                R.drawable.guba_icon_default_head, params_userId,
                GubaUtils.getVLevel(postUserV), 0);

        tvUserNickName.setText(userNickName);
        tvReportTime.setText(publishTime);

        // VISIBLE is set explicitly because a recycled holder may have hidden the view on an
        // earlier bind.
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

        final GbThirdFbInfo params_data = data;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cfh detail by the post id with the fixed tag "cfh_gb", leaving the
                // second argument empty.
                NewsNavigator.openCfhDetailNoFlag(v, params_data.getFbpPostId(),"","cfh_gb");
            }
        });

    }

}
