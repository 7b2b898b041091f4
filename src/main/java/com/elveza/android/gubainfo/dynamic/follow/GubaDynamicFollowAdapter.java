/*
 * Binds each followed user (UserInfo) to a compact item in the horizontal follow list: an avatar,
 * a nickname capped for width, and a tap target that opens that user's home page.
 * LayoutItemAdapter supplies the holder and calls onFillItemView for each position, and
 * findViewCached looks up the child views on that holder.
 */
package com.elveza.android.gubainfo.dynamic.follow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;

public class GubaDynamicFollowAdapter extends LayoutItemAdapter<UserInfo> {

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_gb_dynamic_follow;
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, final UserInfo data, int position) {
        ImageView img_head = (ImageView) holder.findViewCached(R.id.img_head);
        TextView tv_nick_name = (TextView) holder.findViewCached(R.id.tv_nick_name);
        // Extended info is optional. When it is present, its list goes through GubaUtils.getVLevel
        // and the result is the avatar's level argument; otherwise 0 is passed.
        if (data.getUser_extendinfos() != null) {
            UserAvatar.loadAvatar(img_head, 141, R.drawable.guba_icon_default_head, data.getUser_id(), GubaUtils.getVLevel(data.getUser_extendinfos().getExtendInfoList()), 0);
        } else {
            UserAvatar.loadAvatar(img_head, 141, R.drawable.guba_icon_default_head, data.getUser_id(), 0, 0);
        }
        String nick_name = data.getNickname();
        // Nicknames longer than five characters are shortened with an ellipsis
        tv_nick_name.setText(StringUtil.isNotBlank(nick_name) && nick_name.length() > 5 ? nick_name.substring(0, 5) + "..." : nick_name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("gbsy.dt.gzdr", v).send();
                // The user type derived from the business flag is passed along with the user id.
                // The item is captured as final, so the listener acts on the user bound at this
                // position.
                int userType = UserHomeHelper.getUserTypeFromBizFlag(data.getUserBizFlag());
                StartActivityUtils.startUserHomePage(v.getContext(), data.getUser_id(), 1, userType);
            }
        });
    }
}
