/*
 * Binds one notification row saying that someone liked the user's post or comment. It shows the
 * liker's avatar, name and like time, a sentence saying whether a post or a comment was liked, and
 * an optional quote of the liked content. Tapping the avatar or name opens the liker's home page.
 * Tapping the whole row sends a tracking event and opens the liked post by its type and id.
 */
package com.elveza.android.msg.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.LikePostReply;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.msg.center.item.MsgCenterItemHelper;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.UserAvatar;
import com.elveza.home.bean.MsgCenterItemConfig;

/**
 * 点赞我
 */
public class LikeMeItemBinder extends LayoutItemAdapter<Object> {

    /**
     * Looked up once per binder with the praise-me key and used only for the row-click tracking
     * parameter.
     */
    private MsgCenterItemConfig likeMeConfig;

    public LikeMeItemBinder() {
        likeMeConfig = MsgCenterItemHelper.findItemConfig("guba_praiseme");
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.gb_item_like_me_list;
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, Object data, int position) {
        // Data that is not a LikePostReply returns before any view is touched, so such a row keeps
        // whatever a recycled holder last showed.
        if (!(data instanceof LikePostReply)) {
            return;
        }

        final LikePostReply reply = (LikePostReply) data;

        ImageView imgProfile = (ImageView) holder.findViewCached(R.id.img_profile);
        TextView txtName = (TextView) holder.findViewCached(R.id.txt_name);
        TextView txtPublishTime = (TextView) holder.findViewCached(R.id.txt_publish_time);
        TextView txtContent = (TextView) holder.findViewCached(R.id.txt_content);
        TextView txtTitleRetweeted = (TextView) holder.findViewCached(R.id.txt_title_retweeted);

        // Defaults used when the like has no user: empty avatar source, empty name and V level 0.
        String headPic = "";
        String name = "";
        int postUserExtend = 0;

        final User likeUser = reply.getLike_user();
        if (likeUser != null) {
            if (likeUser.getUser_extendinfos() != null) {
                postUserExtend = GubaUtils.getVLevel(reply.getLike_user().getUser_extendinfos().getExtendInfoList());
            }
            // The user id, not a picture URL, is what loadAvatar receives as its avatar source.
            headPic = reply.getLike_user().getUserId();
            name = likeUser.getUserNickname();
        }

        // 141 and the trailing 0 are fixed arguments; postUserExtend carries the V level read from
        // the extend info.
        UserAvatar.loadAvatar(imgProfile, 141,
                R.drawable.guba_icon_default_head, headPic, postUserExtend, 0);

        txtName.setText(name);
        txtPublishTime.setText(reply.getLike_time());

        final String finalName = name;
        View.OnClickListener jumpToOtherUserClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity = (BaseActivity) v.getContext();
                // Without a liking user there is no id to open, so the click does nothing. The
                // context is cast to BaseActivity before this check.
                if (likeUser == null) return;
                int userType = UserHomeHelper.getUserTypeFromBizFlag(likeUser.getUserBizFlag());
                StartActivityUtils.startUserHomePage(activity, likeUser.getUser_id(), 1, userType);
            }
        };
        imgProfile.setOnClickListener(jumpToOtherUserClickListener);
        txtName.setOnClickListener(jumpToOtherUserClickListener);

        // 点赞提示语，  点赞了我的帖子 或 点赞了我的评论
        if (reply.getLike_type() == 1) {
            txtContent.setText(finalName + "赞了我的帖子");
        } else {
            txtContent.setText(finalName + "赞了我的评论");
        }

        // 点赞包含的内容
        if (TextUtils.isEmpty(reply.getLike_content())) {
            txtTitleRetweeted.setVisibility(View.GONE);
        } else {
            txtTitleRetweeted.setText(SpannableUtil.handMessageReplyMeText(reply.getLike_content(),true));
            txtTitleRetweeted.setVisibility(View.VISIBLE);
        }

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPostDetail(reply ,view);
            }
        });
    }

    private void openPostDetail(LikePostReply reply, View view) {
        Tracking.newEvent("wdxx-flym.ym.dtxx", view)
                .addParam("LocModuleKey", likeMeConfig.getBurriedPoint()).send();
        // post_type is turned into a string by concatenation, e.g. 2 becomes "2"; the other
        // openPostByType arguments are fixed nulls, false flags and empty strings.
        String type = reply.getPost_type() + "";
        NewsNavigator.openPostByType(view,null,type,reply.getPost_id(),null,false,false,"",false,"","");
    }

}
