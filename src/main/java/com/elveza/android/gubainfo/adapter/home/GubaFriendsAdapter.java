/*
 * Backs a list of users; each row shows an avatar, a name, a description line, an influence
 * rating, an age text and a follow button. Button state comes from the shared FollowStateManager.
 * A tap on the button is checked for login and network, then handed to the IHomeGubaListener, and
 * the user id is put in loadingIdList. While an id is in that list, its row shows a spinner and a
 * blank, unclickable button. Ids leave the list only through removeLoadingId or clearLoadingList.
 */
package com.elveza.android.gubainfo.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.router.Router;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewFinder;
import com.elveza.d.navigation.StateViewUpdater;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class GubaFriendsAdapter extends BaseAdapter implements View.OnClickListener{
    
    private Context mContext;
    private List<UserInfo> mDatas;

    /**
     * When true, the second text line shows the rank description instead of the general
     * description.
     */
    private boolean mIsShowRankDescription = false;

    /**
     * This one builder is reused as a lookup key: setId replaces its id before each state query,
     * so no builder is created just to read a state. It starts with a null view and a null id.
     */
    private FollowStateManager.FollowBuilder followBuilderCache = new FollowStateManager.FollowBuilder(null,null);
    
    private static final int ROUND = 10;
    private IHomeGubaListener mHomeGubaListener;

    /**
     * 用来记录正在加载中的用户id
     */
    private List<String> loadingIdList = new ArrayList();

    public GubaFriendsAdapter(Context context, List<UserInfo> list, IHomeGubaListener homeGubaListener) {
        this(context, list, homeGubaListener, false);
    }

    public GubaFriendsAdapter(Context context, List<UserInfo> list, IHomeGubaListener homeGubaListener, boolean isShowRankDescription) {
        super();
        this.mContext = context;
        this.mDatas = list;
        this.mHomeGubaListener = homeGubaListener;
        this.mIsShowRankDescription = isShowRankDescription;
    }
    
    @Override
    public int getCount() {
        // The count follows the caller's list, which is kept by reference rather than copied.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is reset on each call, not only when the row is
        // first inflated.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_home_guba, null);
        }
        final UserInfo userInfo = mDatas.get(position);
        final Button followBtn = ViewFinder.findViewCached(convertView,R.id.follow);
        final ProgressBar loading = ViewFinder.findViewCached(convertView,R.id.item_loading);
        // The adapter itself handles the click, and the position tag tells onClick which row's
        // user was tapped.
        followBtn.setOnClickListener(this);
        followBtn.setTag(position);
        // A true state picks the uncollect background, the same one the callback below uses for a
        // followed user.
        boolean isUnfollow = FollowStateManager.getInstance().getStateByKey((FollowStateManager.FollowBuilder) followBuilderCache.setId(userInfo.getUser_id()));
        int backgroundRes = isUnfollow?R.drawable.gubainfo_detail_uncollect_bg:R.drawable.gubainfo_detail_collect_bg;
        followBtn.setBackgroundResource(SkinManager.getInstance().getId(backgroundRes));

        // A pending request for this user overrides the normal state until the id leaves
        // loadingIdList and the row is bound again.
        if(loadingIdList.contains(userInfo.getUser_id())){
            followBtn.setClickable(false);
            followBtn.setText("");
            loading.setVisibility(View.VISIBLE);
        }else{
            // Registers the button with the manager under this user's id, with
            // setIsNeedOnClick(false). When the callback runs, it receives a Boolean and sets the
            // label, the background and clickability, then hides the spinner.
            new FollowStateManager.FollowBuilder(followBtn,userInfo.getUser_id()).setIsNeedOnClick(false)
                    .setStateViewUpdateCallback(new StateViewUpdater() {
                        @Override
                        public void updateStateView(Object followState) {
                            boolean isFollowing = (Boolean) followState;
                            followBtn.setText(isFollowing?"取消":"关注");
                            followBtn.setClickable(true);
                            followBtn.setBackgroundResource(SkinManager.getInstance().getId(isFollowing?R.drawable.gubainfo_detail_uncollect_bg:R.drawable.gubainfo_detail_collect_bg));
                            loading.setVisibility(View.GONE);
                        }
                    })
                    .build(FollowStateManager.getInstance());
        }
        ImageView userIcon = ViewFinder.findViewCached(convertView,R.id.user_icon);
        
        userIcon.setTag(position);
        
        // Nothing is loaded for an empty id, so a recycled row keeps the previous image in that
        // case.
        if (!TextUtils.isEmpty(userInfo.getUser_id())) {
            if (mDatas.get(position).getUser_extendinfos() != null) {
                UserAvatar.loadAvatar(userIcon, 141, R.drawable.guba_icon_default_head, userInfo.getUser_id(), GubaUtils.getVLevel(mDatas.get(position).getUser_extendinfos().getExtendInfoList()), 0);
            } else {
                UserAvatar.loadAvatar(userIcon, 141, R.drawable.guba_icon_default_head, userInfo.getUser_id(), 0, 0);
            }
        }
        
        TextView userName = ViewFinder.findViewCached(convertView,R.id.user_name);
        userName.setText(userInfo.getNickname());
        
        TextView commonFollow = ViewFinder.findViewCached(convertView,R.id.common_follow);
        String show = mIsShowRankDescription ? userInfo.getUser_rank_description() : userInfo.getUser_description();
        if (!TextUtils.isEmpty(show)) {
            commonFollow.setVisibility(View.VISIBLE);
            commonFollow.setText(show);
        } else {
            commonFollow.setVisibility(View.GONE);
        }
        
        RatingBar userRating = ViewFinder.findViewCached(convertView,R.id.user_rating);
        // The influence level is halved for the rating bar; for example, level 7 gives 3.5.
        userRating.setRating(userInfo.getUser_influ_level() / 2.0f);
        
        TextView userAge = ViewFinder.findViewCached(convertView,R.id.user_age);
        // An empty age is set explicitly so a recycled row does not keep the previous user's age.
        if (!TextUtils.isEmpty(userInfo.getUser_age())) {
            userAge.setText(userInfo.getUser_age());
        } else {
            userAge.setText("");
        }
        
        return convertView;
    }
    
    @Override
    public void onClick(View v) {
        // Only the follow button registers this listener, so the tag is always the Integer row
        // position set in getView.
        int position = (Integer) v.getTag();
        if (v.getId() == R.id.follow) {
            if (!AccountManager.isLogin()) {
                Router.newBuilder("account", "login").open(mContext);
                return;
            }
            if (!NetworkUtil.isConnectedWithAppContext()) {
                EMToast.show("请检查网络");
                return;
            }
            // At most one request runs from this adapter at a time. While any id is pending, a
            // further tap only shows a wait toast, worded from the tapped row's follow state, and
            // returns. The toast appears only if the pending id is still found in mDatas.
            if (loadingIdList.size() > 0) {
                UserInfo info = getUserInfoById(loadingIdList.get(0));
                if(info != null) {
                    boolean isFollow = FollowStateManager.getInstance().getStateByKey((FollowStateManager.FollowBuilder) followBuilderCache.setId(mDatas.get(position).getUser_id()));
                    EMToast.show(isFollow?"正在取消关注,请稍候...":"正在关注,请稍候...");
                }
                return;
            }
            // 调用添加关注
            mHomeGubaListener.setFollowing(new FollowStateManager.FollowBuilder(null,mDatas.get(position).getUser_id()));
            addLoadingId(mDatas.get(position).getUser_id());
        }
    }

    public void addLoadingId(String id){
        // Empty ids and duplicates are ignored, so each id appears at most once.
        if(!TextUtils.isEmpty(id) && !loadingIdList.contains(id)){
            loadingIdList.add(id);
        }
    }

    public void removeLoadingId(String id){
        // An id that is not pending clears every pending id. For example, removing "x" from ["a"]
        // empties the list, which unlocks the buttons for new taps.
        if(loadingIdList.contains(id)){
            loadingIdList.remove(id);
        }else{
            clearLoadingList();
        }
    }

    public void clearLoadingList(){
        loadingIdList.clear();
    }

    /**
     * Linear search over mDatas; returns null for an empty id or when no user matches.
     */
    public UserInfo getUserInfoById(String id) {
        UserInfo info = null;
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < mDatas.size(); i++) {
                info = mDatas.get(i);
                if (id.equals(info.getUser_id())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * The owner implements this to start the follow request for the builder's id; the builder
     * passed in carries no view.
     */
    public interface IHomeGubaListener {
        void setFollowing(FollowStateManager.FollowBuilder builder);
    }
}
