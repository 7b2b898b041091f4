/*
 * Tracks whether the current account follows a given user, storing "true" or "false" per user id
 * under IS_FOLLOW_KEY through StateCacheUtils. It fills in the hooks that BaseStateManger calls:
 * read the state, flip it, save it, draw the button and build the follow or unfollow request.
 * initData pulls the account's following list in pages, and whatever list the model holds when
 * loading ends (on success, no data or error) is written to the cache. Each followed user is also
 * pushed through updateAllDataByHybridModule. The instance is a lazily created singleton.
 */
package com.elveza.android.gubainfo.manager;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.model.GubaFollowingAndFollowerListModel;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.util.StateCacheUtils;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.SkinColors;
import com.elveza.service.guba.api.GubaApiImpl;

import java.util.List;

import skin.lib.SkinManager;

public class FollowStateManager extends BaseStateManger<Boolean, FollowStateManager.FollowBuilder> {

    private int pageSize = 100;
    /**
     * Counts requestMore calls since the last initData, which resets it.
     */
    private int pullTime = 0;

    private GubaFollowingAndFollowerListModel model;

    private FollowStateManager() {
        RequestManager requestManager = new RequestManager();
        model = new GubaFollowingAndFollowerListModel(true, new ModelCallback() {
            @Override
            public void onNoData(String msg) {
                isLoadData = false;
                // The no-data and error paths still cache the list gathered so far but leave init
                // false; only the success path sets it.
                initCache(model.getDataList());
            }

            @Override
            public void onSuccess(boolean isTop, boolean hasMore, boolean isFromCache) {
                // 最多连续拉取5页
                if (pullTime < 5 && hasMore) {
                    // The first page arrives with pullTime 0, and each success that has more data
                    // raises it and asks for the next page. One request plus five requestMore
                    // calls gives at most six pages of pageSize (100) before the else branch runs.
                    pullTime++;
                    model.requestMore();
                } else {
                    init = true;
                    isLoadData = false;
                    initCache(model.getDataList());
                }
            }

            @Override
            public void onError(int errorCode, String msg, boolean isFirstLoadData) {
                isLoadData = false;
                initCache(model.getDataList());
            }
        });
        // The UID is read here and again on each initData call.
        model.setModelParams(1, AccountManager.accountInfo.getUID(), pageSize);
        requestManager.addListener(model);
    }

    public static class FollowManagerHolder {
        /**
         * Created on the first getInstance call, when the holder class is loaded.
         */
        private static FollowStateManager instance = new FollowStateManager();
    }

    public static FollowStateManager getInstance() {
        return FollowManagerHolder.instance;
    }


    @Override
    public void initData() {
        init = false;
        // A call made while a load is running only resets init; it does not start a second request
        // chain.
        if (!isLoadData) {
            isLoadData = true;
            pullTime = 0;
            // The UID is read again so each new load follows the account logged in at that moment.
            model.setModelParams(1, AccountManager.accountInfo.getUID(), pageSize);
            model.request();
        }
    }

    private void initCache(List<UserInfo> list) {
        if (list != null) {
            // Only followed users are written, and only as "true". Users already cached as
            // followed but absent from this list keep their value.
            for (int i = list.size() - 1; i >= 0; i--) {
                UserInfo userInfo = list.get(i);
                if (userInfo != null && userInfo.isIs_following() && !TextUtils.isEmpty(userInfo.getUser_id())) {
                    StateCacheUtils.saveState("IS_FOLLOW_KEY", userInfo.getUser_id(), "true", false);
                    updateAllDataByHybridModule(userInfo.getUser_id(), true);
                }
            }
        }
    }

    @Override
    protected Boolean changeState(Boolean oldState) {
        // getStateByKey never returns null, so unboxing its results here cannot fail.
        return !oldState;
    }

    @Override
    public Boolean getStateByKey(FollowBuilder key) {
        if (key == null) {
            return false;
        }
        // An explicit isFollow on the builder wins over the cache; e.g. HAS_FOLLOW gives true
        // without a cache read.
        if (key.isFollow != FollowBuilder.UNKNOW) {
            return key.isFollow == FollowBuilder.HAS_FOLLOW;
        } else {
            if (TextUtils.isEmpty(key.stateKey)) {
                return false;
            }
            return Boolean.parseBoolean(StateCacheUtils.getState("IS_FOLLOW_KEY", key.stateKey, "false"));
        }
    }

    public boolean getStateByUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        return Boolean.parseBoolean(StateCacheUtils.getState("IS_FOLLOW_KEY", uid, "false"));
    }

    @Override
    protected void updateStateCache(FollowBuilder key) {
        // Saves the flipped state (a key set to HAS_FOLLOW stores "false"), then resets isFollow
        // so later reads come from the cache.
        StateCacheUtils.saveState("IS_FOLLOW_KEY", key.stateKey, "" + changeState(getStateByKey(key)), false);
        key.isFollow = FollowBuilder.UNKNOW;
    }

    @Override
    protected void setView(FollowBuilder key) {
        if (key.clickView != null) {
            View view = key.clickView.get();
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (getStateByKey(key)) {
                    tv.setText("已关注");
                    tv.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
                    tv.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.shape_item_follow));
                } else {
                    tv.setText("关注");
                    tv.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_3));
                    tv.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.shape_item_unfollow_theme_color));
                }
            }
        }
    }

    @Override
    protected EMRequest buildRequest(FollowBuilder key) {
        // The request targets the state after the flip: a user not followed now gets
        // requestFollow.
        if (changeState(getStateByKey(key))) {
            return GubaApiImpl.getInstance().requestFollow(key.stateKey);
        } else {
            return GubaApiImpl.getInstance().requestUnfollow(key.stateKey);
        }
    }

    /**
     * 通过混合栈更新数据
     *
     * @param uid      用户id
     * @param isFollow true为已关注，false为未关注
     */
    public void updateAllDataByHybridModule(String uid, boolean isFollow) {
        // 更新时状态会被翻转一次，所以这里传入相反的状态
        updateAllState((FollowBuilder) new FollowBuilder(null, uid).setIsFollow(!isFollow ? FollowBuilder.HAS_FOLLOW : FollowBuilder.NOT_FOLLOW).setIsAsParam(true));
    }

    @Override
    protected void updateAllOtherData(FollowBuilder key) {
    }


    public static class FollowBuilder extends BaseStateManger.Builder {
        public static final int UNKNOW = -1;
        public static final int HAS_FOLLOW = 1;
        public static final int NOT_FOLLOW = 0;

        /**
         * Three states: UNKNOW means read the cache, while HAS_FOLLOW or NOT_FOLLOW override it.
         */
        private int isFollow = UNKNOW;

        public FollowBuilder(View clickView, String stateKey) {
            super(clickView, stateKey);
            // Every builder made here sets needDialog, including the one built in
            // updateAllDataByHybridModule.
            needDialog = true;
        }

        public FollowBuilder setIsFollow(int isFollow) {
            this.isFollow = isFollow;
            return this;
        }
    }
}
