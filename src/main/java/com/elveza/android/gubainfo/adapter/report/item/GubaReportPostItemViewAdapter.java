/*
 * Binds a GbReportPostVo into a report row for a reported post: the poster's avatar and name, the
 * time from its FbInfo, and the title and content from the item itself. The poster's id and name
 * are resolved from the post user or the post IP, and empty title or content views are collapsed.
 * The avatar opens the user's home page, and the row opens the post through NewsNavigator by its
 * type and id.
 */
package com.elveza.android.gubainfo.adapter.report.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.adapter.report.vo.GbReportPostVo;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.guba.bean.FbInfo;

public class GubaReportPostItemViewAdapter extends ItemViewAdapter<GbReportPostVo> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_guba_report_post;
    }

    @Override
    public void bindData(ItemViewHolder holder, GbReportPostVo item, int position) {

        final Context context = holder.itemView.getContext();

        final ImageView imgHead = (ImageView) holder.findViewById(R.id.img_head);
        TextView tvUserNickName = (TextView) holder.findViewById(R.id.tv_user_nickname);
        TextView tvReportTime = (TextView) holder.findViewById(R.id.tv_report_time);
        TextView tv_post_title = (TextView) holder.findViewById(R.id.tv_post_title);
        TextView tv_post_content = (TextView) holder.findViewById(R.id.tv_post_content);

        // Placeholders remain when data is absent. With no user and no IP the name shows "----",
        // and a user with neither a nickname nor an IP keeps "----" too.
        String userId = "";
        String userNickName = "----";
        String postUserV = "0";
        String publishTime = "---- --:--:--";
        String postTitle = "";
        String postContent = "";

        if(item.getPostUser() != null){
            User user = item.getPostUser();

            if (!TextUtils.isEmpty(user.getUserId())) {
                userId = user.getUserId();
            } else if (!TextUtils.isEmpty(item.getPostIp())) {
                userNickName = item.getPostIp();
            }

            if (!TextUtils.isEmpty(user.getUserNickname())) {
                userNickName = user.getUserNickname();
            } else if (!TextUtils.isEmpty(item.getPostIp())) {
                userNickName = item.getPostIp();
            }

            // The V level is turned into a string for GubaUtils.getVLevel. Without a post user it
            // stays "0", and the avatar gets an empty id.
            postUserV = user.getUserV() + "";

        }else if(!TextUtils.isEmpty(item.getPostIp())){

            userId = "";
            userNickName = item.getPostIp();

        }else{

            userId = "";
            userNickName= "----";

        }

        // The time comes only from fbInfo. If fbInfo is null, its time is empty, or the formatter
        // returns blank, the placeholder stays.
        if(item.getFbInfo() != null){

            FbInfo fbInfo = item.getFbInfo();

            if(!TextUtils.isEmpty(fbInfo.getFbCreateTime())){

                String publishStr = DataFormatter.formatPublishTime(fbInfo.getFbCreateTime());
                if (StringUtil.isNotBlank(publishStr)) {
                    publishTime = publishStr;
                }
            }
        }

        if(!TextUtils.isEmpty(item.getPostTitle())) {
            postTitle = item.getPostTitle();
        }

        if(!TextUtils.isEmpty(item.getPostContent())) {
            postContent = item.getPostContent();
        }

        // userId is reassigned above, so a final copy is captured by the avatar listener.
        final String params_userId = userId;

        UserAvatar.loadAvatar(imgHead, 141,
                R.drawable.guba_icon_default_head, params_userId,
                GubaUtils.getVLevel(postUserV), 0);

        tvUserNickName.setText(userNickName);
        tvReportTime.setText(publishTime);

        // Visibility is set in both branches because recycled holders keep the state of their last
        // bind.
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

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post type is passed as a string by concatenation. This row opens the post id
                // itself, unlike the reply rows, which open their source post.
                NewsNavigator.openPostByType(v, null, item.getPostType() + "", item.getPostId(), null, false, false, "", false, "", "");
            }
        });

    }
}
