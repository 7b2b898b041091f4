/*
 * Binds one recently picked user into a row with avatar, nickname and description, and turns a tap
 * on the row into the result of the hosting activity. A tap first moves the user to the front of
 * SearchAtFollowCache's list for the current account. It then returns the "@name " text, the user
 * id, an encoded form of both and the nickname as extras with RESULT_OK, and finishes the
 * activity.
 */
package com.elveza.android.gubainfo.adapter.atfollow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger3;

public class SearchAtFollowDataAdapter extends ItemViewAdapter<UserInfo> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_guba_post_search_at_follow_data_view;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, final UserInfo item, final int position) {
        if (item == null) {
            return;
        }
        // The activity is read from the holder's context map at bind time and captured for the
        // click handler, which does nothing if it is null.
        final Activity activity = itemViewHolder.getContextMap().get(ListenerKeys.activityKey);
        ImageView avatarView = itemViewHolder.findView(R.id.avator);
        TextView userName = itemViewHolder.findView(R.id.name);
        TextView userDesc = itemViewHolder.findView(R.id.desc);

        // The verification level drawn on the avatar comes from the extended info list when that
        // list is present; otherwise it is 0.
        if (item.getUser_extendinfos() != null) {
            UserAvatar.loadAvatar(avatarView, 141, R.drawable.ic_head_default, item.getUser_id(), GubaUtils.getVLevel(item.getUser_extendinfos().getExtendInfoList()), 0);
        } else {
            UserAvatar.loadAvatar(avatarView, 141, R.drawable.ic_head_default, item.getUser_id(), 0, 0);
        }
        userName.setText(item.userNickName);
        // The introduction is used when it is not blank; otherwise the general description is
        // shown, even if that is empty too.
        if (StringUtil.isNotBlank(item.getIntroduce())) {
            userDesc.setText(item.getIntroduce());
        } else {
            userDesc.setText(item.getUser_description());
        }
        FrameLayout avatarLayout = itemViewHolder.findView(R.id.avatar_layout);
        // The circle stroke behind the avatar is rebuilt with the current skin colour on every
        // bind.
        avatarLayout.setBackgroundDrawable(DrawableUtils.createCircleStroke(52f, 1, SkinColors.getSkinColor(R.color.em_skin_color_10)));
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the row are turned off for 500 ms so that a quick second tap is not
                // handled as another pick.
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (activity == null) {
                    return;
                }
                // The pick is saved before the result is set, so the activity finishing afterwards
                // does not lose it.
                SearchAtFollowCache.saveClickAtPersonList(AccountManager.currentUser.getUID(), item);
                Logger3.info("clicked position =" + position + item.userNickName);
                String content = "@" + item.userNickName + " ";
                Intent intent = new Intent();
                intent.putExtra("AT_FOLLOW", content);
                intent.putExtra("AT_FOLLOW_ID", item.getUser_id());
                // The same "@name " string and the user id are encoded together for AT_USER,
                // alongside the plain forms in the other extras.
                intent.putExtra("AT_USER", AtUserTextHandler.encode(content, item.getUser_id()));
                intent.putExtra("AT_USER_NAME", item.userNickName);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }
}
