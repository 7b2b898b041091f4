/*
 * Fetches the user's self-stock group list on refresh and, after a successful sync, starts the
 * anonymous stock upload. refresh sends the request and stores its id in callback. onEvent passes
 * the matching TaskResult, with callback, to SelfStockSyncer.applyResponse.
 * SyncCallback.onSyncResult then releases the singleton.
 */
package com.elveza.stock.selfstock;

import com.elveza.account.AccountManager;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.request.SelfStockApi;
import com.elveza.stock.selfstock.group.SelfStockSyncer;
import com.elveza.stock.selfstock.model.TaskResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自选股分组同步处理
 */

public class SelfStockSyncManager {
    private static volatile SelfStockSyncManager instance = null;
    SyncCallback callback = new SyncCallback();

    public static SelfStockSyncManager getInstance() {
        if(instance == null){
            synchronized (SelfStockSyncManager.class){
                if(instance == null){
                    instance = new SelfStockSyncManager();
                }
            }
        }
        return instance;
    }

    private SelfStockSyncManager(){
        EventBus.getDefault().register(this);
    }

    /**
     * 刷新分组数据信息
     */
    public void refresh(){
        if (AccountManager.isLogin() && StringUtil.isNotBlank(AccountManager.account.getCToken())) {
            callback.requestId = SelfStockApi.getInstance().getGroupBeans(AccountManager.account.getCToken(), AccountManager.account.getUToken(), false).requestId;
        }else{
            // Without a login and a cToken there is nothing to fetch, so the instance unregisters
            // right away.
            release();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final TaskResult result) {
        // Replies to other requests, and events arriving after release has cleared callback, are
        // ignored.
        if (result == null ||  callback == null || result.getSlot() != callback.requestId) {
            return;
        }
        SelfStockSyncer.applyResponse(result, callback);
    }

    public void release(){
        EventBus.getDefault().unregister(this);
        // Clearing the static field makes the next getInstance build and register a new manager.
        instance = null;
        callback = null;
    }

    private class SyncCallback extends SelfStockSyncer{
        @Override
        public void onSyncResult(boolean success) {
            if (success) {
                //网络同步成功后，檢查匿名股票是否需要上传
                AnonymousSelfStockUploader.getInstance().upload();
            }
            SelfStockSyncManager.this.release();
        }
    }
}
