/*
 * Binds one search hit into the same row layout used for recent picks, and on tap hands back the
 * same result extras to the hosting activity. Because the recent-picks cache stores UserInfo, a
 * tap first copies the hit into a fresh UserInfo. That copy is saved for the current account
 * before the activity is finished with RESULT_OK.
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
import com.elveza.android.gubainfo.network.bean.SearchUser;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger3;

public class SearchResultDataAdapter extends ItemViewAdapter<SearchUser> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_guba_post_search_at_follow_data_view;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, final SearchUser item, final int position) {

        // Unlike the recent-picks adapter, there is no null check on item, so every bound position
        // must hold a SearchUser.
        final Activity activity = itemViewHolder.getContextMap().get(ListenerKeys.activityKey);
        ImageView avatarView = itemViewHolder.findView(R.id.avator);
        TextView userName = itemViewHolder.findView(R.id.name);
        TextView userDesc = itemViewHolder.findView(R.id.desc);

        // Here the verification level comes from the hit's accreditation type rather than from an
        // extended info list.
        UserAvatar.loadAvatar(avatarView, 141, R.drawable.ic_head_default, item.getUid(), GubaUtils.getVLevel(item.getAccreditationtype()), 0);
        userName.setText(item.getUalias());
        userDesc.setText(item.getUintroduce());
        FrameLayout avatarLayout = itemViewHolder.findView(R.id.avatar_layout);
        avatarLayout.setBackgroundDrawable(DrawableUtils.createCircleStroke(52f, 1, SkinColors.getSkinColor(R.color.em_skin_color_10)));
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (activity == null) {
                    return;
                }
                // Only the id, the alias as nickname and the introduction as description are
                // copied into the cached entry.
                UserInfo userInfo = new UserInfo();
                userInfo.setUser_id(item.getUid());
                userInfo.userNickName = item.getUalias();
                userInfo.setUser_description(item.getUintroduce());
                // The entry is saved under the current account's uid, the same key the
                // recent-picks list is loaded from.
                SearchAtFollowCache.saveClickAtPersonList(AccountManager.currentUser.getUID(), userInfo);
                Logger3.info("clicked position =" + position + item.getUalias());
                // The extra keys and formats match the recent-picks adapter, so the calling screen
                // reads results from both lists the same way.
                String content = "@" + item.getUalias() + " ";
                Intent intent = new Intent();
                intent.putExtra("AT_FOLLOW", content);
                intent.putExtra("AT_FOLLOW_ID", item.getUid());
                intent.putExtra("AT_USER", AtUserTextHandler.encode(content, item.getUid()));
                intent.putExtra("AT_USER_NAME", item.getUalias());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }
}
