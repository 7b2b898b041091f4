/*
 * Keeps one toggleable state of type B for each string key and shares it across every view bound
 * to that key. Each bound view's Builder goes into a weak map. A click reads the current state,
 * runs callbacks and login checks, then asks the subclass to build a network request. Results come
 * back through EventBus and are matched by request id. Subclasses supply caching, request building
 * and rendering. The base decides whether state changes at send time or after a successful
 * response, and pushes the new state to every view with the same key and id type.
 */
package com.elveza.android.gubainfo.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.StateViewUpdater;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 状态的管理类
 */
public abstract class BaseStateManger<B, T extends BaseStateManger.Builder> {
    /**
     * Maps request id to the builder that issued it. sendRequest fills it, and onEvent reads and
     * then removes the entry.
     */
    protected SparseArray<T> stateRequestId;
    /**
     * Keys are the bound views, held weakly. The builder value reaches its view only through a
     * WeakReference, so it does not keep its own key alive.
     */
    protected WeakHashMap<View, T> stateRegisterWeakHashMap;
    /**
     * Subclasses set this once their data has loaded. Until then, every click calls initData
     * first.
     */
    public boolean init = false;
    /**
     * Flag that subclasses use to avoid starting a second load while one is in flight.
     */
    public boolean isLoadData = false;

    public BaseStateManger() {
        // This registration is what lets onEvent receive ResultPoster events.
        EventBus.getDefault().register(this);
        stateRequestId = new SparseArray<T>();
        stateRegisterWeakHashMap = new WeakHashMap<View, T>();
    }

    /**
     * 数据的初始化
     */
    protected abstract void initData();

    /**
     * 状态的取反
     */
    protected abstract B changeState(B statue);

    /**
     * 获取初始状态
     */
    public abstract B getStateByKey(T stateKey);

    /**
     * 更新缓存状态
     */
    protected abstract void updateStateCache(T t);

    /**
     * 生成请求
     */
    protected abstract EMRequest buildRequest(T t);

    /**
     * 设置View的状态
     */
    protected abstract void setView(T t);

    /**
     * 更新所有其他数据
     */
    protected abstract void updateAllOtherData(T t);

    /**
     * 绑定按钮
     */
    protected void bindStateButton(final T builder) {
        // Returns without registering anything when there is no live view or the key is empty.
        if (builder == null || builder.clickView == null ||
                builder.clickView.get() == null || TextUtils.isEmpty(builder.stateKey))
            return;
        View view = builder.clickView.get();
        //状态注册过
        stateRegisterWeakHashMap.put(view, builder);
        // An explicit StateViewUpdater takes precedence over setView for the first render.
        if (builder.stateViewUpdateCallback != null && null != builder.stateViewUpdateCallback.get()) {
            builder.stateViewUpdateCallback.get().updateStateView(getStateByKey(builder));
        } else {
            setView(builder);
        }

        //如果需要添加监听事件的话
        if (builder.isNeedOnClick) {
            builder.clickView.get().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Blocks repeated taps on this view for 500 ms.
                    ViewClickUtil.disableClickTemporarily(v,500);
                    // Triggers the subclass's data load lazily on the first click. The state read
                    // on the next line is whatever getStateByKey returns at that moment.
                    if (!init) {
                        initData();
                    }
                    // Captured before toggling. Callbacks receive changeState(state), which is the
                    // state after the click, for example false becomes true.
                    final B state = getStateByKey(builder);
                    //点击事件
                    if (builder.clickCallBack != null && builder.clickCallBack.get() != null) {
                        // Runs on every click, fake ones included, and before any login check.
                        builder.clickCallBack.get().click(v, changeState(state));
                    }
                    //需要弹出登录框的情况
                    if (builder.needDialog & !builder.isFake) {
                        if (null == builder.activity) return;
                        final Activity activity = builder.activity.get();
                        // If the activity is not a BaseActivity, control falls through. Because
                        // needDialog is true, the next branch is skipped as well, so nothing is
                        // sent.
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).openLoginDialog(new RouteCallback() {
                                @Override
                                public void callBack(Bundle args) {
                                    if (builder.afterLoginCallBack != null && builder.afterLoginCallBack.get() != null) {
                                        builder.afterLoginCallBack.get().click(v, changeState(state));
                                    }
                                    sendRequest(builder);
                                }
                            });
                            // Returning here keeps the click out of the no-dialog branch below.
                            return;
                        }
                    }
                    //不弹登录框的情况,需要已登录
                    if (!builder.needDialog && !builder.isFake) {
                        // Stops here if the user is not logged in, so neither the callback nor the
                        // request runs.
                        if (!CfhViewUtils.ensureLoggedIn(AppContextHolder.getContext()))
                            return;
                        if (builder.afterLoginCallBack != null && builder.afterLoginCallBack.get() != null) {
                            builder.afterLoginCallBack.get().click(v, changeState(state));
                        }
                        // For fake builders neither branch runs, so only clickCallBack fires and
                        // the state never changes.
                        sendRequest(builder);
                    }
                }
            });
        }
        //配置本地数据更新
        updateAllOtherData(builder);
    }

    /**
     * 收到请求响应
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ResultPoster resultPoster) {
        // Every ResultPoster on the bus reaches this subscriber, so results for ids this manager
        // did not issue are ignored.
        if (null == stateRequestId.get(resultPoster.requestId, null)) return;
        stateRequestResponse(resultPoster);
        //移除
        stateRequestId.remove(resultPoster.requestId);
    }

    /**
     * Changes state only for builders with isNeedUpdateAfterNet and only on success. Builders
     * without it were already updated in sendRequest. The toast is shown for both success and
     * failure.
     */
    protected void stateRequestResponse(ResultPoster resultPoster) {
        //请求成功并且请求时携带的数据不为空
        if (resultPoster.success && stateRequestId.get(resultPoster.requestId) != null) {
            //需要请求后更新数据
            if (stateRequestId.get(resultPoster.requestId).isNeedUpdateAfterNet) {
                updateAllState(stateRequestId.get(resultPoster.requestId));
            }
        }
        toastContent(resultPoster);
    }

    protected void toastContent(ResultPoster resultPoster) {
        // Default message is resultPoster.msg. Subclasses may override this.
        EMToast.fastShow(resultPoster.msg);
    }

    /**
     * 发送请求
     */
    public void sendRequest(T builder) {
        // The request is built before any immediate update because buildRequest may read the
        // current state to choose its action, as BlackStateManager does. Toggling first would
        // invert that choice.
        EMRequest request = buildRequest(builder);
        if (!builder.isNeedUpdateAfterNet) {
            //不需要等待请求结果时立即更新
            updateAllState(builder);
        }
        stateRequestId.put(request.requestId, builder);
    }

    /**
     * 在更新 点击时需要更新icon
     */
    protected void updateAllState(T t) {
        //缓存
        updateStateCache(t);
        // Read again after updateStateCache, so this is the new state.
        B b = getStateByKey(t);
        // The triggering builder is updated directly, which also covers builders that were never
        // registered, such as ones with a null view.
        if (t.stateViewUpdateCallback != null) {
            if (t.stateViewUpdateCallback.get() != null) {
                //点击View，如果有更新，需要调用View的更新方法
                t.stateViewUpdateCallback.get().updateStateView(b);
            }
        }
        //更新所有注册了相同key的View
        for (Map.Entry<View, T> entry : stateRegisterWeakHashMap.entrySet()) {
            // A match needs both the same stateKey and the same idType.
            if (isEqualsKey(entry.getValue(),t)) {
                if (null == entry.getKey()) continue;
                if (entry.getValue().stateViewUpdateCallback != null
                        && entry.getValue().stateViewUpdateCallback.get() != null) {
                    //更新状态
                    entry.getValue().stateViewUpdateCallback.get().updateStateView(b);
                } else {
                    setView(entry.getValue());
                }
            }
        }
        //更新其他数据
        updateAllOtherData(t);
    }

    /**
     * Empty keys never match, not even each other. For example, key "a" with idType -1 against key
     * "a" with idType 2 gives false.
     */
    protected boolean isEqualsKey(T t1, T t2) {
        if (t1 == null || t2 == null ||
                TextUtils.isEmpty(t1.stateKey) || TextUtils.isEmpty(t2.stateKey))
            return false;

        return t1.stateKey.equals(t2.stateKey) && t1.idType == t2.idType;
    }

    /**
     * Builder类，用来传递参数,职责是设置参数，做一部分参数规整，取值
     */
    public static class Builder {
        /**
         * The default of -1 only matters as part of the match in isEqualsKey.
         */
        protected int idType = -1;
        protected boolean needDialog = false;
        /**
         * When true, a click only fires clickCallBack: no login check, no request and no state
         * change.
         */
        protected boolean isFake = false;
        /**
         * True means state changes after a successful response. False means it changes as soon as
         * the request is sent.
         */
        protected boolean isNeedUpdateAfterNet = true;
        protected boolean isNeedOnClick = true;
        protected boolean isAsParam = false;
        protected WeakReference<Activity> activity;
        protected WeakReference<View> clickView;
        protected WeakReference<ActionEventCallBack> afterLoginCallBack;
        protected WeakReference<ActionEventCallBack> clickCallBack;
        protected WeakReference<StateViewUpdater> stateViewUpdateCallback;
        protected String stateKey;

        /**
         * A null view leaves clickView null. The callback setters then do nothing and
         * bindStateButton returns early, so such builders only serve as arguments to
         * updateAllState.
         */
        public Builder(View clickView, String stateKey) {
            if (clickView != null) {
                this.clickView = new WeakReference<>(clickView);
            }
            this.stateKey = stateKey;
        }

        public Builder setId(String stateKey) {
            this.stateKey = stateKey;
            return this;
        }

        /**
         * The callback is stored only while the view is alive. The view tag holds it strongly,
         * which keeps the weakly referenced callback alive as long as the view.
         */
        public Builder setStateViewUpdateCallback(StateViewUpdater callback) {
            if (clickView == null) {
                return this;
            }
            View view = clickView.get();
            if (view != null) {
                stateViewUpdateCallback = new WeakReference<>(callback);
                view.setTag(R.id.state_update_view_callback, callback);
            }
            return this;
        }

        public Builder setClickCallBack(ActionEventCallBack callBack) {
            if (clickView == null) {
                return this;
            }
            View view = clickView.get();

            if (view != null) {
                clickCallBack = new WeakReference<>(callBack);
                view.setTag(R.id.click_action_callback, callBack);
            }
            return this;
        }

        public Builder setAfterLoginCallBack(ActionEventCallBack callBack) {
            if (clickView == null) {
                return this;
            }
            View view = clickView.get();
            if (view != null) {
                afterLoginCallBack = new WeakReference<>(callBack);
                view.setTag(R.id.after_login_action_callback, callBack);
            }
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = new WeakReference<>(activity);
            return this;
        }

        public Builder setNeedDialog(boolean needDialog) {
            this.needDialog = needDialog;
            return this;
        }

        public Builder setIsFake(boolean isFake) {
            this.isFake = isFake;
            return this;
        }

        public Builder setIsNeedUpdateAfterNet(boolean isNeedUpdateAfterNet) {
            this.isNeedUpdateAfterNet = isNeedUpdateAfterNet;
            return this;
        }

        public Builder setIdType(int idType) {
            this.idType = idType;
            return this;
        }

        public Builder setIsNeedOnClick(boolean isNeedOnClick) {
            this.isNeedOnClick = isNeedOnClick;
            return this;
        }

        public Builder setIsAsParam(boolean isAsParam) {
            this.isAsParam = isAsParam;
            return this;
        }

        /**
         * 将按钮绑定到状态管理器
         */
        public void build(BaseStateManger manger) {
            // Binding happens through the manager, which registers the view and installs the click
            // listener.
            manger.bindStateButton(this);
        }
    }
}
