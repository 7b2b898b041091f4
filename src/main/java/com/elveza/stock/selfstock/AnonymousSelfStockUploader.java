/*
 * Uploads local self-stock groups that are not yet synced, for a logged-in user, one batch request
 * at a time, as a singleton that listens on EventBus. upload sends a batch of group ids and
 * remembers the request id. onEvent matches the reply by that id and, on success, broadcasts a
 * refresh and calls upload again until nothing is left. Every end state goes through reset.
 */
package com.elveza.stock.selfstock;

import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.stock.selfstock.request.SelfStockApi;
import com.elveza.stock.selfstock.group.SelfStockJsonParser;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.selfstock.model.TaskResult;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上传匿名自选股
 */

public class AnonymousSelfStockUploader {
    /**
     * Request id of the batch in flight, 0 when idle; a positive value makes upload a no-op, so
     * only one batch is outstanding at a time.
     */
    private int uploadTaskId;
    private static volatile AnonymousSelfStockUploader instance = null;

    public static AnonymousSelfStockUploader getInstance() {
        if(instance == null){
            synchronized (AnonymousSelfStockUploader.class){
                if(instance == null){
                    instance = new AnonymousSelfStockUploader();
                }
            }
        }
        return instance;
    }

    private AnonymousSelfStockUploader(){
        EventBus.getDefault().register(this);
    }

    public void upload() {
        if(uploadTaskId > 0){
            return ;
        }
        if(! AccountManager.isLogin() ){
            reset();
            return;
        }

        List<String> limitList = SelfStockJsonParser.mergeRecentIds(
                SelfStockJsonParser.collectUnsyncedGroupIds(SelfStockManager.getInstance().getAllGroups(true)),
                false, null, null, 10);
        if(limitList == null || limitList.size() < 1){
            //不存在需要上传的自选股
            reset();
            return;
        }
        String localIds = SelfStockJsonParser.joinIds(limitList);
        // The returned requestId is what onEvent compares with the slot of each TaskResult.
        uploadTaskId = SelfStockApi.getInstance().getSelfStocksOnGroupIds(AccountManager.account.getCToken(), AccountManager.account.getUToken(), localIds).requestId;
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final TaskResult result) {
        if (result == null || uploadTaskId != result.getSlot()) {
            return;
        }
        boolean success = (Boolean) result.getExtra();
        if(success){
            uploadTaskId = 0;
            LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent ("SELF_STOCK_REFRESH"));
            upload();
        }else{
            reset();
        }
    }

    /**
     * Unregisters and clears the singleton, so the next getInstance builds and registers a fresh
     * one; syncAnonymousAsync runs even when no instance exists.
     */
    public static void reset(){
        if(instance != null){
            EventBus.getDefault().unregister(instance);
            instance.uploadTaskId = 0;
            instance = null;
        }
        SelfStockManager.getInstance().syncAnonymousAsync();
    }
}
