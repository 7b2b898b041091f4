/*
 * Dispatches each EventBus `NetworkEvent` to registered models until one claims it, and cancels
 * all their requests on demand. Construction registers with EventBus, and `destroy` must be called
 * to unregister.
 */
package com.elveza.android.gubainfo.refactornew.model;

import com.elveza.android.network.connect.NetworkEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//1.处理 网络请求 取消
//2.处理 eventBus注册与响应
public class ReqModelManager {

    /**
     * A copy-on-write list, so models can be added or removed while an event is being dispatched.
     */
    private List<IModel> mReqModelList = new CopyOnWriteArrayList<>();

    public ReqModelManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * `POSTING` runs dispatch on the thread that posted the event, which is why `ListModel` moves
     * its work to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onEvent(NetworkEvent event) {
        for (IModel model : mReqModelList) {
            if (model != null) {
                // Only the first model that claims the event sees it.
                if (model.handleEvent(event)) {
                    break;
                }
            }
        }
    }

    /**
     * 新增model
     */
    public final void registerModel(IModel model) {
        // Duplicates are skipped here but not in `registerModels`, where a model added twice is
        // offered each event twice.
        if (!mReqModelList.contains(model)) {
            mReqModelList.add(model);
        }
    }

    /**
     * 新增model
     */
    public final void registerModels(List<IModel> models) {
        mReqModelList.addAll(models);
    }

    /**
     * 移除model
     */
    public final void unRegisterModel(IModel model){
        mReqModelList.remove(model);
    }

    /**
     * 释放资源
     */
    public void destroy(){
        // Without this call EventBus keeps a reference to the manager and keeps delivering events
        // to it.
        EventBus.getDefault().unregister(this);
        mReqModelList.clear();
    }

    /**
     * 取消所有请求
     */
    public void cancelAllRequest() {
        for (IModel model : mReqModelList) {
            if (model != null) {
                model.cancelRequest();
            }
        }
    }
}
