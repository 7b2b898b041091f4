/*
 * Fills one row of the following or follower list from a UserInfo: an avatar with verification
 * level, the nickname, the description and a CFH badge. Tapping the row opens that user's home
 * page.
 */
package com.elveza.android.gubainfo.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.util.UserAvatar;

/**
 * 关注列表、粉丝列表
 */
public class GubaFollowingAndFollowerListAdapter extends LayoutItemAdapter<UserInfo> {

    @Override
    public void onFillItemView(final CachedViewHolder viewHolder, final UserInfo data, int position) {

        RelativeLayout layout = (RelativeLayout) viewHolder.findViewCached(R.id.rl_item);
        ImageView imgHead = (ImageView) viewHolder.findViewCached(R.id.img_head);
        TextView tvNickName = (TextView) viewHolder.findViewCached(R.id.tv_nick_name);
        TextView tvDesc = (TextView) viewHolder.findViewCached(R.id.tv_description);

        // The verification level comes from the extended info list; without extended info the
        // avatar loads with level 0. Both calls pass the same size and default head drawable.
        if (data != null && data.getUser_extendinfos() != null) {
            int vLevel = GubaUtils.getVLevel(data.getUser_extendinfos().getExtendInfoList());
            UserAvatar.loadAvatar(imgHead, 141, R.drawable.guba_icon_default_head, data.getUser_id(),vLevel,0);
        } else {
            UserAvatar.loadAvatar(imgHead, 141, R.drawable.guba_icon_default_head, data.getUser_id(),0,0);
        }

        tvNickName.setText(data.getNickname());
        tvDesc.setText(data.getUser_description());

        // Only a biz flag of exactly "2" shows the badge; a null, empty or other value hides it,
        // which also resets visibility on recycled rows.
        final boolean isShowCFHType = !TextUtils.isEmpty(data.getUserBizFlag()) && data.getUserBizFlag().equals("2");

        View cfhType = viewHolder.findViewCached(R.id.type);
        cfhType.setVisibility(isShowCFHType ? View.VISIBLE : View.GONE);


        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user type for the home page is derived from the biz flag by UserHomeHelper,
                // not from the badge check above.
                StartActivityUtils.startUserHomePage(viewHolder.getItemView().getContext(), data.getUser_id(), 1, UserHomeHelper.getUserTypeFromBizFlag(data.getUserBizFlag()));
            }
        });
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_guba_following_and_follower;
    }
}
