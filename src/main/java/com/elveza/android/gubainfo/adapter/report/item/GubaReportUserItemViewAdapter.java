/*
 * Binds one reported user-profile row of the my-reports list: bindData reads a GbReportUserVo and
 * fills the avatar, name, report time and self-introduction views of item_guba_report_user. It
 * then makes the whole row open that user's home page. Each text falls back to a dash placeholder
 * when its source is missing or blank.
 */
package com.elveza.android.gubainfo.adapter.report.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.adapter.report.vo.GbReportUserVo;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.util.GbShowTextUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.FbInfo;

/**
 * 我的举报-个人资料Item
 */
public class GubaReportUserItemViewAdapter extends ItemViewAdapter<GbReportUserVo> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_guba_report_user;
    }

    @Override
    public void bindData(ItemViewHolder itemHolder, GbReportUserVo vo, int position) {

        // Taken here so the click listener below can still use it after bindData returns.
        final Context context = itemHolder.itemView.getContext();

        ImageView iconView = (ImageView) itemHolder.findView(R.id.img_head);
        TextView userView = (TextView) itemHolder.findView(R.id.tv_user_nickname);
        TextView timeView = (TextView) itemHolder.findView(R.id.tv_report_time);
        TextView contentView = (TextView) itemHolder.findView(R.id.tv_user_introduce);

        // Stays empty unless the post user has a non-empty user id. Both the avatar load and the
        // row click receive it, so a row without an id passes an empty string to both.
        String userId = "";

        // Name precedence is nickname, then post IP, then this placeholder. For example, a user
        // with an empty nickname and a non-empty postIp shows the IP, and with neither set, "----"
        // stays.
        String userName = "----";

        // 默认V等级
        String postUserType = "0";
        if (vo.getPostUser() != null) {
            User user = vo.getPostUser();

            //如果userId不为空取userId、否则如果ip不为空显示ip
            if (!TextUtils.isEmpty(user.getUserId())) {
                userId = user.getUserId();
            } else if (!TextUtils.isEmpty(vo.getPostIp())) {
                userName = vo.getPostIp();
            }

            //用户名为空则：显示ip->显示------//否则：显示用户名
            if (TextUtils.isEmpty(user.getUserNickname())) {
                if (!TextUtils.isEmpty(vo.getPostIp())) {
                    userName = vo.getPostIp();
                }
            } else {
                userName = user.getUserNickname();
            }
            // Converted to a String because getVLevel is called with a String below. It replaces
            // the default "0" only when a post user exists.
            postUserType = user.getUserV() + "";
        } else {
            if (!TextUtils.isEmpty(vo.getPostIp())) {
                userName = vo.getPostIp();
            }
        }

        //获取举报时间
        String publishTime = "---- --:--:--";
        if (vo.getFbInfo() != null && !TextUtils.isEmpty(vo.getFbInfo().getFbCreateTime())) {
            // The formatted text replaces the placeholder only when it is not blank, so a blank
            // result keeps "---- --:--:--".
            String time = DataFormatter.formatPublishTime(vo.getFbInfo().getFbCreateTime());
            if (StringUtil.isNotBlank(time)) {
                publishTime = time;
            }
        }

        String userIntroduceStr = GbShowTextUtil.getShowText(vo.getUserIntroduce(), "-----");

        //设置头像
        UserAvatar.loadAvatar(iconView, 141, R.drawable.guba_icon_default_head, userId, GubaUtils.getVLevel(postUserType), 0);
        //设置用户名称
        userView.setText(userName);
        //举报时间
        timeView.setText(publishTime);
        //个人介绍文案
        contentView.setText(userIntroduceStr);

        // Copied into a final local because userId is reassigned above, and an anonymous class may
        // capture only final or effectively final locals.
        final String finalUserId = userId;
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivityUtils.startUserHome(context, finalUserId);
            }
        });
    }
}
