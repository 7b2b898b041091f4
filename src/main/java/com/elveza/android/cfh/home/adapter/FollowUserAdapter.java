/*
 * Lists followed users with the signed-in account placed first. setUsers rebuilds userList from
 * the account's cached UserInfo in FollowInfoCache, or from a new one filled from AccountManager
 * when none is cached, then appends the given users. onCreateViewHolder and onBindViewHolder
 * delegate to the public createUserViewHolder and bindUserViewHolder. Those two inflate a single
 * row layout and fill in avatar, badge and nickname. A row click records a tracking event and
 * opens that user's home page through GubaActionHandler.
 */
package com.elveza.android.cfh.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.home.follow.FollowInfoCache;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.guba.bean.UserExtendList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 关注用户列表，首位为当前登录用户
 */
public class FollowUserAdapter extends RecyclerView.Adapter {

    /**
     * Position 0 holds the current account once setUsers has run; the list is empty until then.
     */
    private List<UserInfo> userList = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only one view type exists, so every holder is a UserViewHolder.
        bindUserViewHolder((UserViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createUserViewHolder(parent, viewType);
    }

    /**
     * No notify call is made here, so the caller has to refresh the adapter after setting users.
     */
    public void setUsers(List<UserInfo> userInfoList) {
        // A null or empty list returns early and leaves the previous contents, current account
        // included, unchanged.
        if (userInfoList == null || userInfoList.isEmpty()) {
            return;
        }

        userList.clear();
        UserInfo userInfo = FollowInfoCache.getUserInfo(AccountManager.currentAccount.getUID());
        // With no cached entry, a UserInfo is built from the account's nickname, UID and biz flag,
        // with the flag converted to a string.
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.userNickName = AccountManager.currentAccount.getNickName();
            userInfo.setUser_id(AccountManager.currentAccount.getUID());
            userInfo.setUserBizFlag(String.valueOf(AccountManager.currentAccount.getBizAvailFlag2()));
        } else {
            // A cached entry with an empty nickname gets the account nickname.
            if (TextUtils.isEmpty(userInfo.userNickName)) {
                userInfo.userNickName = AccountManager.currentAccount.getNickName();
            }
        }
        userList.add(userInfo);

        // The given users are appended as passed; the current account is not filtered out if the
        // list contains it too.
        userList.addAll(userInfoList);

    }

    @NonNull
    public UserViewHolder createUserViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewReturn = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_person_view,
                parent, false);
        UserViewHolder holder = new UserViewHolder(viewReturn);

        return holder;
    }

    public void bindUserViewHolder(@NonNull UserViewHolder holder, int position) {
        final UserInfo userInfo = userList.get(position);
        CfhViewUtils.loadAvatar(userInfo.getUser_id(), holder.avatarView);

        UserExtendList extendList = userInfo.getUser_extendinfos();
        // The badge is set only when accredit info is non-empty. Otherwise it is hidden, because
        // holders are reused between rows.
        if (extendList != null && !TextUtils.isEmpty(extendList.getUser_accreditinfos())) {
            CfhViewUtils.setVipBadge(holder.vIconView,
                    CfhViewUtils.getAccreditationType(extendList.getExtendInfoList()));

        } else {
            holder.vIconView.setVisibility(View.GONE);

        }
        String userName = userInfo.userNickName;
        // Names longer than five characters are cut, so "abcdefgh" shows as "abcde..."; blank or
        // null names are set as they are.
        if (StringUtil.isNotBlank(userName) && userName.length() > 5) {
            userName = userName.substring(0, 5) + "...";
        }
        holder.nickNameView.setText(userName);
        // userType is derived at bind time from the biz flag and captured by the click listener.
        final int userType = UserHomeHelper.getUserTypeFromBizFlag(userInfo.getUserBizFlag());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The row ignores further clicks for 500 ms to absorb repeated taps.
                ViewClickUtil.disableClickTemporarily(v, 500);
                HashMap<String, Object> map = new HashMap<>();
                map.put("iuserId", userInfo.getUser_id());
                // The tracking event carries the clicked user's id under iuserId and is sent
                // before navigation.
                Tracking.trackViewSimple(holder.itemView, "sy.gz.wdgz", map, "click", false);
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(),
                        userInfo.getUser_id(), 0, userType);
            }
        });
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private RoundedImageView vIconView;
        private TextView nickNameView;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avator);
            vIconView = itemView.findViewById(R.id.v_icon);
            nickNameView = itemView.findViewById(R.id.tv_nick_name);
        }
    }
}
