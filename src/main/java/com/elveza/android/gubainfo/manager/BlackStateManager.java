/*
 * Tracks whether each user, keyed by user id, is blacklisted, using BaseStateManger with Boolean
 * states. The first click runs initData, which fetches the list through GubaBlackListModel. On
 * success each listed user is cached as shielded in StateCacheUtils and pushed to the matching
 * views. A toggle writes the inverted state into the cache. Blocking a user also pushes a
 * not-followed state to FollowStateManager. One shared instance is reached through getInstance.
 */
package com.elveza.android.gubainfo.manager;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.gubainfo.model.GubaBlackListModel;
import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.gubainfo.util.StateCacheUtils;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.util.EMToast;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GubaBlackList;
import com.elveza.service.guba.bean.GubaBlackUser;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.util.List;

/**
 * 进行黑名单状态检查
 */

public class BlackStateManager extends BaseStateManger<Boolean, BlackStateManager.BlackBuilder> {
    /**
     * Both outcomes clear isLoadData so a later click can retry. init becomes true only when rc
     * equals 1.
     */
    private GubaBlackListModel model = new GubaBlackListModel(
            new RequestCallback<GubaBlackList>() {
                @Override
                public void onSuccess(GubaBlackList data) {
                    isLoadData = false;
                    if (data != null && data.getRc() == 1) {
                        init = true;
                        initCache(data.getBlackUserList());
                    }
                }

                @Override
                public void onError(int rc, String msg) {
                    isLoadData = false;
                }
            }
    );

    private BlackStateManager() {
        // The model is registered as a listener of a RequestManager created here.
        RequestManager requestManager = new RequestManager();
        requestManager.addListener(model);
    }

    public static class BlackManagerHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, during class
         * initialization.
         */
        private static BlackStateManager instance = new BlackStateManager();
    }

    /**
     * 获取单例
     */
    public static BlackStateManager getInstance() {
        return BlackManagerHolder.instance;
    }

    /**
     * 初始化黑名单数据 本地数据初始化
     */
    public void initCache(List<GubaBlackUser> stateList) {
        // Only writes "true" entries, so users missing from the list keep whatever the cache
        // already holds.
        for (int i = stateList.size() - 1; i >= 0; i--) {
            GubaBlackUser oneShield = stateList.get(i);
            if (oneShield != null) {
                if (!TextUtils.isEmpty(oneShield.getUserId())) {
                    StateCacheUtils.saveState("IS_SHIELD_KEY", oneShield.getUserId(), "true", false);
                    // Runs a full updateAllState pass for each listed user.
                    updateAllDataByHybridModule(oneShield.getUserId(), true);
                }
            }
        }
    }

    @Override
    public void initData() {
        // Reset before the request, so clicks keep calling initData until a response with rc 1
        // sets init again.
        init = false;
        if (!isLoadData) {
            isLoadData = true;
            model.request();
        }
    }

    @Override
    protected Boolean changeState(Boolean status) {
        return !status;
    }

    @Override
    public Boolean getStateByKey(BlackBuilder builder) {
        if (builder == null) return false;
        // An explicit isBlack value wins over the cache. For example, HAS_BLACK returns true even
        // if the cache holds "false".
        if (builder.isBlack != BlackBuilder.UNKNOW) {
            return builder.isBlack == BlackBuilder.HAS_BLACK;
        }
        //key 为空的时候
        if (TextUtils.isEmpty(builder.stateKey)) {
            return false;
        }
        // A missing cache entry defaults to "false".
        return Boolean.parseBoolean(StateCacheUtils.getState("IS_SHIELD_KEY", builder.stateKey, "false"));
    }

    @Override
    protected void updateStateCache(BlackBuilder builder) {
        boolean currentState = getStateByKey(builder);
        // For example, a cached "false" becomes true, and "true" is stored.
        boolean nextState = changeState(currentState);
        StateCacheUtils.saveState("IS_SHIELD_KEY", builder.stateKey, nextState + "", false);
        //同时更新关注状态
        if (nextState) {
            //去更新关注
            FollowStateManager.getInstance().updateAllDataByHybridModule(builder.stateKey, false);
        }
        // Clears the override so later reads use the cache value just written.
        builder.isBlack = BlackBuilder.UNKNOW;
    }

    @Override
    protected EMRequest buildRequest(BlackBuilder builder) {
        // The request follows the state after the toggle. A user not currently blocked gets
        // addBlackUser, and a blocked one gets removeBlackUser.
        return changeState(getStateByKey(builder)) ?
                GubaApiImpl.getInstance().addBlackUser(builder.stateKey) :
                GubaApiImpl.getInstance().removeBlackUser(builder.stateKey);
    }

    @Override
    protected void setView(BlackBuilder builder) {
        //黑名单不需要更新View
    }

    @Override
    protected void toastContent(ResultPoster resultPoster) {
        if (resultPoster instanceof GubaNetworkTask) {
            // The toast text comes from the parsed response payload, which is cast to String, not
            // from resultPoster.msg.
            WriteRespData data = WriteRespData.parseData((String) ((GubaNetworkTask) resultPoster).data);
            EMToast.fastShow(data.getMe());
        }
    }

    @Override
    protected void updateAllOtherData(BlackBuilder builder) {
    }

    /**
     * The builder has a null view, so it is never registered. For example, isShield true sets
     * NOT_BLACK, which updateStateCache flips to true and stores as "true".
     */
    public void updateAllDataByHybridModule(String uid, boolean isShield) {
        // updateAllState 会对当前状态取反后写入缓存，所以这里传入相反的状态
        BlackBuilder builder = (BlackBuilder) new BlackBuilder(null, uid)
                .setIsBlack(isShield ? BlackBuilder.NOT_BLACK : BlackBuilder.HAS_BLACK)
                .setIsAsParam(true);
        this.updateAllState(builder);
    }


    public static class BlackBuilder extends BaseStateManger.Builder {
        /**
         * Values for the isBlack override. UNKNOW means the cache decides.
         */
        public static final int UNKNOW = -1;
        public static final int HAS_BLACK = 1;
        public static final int NOT_BLACK = 0;

        /**
         * 记录，防止本地数据可能存在的滞后，这里需要及时更改黑名单状态
         */
        private int isBlack = -1;

        public BlackBuilder(View clickView, String stateKey) {
            super(clickView, stateKey);
        }

        public BlackBuilder setIsBlack(int isBlack) {
            this.isBlack = isBlack;
            return this;
        }
    }
}
