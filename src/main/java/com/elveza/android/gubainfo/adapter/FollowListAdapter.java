/*
 * Backs a RecyclerView of followed users in which the signed-in user can be put at the top and
 * other users can be marked with a star. Outside manager mode, tapping a row opens that user's
 * home page. In manager mode, a tap toggles the user's id in readyStarList, a working copy seeded
 * from staredList, which holds the ids loaded as already starred. The caller reads the outcome
 * through getCancelStarList and getReadyStarList, which compare the two lists, and clearList
 * empties both. setDataList replaces the row list, so addMe must be called after it or the
 * prepended row is lost.
 */
package com.elveza.android.gubainfo.adapter;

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
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.guba.bean.UserExtendList;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends RecyclerView.Adapter<FollowListAdapter.ViewHolder> {

    /**
     * After setDataList this is the caller's own list object, so addMe inserts into that same
     * list.
     */
    private List<UserInfo> dataList = new ArrayList<>();

    private static final int starSelected = R.drawable.guba_follow_select_star;
    private static final int starUnSelect = R.drawable.guba_follow_unselect_star;

    /**
     * True while in star-manager mode: the star badge is hidden, the selection icon is shown, and
     * taps toggle selection instead of navigating.
     */
    private boolean isInManager;

    //缓存的已经点亮星星的user
    private List<String> staredList = new ArrayList<>();
    //确认选择点亮星星的user
    private List<String> readyStarList = new ArrayList<>();

    private OnItemClickListener listener;

    /**
     * Puts the signed-in user at position 0. A cached UserInfo is preferred; when none is cached,
     * one is built from account fields. A cached entry with an empty nickname gets the account
     * nickname. No notify is issued, so the caller must refresh the view.
     */
    public void addMe() {
        UserInfo ui = FollowInfoCache.getUserInfo(AccountManager.accountInfo.getUID()); //先看是否存在缓存
        if(ui == null){
            ui = new UserInfo();
            ui.userNickName = AccountManager.accountInfo.getNickName();
            ui.setUser_id(AccountManager.accountInfo.getUID());
            ui.setUserBizFlag(String.valueOf(AccountManager.accountInfo.getBizAvailFlag1()));
            ui.setIntroduce(AccountManager.accountInfo.getIntro());
        }else{
            if (TextUtils.isEmpty(ui.userNickName)) {
                ui.userNickName = AccountManager.accountInfo.getNickName();
            }
        }
        dataList.add(0, ui);
    }


    /**
     * Entering or leaving manager mode drops unconfirmed toggles by resetting readyStarList to
     * staredList. It then rebinds every row so badges and selection icons follow the new mode.
     */
    public void setStartManager(boolean value) {
        isInManager = value;
        readyStarList.clear();
        readyStarList.addAll(staredList);
        notifyDataSetChanged();
    }

    /**
     * Only users whose isFollowingStar is exactly "1" are recorded, into both lists, so a fresh
     * load starts with no pending changes. Ids are appended to whatever the lists already hold
     * until clearList empties them. A null or empty stars list leaves both lists as they were, and
     * no notify is issued here.
     */
    public void setDataList(List<UserInfo> lists, List<UserInfo> stars) {
        dataList = lists;
        if (stars != null && !stars.isEmpty()) {
            for (UserInfo ui : stars) {
                if (!TextUtils.isEmpty(ui.getIsFollowingStar()) && ui.getIsFollowingStar().equals("1")) {
                    readyStarList.add(ui.getUser_id());
                    staredList.add(ui.getUser_id());
                }
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_list_view, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserInfo ui = dataList.get(position);
        final String uid = ui.getUser_id();

        CfhViewUtils.loadAvatar(uid, holder.mAvator);

        UserExtendList userExtend = ui.getUser_extendinfos();
        if(userExtend != null && !TextUtils.isEmpty(userExtend.getUser_accreditinfos())){
            String v = CfhViewUtils.getAccreditationType(userExtend.getExtendInfoList());
            CfhViewUtils.setVipBadge(holder.mVipIcon, v);
        }else{
            holder.mVipIcon.setVisibility(View.GONE);
        }

        // Title width shrinks as badges appear: both the CFH and star badges give 128dp, only CFH
        // gives 155dp, only star gives 180dp, and neither gives 210dp. The star badge is
        // suppressed in manager mode, so a starred CFH user there gets 155dp.
        final boolean isShowCFHType = !TextUtils.isEmpty(ui.getUserBizFlag()) && ui.getUserBizFlag().equals("2");
        final boolean isStar = !TextUtils.isEmpty(ui.getIsFollowingStar()) && ui.getIsFollowingStar().equals("1");
        final boolean isShowStarType = isStar && !isInManager;
        if (isShowCFHType && isShowStarType) {
            holder.mTitle.setMaxWidth(ScreenUtils.dpToPx(128.0f));
        } else if (isShowCFHType) {
            holder.mTitle.setMaxWidth(ScreenUtils.dpToPx(155.0f));
        } else if (isShowStarType) {
            holder.mTitle.setMaxWidth(ScreenUtils.dpToPx(180.0f));
        } else {
            holder.mTitle.setMaxWidth(ScreenUtils.dpToPx(210.0f));
        }

        holder.mTitle.setText(ui.userNickName);
        holder.mContent.setText(ui.getIntroduce());

        holder.mCfhType.setVisibility(isShowCFHType ? View.VISIBLE : View.GONE);
        holder.mStartType.setVisibility(isShowStarType ? View.VISIBLE : View.GONE);

        //自己不能选择
        holder.mStarImage.setVisibility(!TextUtils.equals(uid, AccountManager.accountInfo.getUID()) &&
                isInManager ? View.VISIBLE : View.GONE);

        // The icon follows the pending selection, not the stored state, so rows rebound after a
        // toggle keep the toggled look.
        if (isInReadyStarList(uid)) {
            holder.mStarImage.setImageResource(starSelected);
        } else {
            holder.mStarImage.setImageResource(starUnSelect);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manager mode only edits readyStarList and the icon; nothing leaves the adapter
                // until the caller reads the star lists.
                if (isInManager) {
                    if (isInReadyStarList(uid)) {
                        readyStarList.remove(uid);
                        holder.mStarImage.setImageResource(starUnSelect);
                    } else {
                        readyStarList.add(uid);
                        holder.mStarImage.setImageResource(starSelected);
                    }
                } else {
                    // Outside manager mode the row is blocked for 500 ms against double taps. The
                    // home page then opens with type 2 for users whose biz flag is "2" and type 1
                    // otherwise, and the optional listener is told afterwards.
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    int type = isShowCFHType ? 2 : 1;
                    StartActivityUtils.startUserHomePage(AppContextHolder.getAppContext(), uid, 1, type);
                    if(listener != null){
                        listener.onClickItem();
                    }
                }
            }
        });
    }

    /**
     * Linear scan comparing each pending id with uid by equals.
     */
    private boolean isInReadyStarList(String uid) {
        for (String u : readyStarList) {
            if (u.equals(uid)) return true;
        }
        return false;
    }

    /**
     * Returns ids starred at load that are no longer selected, that is, staredList minus
     * readyStarList. For example, staredList [a, b] and readyStarList [b, c] give [a]. Each match
     * removes one occurrence from the copy.
     */
    public List<String> getCancelStarList() {
        List<String> ret = new ArrayList<>();
        ret.addAll(staredList);
        for (String s : staredList) {
            for (String ss : readyStarList) {
                if (s.equals(ss)) {
                    ret.remove(ss);
                }
            }
        }
        return ret;
    }

    /**
     * Returns newly selected ids, that is, readyStarList minus staredList; with the lists above
     * this gives [c].
     */
    public List<String> getReadyStarList() {
        List<String> ret = new ArrayList<>();
        ret.addAll(readyStarList);
        for (String s : readyStarList) {
            for (String ss : staredList) {
                if (ss.equals(s)) {
                    ret.remove(s);
                }
            }
        }
        return ret;
    }

    /**
     * Empties both star lists but leaves the rows and the mode untouched; call it before
     * setDataList to reload stars without keeping earlier ids.
     */
    public void clearList() {
        readyStarList.clear();
        staredList.clear();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Looks up the row's child views once per inflated item so binding does not repeat the
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mAvator;
        private RoundedImageView mVipIcon;
        private TextView mTitle;
        private ImageView mCfhType;
        private ImageView mStartType;
        private TextView mContent;
        private ImageView mStarImage;

        public ViewHolder(View itemView) {
            super(itemView);
            mAvator = (ImageView) itemView.findViewById(R.id.avator);
            mVipIcon = (RoundedImageView) itemView.findViewById(R.id.v_icon);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mCfhType = (ImageView) itemView.findViewById(R.id.type);
            mStartType = (ImageView) itemView.findViewById(R.id.star);
            mContent = (TextView) itemView.findViewById(R.id.content);
            mStarImage = (ImageView) itemView.findViewById(R.id.select);
        }
    }

    /**
     * Called after a row tap has opened a user's home page; manager-mode taps never reach it.
     */
    public interface OnItemClickListener {
        void onClickItem();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
