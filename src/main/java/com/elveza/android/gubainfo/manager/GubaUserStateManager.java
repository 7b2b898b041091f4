/*
 * Keeps the signed-in user's special state string. It is fetched from the network at most once per
 * 24 hours per UID and otherwise read from a CommonCache entry. sendRequest compares a per-UID
 * timestamp in PrefsHelper with the current time and then either calls GubaUserStateModel.request
 * or runs CacheModel. Both paths, when the response has rc 1 and a body, store the state in
 * mUserState and send it to the optional refresh Handler as what 0 with the state as obj. Only the
 * network path writes the response into the cache, keyed by UID with version 1.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.model.GubaUserStateModel;
import com.elveza.android.lib.content.callback.CacheLoadCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.CacheLoader;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.log.Logger3;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.bean.GubaUserStateResp;

/**
 * desc 获取用户特殊身份
 * attention 默认情况下，24 小时缓存
 **/
public class GubaUserStateManager {
    private static final String TAG = "GubaUserStateManager";

    private static final String USER_STATE_CACHE_KEY = "guba_user_state";

    private static final int USER_STATE_CACHE_VERSION = 1;

    //缓存时间:24小时
    private static final long USER_STATE_TIME = 24 * 60 * 60 * 1000;

    private static final String USER_STATE_TIME_CACHE_KEY = "gb_user_state_time";

    public static final String TEN = "10";

    public static final String TWENTY = "20";

    /**
     * Built once in the constructor with mCallback and added to a RequestManager, so every network
     * result for the user state arrives in mCallback.
     */
    private final GubaUserStateModel mGubaUserStateModel;

    //正常请求监听
    private final RequestCallback<GubaUserStateResp> mCallback = new RequestCallback<GubaUserStateResp>() {
        // A response with an rc other than 1, or with no body, changes nothing: mUserState keeps
        // its old value, no message is sent and the cache is not written.
        @Override
        public void onSuccess(GubaUserStateResp resp) {
            //获取用户身份的解析
            if (resp.getRc() == 1 && resp.getRe() != null) {
                //成功返回，取出当前身份标识
                mUserState = resp.getRe().getState();
                Logger3.debug(TAG, "request onSuccess userState="+mUserState);
                if(mRefreshUserStateHandler != null){
                    Message message = new Message();
                    message.what = 0;
                    message.obj = mUserState;
                    mRefreshUserStateHandler.sendMessage(message);
                }
                // The whole response is cached, not just the state, so loadCache can apply the
                // same rc and body check. The key is the UID current when the reply arrives.
                CommonCache
                        .where(USER_STATE_CACHE_KEY)
                        .key(AccountManager.accountInfo.getUID())
                        .version(USER_STATE_CACHE_VERSION)
                        .put(resp);
            }
        }

        // Failures are ignored, but sendRequest has already saved the timestamp, so the next 24
        // hours read the cache. If that cache is empty, CacheModel requests again.
        @Override
        public void onError(int errorCode, String message) {
            //暂时啥都不处理
        }

    };

    /**
     * Null until a network or cache response with rc 1 arrives. It is a single field for the whole
     * app and is not kept per UID.
     */
    private String mUserState;

    /**
     * Only one handler is kept. setRefreshHandler replaces it, and this singleton holds it
     * strongly.
     */
    private Handler mRefreshUserStateHandler;

    private static class Holder {
        static GubaUserStateManager gubaUserStateManager = new GubaUserStateManager();
    }

    private GubaUserStateManager() {
        RequestManager requestManager = new RequestManager();
        mGubaUserStateModel = new GubaUserStateModel(mCallback);
        requestManager.addListener(mGubaUserStateModel);
    }

    public static GubaUserStateManager getInstance(){
        return Holder.gubaUserStateManager;
    }

    /**
     * 用得时候调用，里面会判断缓存时间等。
     * @see GubaUserStateManager#setRefreshHandler(Handler)
     */
    public void sendRequest(){
        //判断上次请求时间，超过 24 小时再请求，否则取缓存
        long lastTime = PrefsHelper.getLong(getUserStateTimeKey(), 0L);
        long currentTime = System.currentTimeMillis();

        // USER_STATE_TIME is 24*60*60*1000 = 86,400,000 ms. With no saved time, lastTime is 0, so
        // the difference is the whole current epoch time and a request is made. If the last
        // request was 3 hours ago, the difference is 10,800,000 ms and the cache is used.
        if((currentTime - lastTime) < USER_STATE_TIME){
            //取缓存
            Logger3.debug(TAG, "loadCache");
            loadCache();
        }else {
            mGubaUserStateModel.request();
            // The time is saved when the request starts, not when it succeeds.
            PrefsHelper.putLong(getUserStateTimeKey(), currentTime);
        }
    }

    @NonNull
    private String getUserStateTimeKey() {
        // Adding the UID as a suffix gives each account its own timer, so switching accounts does
        // not reuse another user's 24-hour window.
        return USER_STATE_TIME_CACHE_KEY + AccountManager.accountInfo.getUID();
    }

    /**
     * 获取用户当前状态，默认为null
     */
    public String getUserState(){
        return mUserState;
    }

    /**
     * 传入自定义Handler，做回调通知用
     * Message.what = 0
     * Message.obj = String userState
     */
    public void setRefreshHandler(Handler handler){
        mRefreshUserStateHandler = handler;
    }

    private void loadCache(){
        new CacheModel(new CacheLoadCallback<GubaUserStateResp>() {
            @Override
            public void onCacheLoadSuccess(GubaUserStateResp resp) {
                // A null cache has already triggered a network request inside onGetCache, and that
                // request reports through mCallback, so nothing is done here.
                if(resp == null){
                    return;
                }
                if (resp.getRc() == 1 && resp.getRe() != null) {
                    //成功返回，取出当前身份标识
                    mUserState = resp.getRe().getState();
                    Logger3.debug(TAG, "load cache onSuccess userState="+mUserState);
                    if(mRefreshUserStateHandler != null){
                        Message message = new Message();
                        message.what = 0;
                        message.obj = mUserState;
                        mRefreshUserStateHandler.sendMessage(message);
                    }
                }
            }
        }).loadCache();
    }

    private class CacheModel extends CacheLoader<GubaUserStateResp> {

        CacheModel(CacheLoadCallback<GubaUserStateResp> callback) {
            super(callback);
        }

        @Override
        protected GubaUserStateResp onGetCache() {
            GubaUserStateResp cache =  CommonCache
                    .where(USER_STATE_CACHE_KEY)
                    .key(AccountManager.accountInfo.getUID())
                    .version(USER_STATE_CACHE_VERSION)
                    .get(GubaUserStateResp.class);
            //缓存为 null 时重新请求并更新缓存
            if (cache == null){
                // A cache miss starts a network request, and a successful reply also fills the
                // cache. Null is still returned to the loader.
                mGubaUserStateModel.request();
            }
            return cache;
        }
    }
}
