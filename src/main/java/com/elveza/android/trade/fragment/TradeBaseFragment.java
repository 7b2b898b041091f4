/*
 * Base fragment for the trading screens, tying lifecycle, networking and dialogs together. A
 * listener object made at construction registers a callback with the shared TradeNetManager when
 * native trading is on, and routes its replies to completed, acceptResponse, exception or
 * businessTimeout, which subclasses override. Requests to refresh or to go invisible are held back
 * until onActivityCreated, then posted to a main-thread handler so the subclass hooks run after
 * views exist. It also gives helpers for progress and message dialogs, for showing, replacing or
 * removing child fragments in one container, and for caching message lists as JSON.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.elveza.storage.cache.DataCache;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.HttpCallback;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Packet2;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.service.trade.event.TradeEvent2;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网上交易模块 基础Fragment
 * 
 */
public class TradeBaseFragment extends TBaseFragment {

    /**
     * Message what-codes for mBaseHandler; each maps to one subclass hook in handleMessage.
     */
    private static final int MSG_REFRESH = 0;

    private static final int MSG_FRAGFENT_INVISIBLE = 1;
    /** 交易标题 */
    public static final String TRADE_TITLE = "TRADE_TITLE";

    public static final String STYLE_MODIFY_ENTRUST = "style_modify_entrust";
    public static final String STYLE_MODIFY_ENTRUST_DATA = "style_modify_entrust_data";
    public Activity mActivity;
    private AlertDialog mDialog;
    /** 普通进度条 */
    protected ProgressDialogFragment mProgressDialog;
    /** 下拉刷新 */
    protected EMPtrLayout mPtrLayout;
    /** ScrollView */
    protected ScrollView mScrollView;
    /** 跟布局 */
    protected View mRootView;
    /**
     * Uses the runtime class, so each subclass logs under its own simple name.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Subclasses may set this to false to make isNativeTrade return false whatever the global
     * config says.
     */
    protected boolean isOpenNativeTrade = true;
    /**
     * 视图初始化完成前计数为1，期间的刷新与不可见调用延后到onActivityCreated执行
     */
    private CountDownLatch mCDL = new CountDownLatch(1);
    /** 是否应该调用刷新 */
    private boolean mShouldInvokeRefresh = false;
    /** 是否应该调用fragment deactive */
    private boolean mShouldInvokeFragmentInvisible = false;
    /** fragment 是否可用 */
    private boolean mActiveFlag = true;

    /**
     * Bound to the main looper, so refreshBlocked and fragmentInvisibleBlocked run on the UI
     * thread even when refresh or fragmentInvisible are called from another thread; onDestroy
     * clears its queued messages.
     */
    private Handler mBaseHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    refreshBlocked();
                    break;
                case MSG_FRAGFENT_INVISIBLE:
                    fragmentInvisibleBlocked();
                    break;
                default:
                    break;
            }
        }

    };

    /** 登录超时时关闭所在Activity */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        // Finishes the host activity only for the "message_login_timeout" action and only while an
        // activity is attached.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "message_login_timeout".equals(intent.getAction())
                    && TradeBaseFragment.this.mActivity != null) {
                TradeBaseFragment.this.mActivity.finish();
            }
        }
    };

    public void setmPtrLayout(EMPtrLayout mPtrLayout) {
        this.mPtrLayout = mPtrLayout;
    }

    public void setScrollView(ScrollView scrollView) {
        this.mScrollView = scrollView;
    }

    public boolean ismActiveFlag() {
        return mActiveFlag;
    }

    public void setmActiveFlag(boolean mActiveFlag) {
        this.mActiveFlag = mActiveFlag;
    }

    /** 业务超时处理 */
    public void businessTimeout(int mMsgId, TradeResponseParser tradeResponse) {
        // The progress dialog is hidden first so it does not stay over the screen after a session
        // timeout.
        hideProgressDialog();
        try {
            Intent intent = new Intent("com.elveza.trade.login.outtime.fragment.action");
            intent.putExtra("istimeout", true);
            // Any exception here, including from reading the current user, is caught and printed,
            // so no broadcast is sent in that case.
            intent.putExtra("login_funcid", UserInfo.getInstance().getUser().getUserId());
            LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(),intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造函数，初始化数据
     */
    public TradeBaseFragment() {

        // Field initialisers run before this body, so mSocketManagerInvoker already holds the
        // result of createSocketManagerInvoker; the listener is registered when the fragment is
        // built, not when it is attached, and is removed again in onDestroy.
        if (mSocketManagerInvoker != null) {
            mSocketManagerInvoker.registerListener();
        }
    }

    /** 返回Layout ID (-1表示未设置);返回-1时需覆盖onCreateView生成自己的View */
    protected int getLayoutId() {
        return -1;
    }

    /**
     * 初始化自定布局控件，初始化有-1返回值的layout
     */
    protected void initViewLastChance() {
    }

    /** 返回键的响应返回true表示已拦截这里支持一个fragment内部 */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not applied from
        // the container; mRootView is only set on this branch.
        if (getLayoutId() != -1) {
            mRootView = LayoutInflater.from(mActivity).inflate(getLayoutId(), null);
            return mRootView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for later use by dialogs, inflation and the timeout receiver; it is not cleared on
        // detach.
        mActivity = activity;
    }

    protected void registerEventBus() {
        // EventBus throws if the same object is registered twice, so overriders should not
        // register again after this runs from onCreate.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration and argument parsing happen before super.onCreate, so mNavigatorId is set
        // before any subclass code that runs after super.
        registerEventBus();
        parseArgs();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclasses get their last chance to build views before the latch opens, so deferred
        // refresh work sees the finished views.
        initViewLastChance();
        mCDL.countDown();
        // Only one deferred call is replayed: if both were requested, the refresh runs and the
        // pending invisible call is not.
        if (mShouldInvokeRefresh) {
            // The latch is already zero here, so this call posts MSG_REFRESH instead of setting
            // the flag again.
            refresh();
        } else if (mShouldInvokeFragmentInvisible) {
            fragmentInvisible();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registerEventBus in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        if (mSocketManagerInvoker != null) {
            mSocketManagerInvoker.unregisterListener();
        }

        hideProgressDialog();
        closeDialogIfNeed();
        // Drops pending refresh and invisible messages so no hook runs after the fragment is
        // destroyed.
        mBaseHandler.removeCallbacksAndMessages(null);
    }

    /** 发送交易请求 */
    protected void sendRequest(Packet2 requestPacket) {
        sendRequest(requestPacket, false);
    }

    /** 发送交易请求 */
    protected void sendRequest(Packet2 requestPacket, boolean encryption) {
        // Only forwards; whether the packet is actually sent is decided by the invoker, which
        // drops packets that are not TradeRequestTask or when native trading is off.
        if (mSocketManagerInvoker != null) {
            mSocketManagerInvoker.forwardRequest(requestPacket, encryption);
        }
    }

    protected boolean isNativeTrade() {
        // The device key is the secure Android id encoded with Base64; native trading needs both
        // the global config to allow that key and isOpenNativeTrade to be true.
        String onlyDeviceId = CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes());
        return TradeGlobalConfigManager.getInstance().isNativeTrade(onlyDeviceId) && isOpenNativeTrade;
    }

    /**
     * 刷新界面主入口:作为前端刷新的唯一入口，视图初始化完成后异步调用refreshBlocked
     */
    public void refresh() {
        // A count of 1 means onActivityCreated has not run yet, so the request is only remembered;
        // after that each call posts its own message, so several calls give several refreshBlocked
        // runs.
        if (mCDL.getCount() == 1) {
            mShouldInvokeRefresh = true;
        } else {
            mBaseHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /**
     * 供子类扩展的用来刷新界面定义的一个便于扩展的方法
     */
    protected void refreshBlocked() {

    }

    /**
     * Fragment不可见的入口 作为前端本Fragment对用户不可见的唯一入口</br>
     * 视图初始化完成后异步调用fragmentInvisibleBlocked
     */
    public void fragmentInvisible() {
        // Same deferral as refresh: before view setup the call is stored as a flag, after it each
        // call posts a message.
        if (mCDL.getCount() == 1) {
            mShouldInvokeFragmentInvisible = true;
        } else {
            mBaseHandler.sendEmptyMessage(MSG_FRAGFENT_INVISIBLE);
        }
    }

    /**
     * 取消尚未执行的不可见调用
     */
    public void fragmentVisible() {
        // Only clears the deferred flag; a MSG_FRAGFENT_INVISIBLE already posted still runs.
        mShouldInvokeFragmentInvisible = false;
    }

    /**
     * 本Fragment在用户面前不可见时的回调，供子类扩展
     */
    protected void fragmentInvisibleBlocked() {
    }

    /**
     * 获取是否正在显示正在加载 Dialog
     *
     * @return true 正在显示 Dialog
     */
    public boolean getShowDialog() {
        // True only when the dialog fragment exists, has built its dialog and that dialog is
        // showing.
        if (mProgressDialog != null)
            return mProgressDialog.getDialog() != null && mProgressDialog.getDialog().isShowing();
        else
            return false;
    }

    /**
     * 显示等待 Dialog 默认不可以被取消
     *
     * @param message
     */
    public void showProgressDialog(int message) {
        showProgressDialog(message, false);
    }

    /**
     * 显示等待 Dialog
     *
     * @param message
     * @param cancelable
     */
    public void showProgressDialog(int message, boolean cancelable) {
        try {
            // Skipped when no activity is attached or it is finishing; any exception while
            // creating or showing is swallowed.
            if (mActivity != null && !mActivity.isFinishing()) {
                if (mProgressDialog != null) {
                    // An existing progress dialog is dismissed first, so at most one is held in
                    // mProgressDialog.
                    hideProgressDialog();
                }
                // message is a string resource id resolved through StringResUtil; the dialog is
                // shown in the child fragment manager.
                mProgressDialog = ProgressDialogFragment.newInstanceWithMessage("default", StringResUtil.getString3(message), cancelable);
                mProgressDialog.show(getChildFragmentManager(), null);
            }
        } catch (Exception e) {
            // 可能mActivity不存在
        }
    }

    /**
     * 收起等待 Dialog
     */
    public void hideProgressDialog() {
        try {
            if (mProgressDialog != null) {
                // dismissAllowingStateLoss lets this work after state has been saved, such as
                // during onDestroy; the field is nulled so getShowDialog returns false afterwards.
                mProgressDialog.dismissAllowingStateLoss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * POSTING mode delivers on the thread that posted the event, so onHandleTradeEvent may run off
     * the UI thread; the method is final so subclasses override onHandleTradeEvent instead.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onTradeEvent(TradeEvent2 event) {
        onHandleTradeEvent(event);
    }

    public void onHandleTradeEvent(TradeEvent2 event) {

    }



    /**
     * Lifecycle contract for the network link: registerListener is called from the constructor,
     * forwardRequest from sendRequest, and unregisterListener from onDestroy.
     */
    public interface SocketManagerInvoker {

        void registerListener();

        void forwardRequest(Packet2 requestPacket, boolean encryption);

        void unregisterListener();

    }

    protected void completed(Processor parser) {

    }

    /**
     * Called for each raw reply packet through the callback; the default accepts every packet.
     */
    protected boolean acceptResponse(Packet2 packet) {
        return true;
    }

    protected void exception(Exception e, HttpHandler handler) {

    }

    private SocketManagerInvoker mSocketManagerInvoker = createSocketManagerInvoker();

    /**
     * Called during field initialisation of this base class, before subclass fields are set, so an
     * override must not depend on subclass state.
     */
    protected SocketManagerInvoker createSocketManagerInvoker() {
        return new SocketManagerInvoker() {
            private TradeNetManager tradeNetManager;
            private HttpCallback httpCallback;
            @Override
            public void registerListener() {
                // The callback is created once per invoker and reused; it is only added when
                // native trading is enabled at the moment of registration.
                if (TradeBaseFragment.this.isNativeTrade()) {
                    tradeNetManager = TradeNetManager.getInstance();
                    if (httpCallback == null) {
                        httpCallback = new HttpCallback() {

                            @Override
                            public void setView(Processor parser) {
                                // Only TradeResponseParser results are handled; other parsers and
                                // null are ignored without calling any hook.
                                if (parser != null && parser instanceof TradeResponseParser) {
                                    TradeResponseParser tradeResponseParser = (TradeResponseParser) parser;
                                    short mMsgId = tradeResponseParser.getHeader().getmMsgId();
                                    // -99 表示会话超时
                                    if (tradeResponseParser.getStatus() == -99) {
                                        businessTimeout(mMsgId, tradeResponseParser);
                                    } else {
                                        TradeBaseFragment.this.completed(parser);
                                    }
                                }
                            }

                            @Override
                            public void onError(Exception e, HttpHandler handler) {
                                TradeBaseFragment.this.exception(e, handler);
                            }

                            @Override
                            public boolean setView(Packet2 packet) {
                                return TradeBaseFragment.this.acceptResponse(packet);
                            }
                        };
                    }
                    tradeNetManager.addCallback(httpCallback);
                }
            }

            @Override
            public void forwardRequest(Packet2 requestPacket, boolean encryption) {
                // Packets of other types, or null, are dropped without error; the same callback
                // instance is passed so replies come back through setView.
                if (requestPacket != null && requestPacket instanceof TradeRequestTask) {
                    if (TradeBaseFragment.this.isNativeTrade()) {
                        tradeNetManager.sendPacket((TradeRequestTask) requestPacket, encryption, httpCallback);
                    }
                }
            }

            @Override
            public void unregisterListener() {
                if (TradeBaseFragment.this.isNativeTrade()) {
                    try {
                        // Exceptions while removing the callback are printed and not rethrown, so
                        // onDestroy continues with dialog cleanup.
                        tradeNetManager.removeAllCallbacks(httpCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }


    /**
     * 为导航添加Fragment
     *
     * @param fm                            FragmentManager
     * @param overlayout                    FragmentManagerContainer
     * @param clss                          需要添加的Fragment
     * @param tag                           Tag
     * @param animIn                        字段类型--int，表示一个资源文件。首先会有一个传入此Fragment的动画，例如new_in
     * @param animOut                       字段类型--int，首先会有一个传出此Fragment的动画，例如quoteinfo_out
     * @param isAddBackStack                是否添加到栈中
     * @param argBundle                     Fragment传入的参数
     * @return 添加的Fragment
     */
    public Fragment showOrCreateFragment(FragmentManager fm, int overlayout,
                                                  Class<? extends Fragment> clss, String tag, int animIn, int animOut,
                                                  boolean isAddBackStack, Bundle argBundle) {

        // Fragments are matched through their attached view, so only fragments whose root view
        // currently sits directly in the container with id overlayout are considered.
        List<Fragment> hideFragments = fm.getFragments();
        List<Fragment> fragments = new ArrayList<Fragment>();
        Fragment fragment = null;

        if (hideFragments == null) {
            hideFragments = new ArrayList<Fragment>();
        }
        for (Fragment f : hideFragments) {
            if (f != null && f.getView() != null && f.getView().getParent() != null && ((ViewGroup) f.getView().getParent()).getId() == overlayout) {
                // tag must be non-null here whenever a fragment sits in the container, since
                // equals is called on it; a match needs both the exact class and the same tag.
                if (f.getClass() == clss && tag.equals(f.getTag())) {
                    fragment = f;
                } else {
                    fragments.add(f);
                }
            }
        }

        boolean bAdd = false;
        // With no match a new instance is built from the class name, using argBundle when given;
        // an existing match keeps its old arguments.
        if (fragment == null) {
            bAdd = true;
            if (argBundle == null) {
                fragment = Fragment.instantiate(AppContextHolder.getContext(), clss.getName());
            } else {
                fragment = Fragment.instantiate(AppContextHolder.getContext(), clss.getName(), argBundle);
            }
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Custom animations are applied only when both ids differ from -1, and the same pair is
        // used for pop enter and pop exit.
        if (animIn != -1 && animOut != -1) {
            ft.setCustomAnimations(animIn, animOut, animIn, animOut);
        }
        // Example: container holds A tagged "a" and B tagged "b"; asking for B with "b" hides A
        // and shows B without making a new instance.
        for (Fragment f : fragments) {
            ft.hide(f);
        }
        if (bAdd) {
            ft.add(overlayout, fragment, tag);
        } else {
            ft.show(fragment);
        }

        if (isAddBackStack) {
            ft.addToBackStack(null);
        }
        // Commits allowing state loss, so a call after state is saved still runs but the change
        // may not be restored.
        ft.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * 为导航替换Fragment
     *
     * @param fm                            FragmentManager
     * @param overlayout                    FragmentManagerContainer
     * @param clss                          需要添加的Fragment
     * @param tag                           Tag
     * @param animIn                        字段类型--int，表示一个资源文件。首先会有一个传入此Fragment的动画，例如new_in
     * @param animOut                       字段类型--int，首先会有一个传出此Fragment的动画，例如quoteinfo_out
     * @param isAddBackStack                是否添加到栈中
     * @param argBundle                     Fragment传入的参数
     * @return 添加的Fragment
     */
    public Fragment replaceFragment(FragmentManager fm, int overlayout,
                                             Class<? extends Fragment> clss, String tag, int animIn, int animOut,
                                             boolean isAddBackStack, Bundle argBundle) {

        // A new instance is always created, even when a fragment of this class and tag is already
        // in the container.
        Fragment fragment;
        if (argBundle == null) {
            fragment = Fragment.instantiate(AppContextHolder.getContext(), clss.getName());
        } else {
            fragment = Fragment.instantiate(AppContextHolder.getContext(), clss.getName(), argBundle);
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (animIn != -1 && animOut != -1) {
            ft.setCustomAnimations(animIn, animOut, animIn, animOut);
        }
        // replace removes every fragment in the container before adding the new one, unlike
        // showOrCreateFragment which hides them.
        ft.replace(overlayout, fragment, tag);
        if (isAddBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * 为导航移除Fragment
     *
     * @param fm                            FragmentManager（导航）
     * @param overlayout                    FragmentManagerContainer（导航）
     */
    public void removeAllFragment(FragmentManager fm, int overlayout) {
        FragmentTransaction ft = fm.beginTransaction();
        List<Fragment> hideFragments = fm.getFragments();
        List<Fragment> fragments = new ArrayList<Fragment>();
        if (hideFragments == null) {
            hideFragments = new ArrayList<Fragment>();
        }

        for (Fragment f : hideFragments) {
            // Uses the same view-parent match as showOrCreateFragment; fragments without an
            // attached view are left in place.
            if (f != null && f.getView() != null && f.getView().getParent() != null && ((ViewGroup) f.getView().getParent()).getId() == overlayout) {
                fragments.add(f);
            }
        }
        for (Fragment f : fragments) {
            ft.remove(f);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 数据写入文件
     *
     * @param key
     * @param alerts
     */
    protected void writeData(String key, List<com.elveza.service.trade.bean.Message> alerts) {
        // The list is stored as one JSON string under key, so a later write with the same key
        // overwrites it.
        String result = JsonUtil2.toJson(alerts);
        try {
            DataCache mCache = new DataCache(AppContextHolder.getContext());
            mCache.put(key, result);
            // The cache is closed after each write; exceptions from opening, writing or closing
            // are printed and not rethrown.
            if (!mCache.isClosed()) {
                mCache.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从文件中读取数据
     *
     * @param key
     * @return List<Message>
     */
    protected List<com.elveza.service.trade.bean.Message> readData(String key) {
        String result = null;
        try {
            DataCache mCache = new DataCache(AppContextHolder.getContext());
            // If opening or reading fails, result stays null and is still passed to fromJson
            // below.
            result = mCache.get(key);
            if (!mCache.isClosed()) {
                mCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The TypeToken keeps the generic element type so the JSON is read back as a list of
        // Message objects.
        List<com.elveza.service.trade.bean.Message> messages = (List<com.elveza.service.trade.bean.Message>) JsonUtil2.fromJson(result, new TypeToken<ArrayList<com.elveza.service.trade.bean.Message>>() {
        }.getType());
        return messages;
    }

    /**
     * The fragment's root view; throws when it has none (before onCreateView or after
     * onDestroyView).
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    protected void showToastDialog(String content) {
        // mActivity must be attached here, since its resources supply the dialog title.
        showToastDialog(mActivity.getResources().getString(R.string.trade_dailog_title), content, null, true);
    }

    protected void showToastDialog(String content, DialogInterface.OnDismissListener onDismissListener, boolean cancelable) {
        showToastDialog(mActivity.getResources().getString(R.string.trade_dailog_title), content, onDismissListener, cancelable);
    }

    /**
     * @param title      标题
     * @param content    提示内容
     * @param cancelable 是否可以手动取消
     */
    public void showToastDialog(String title, String content, final DialogInterface.OnDismissListener onDismissListener, boolean cancelable) {
        // Any earlier message dialog is dismissed before a new one replaces it in mDialog.
        DialogUtils.dismissDialogSafely(mActivity, mDialog);
        // A null content is shown as an empty string; the single button just dismisses the dialog,
        // which then fires the dismiss listener.
        mDialog = DialogUtils.createMessageDialog(mActivity, title, content == null ? "" : content,
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The caller's listener is wrapped so a null listener is allowed.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
            }
        });
        mDialog.setCancelable(cancelable);
        // The dialog is not shown while the activity is finishing, but mDialog still holds it.
        if (!mDialog.isShowing() && !mActivity.isFinishing()) {
            DialogUtils.showDialogSafely(mActivity, mDialog);
        }
    }

    /**
     * Called from onDestroy so a message dialog does not outlive the fragment.
     */
    protected void closeDialogIfNeed() {
        DialogUtils.dismissDialogSafely(mActivity, mDialog);
    }

    /**
     * 导航ID，从参数NAVIGATOR_ID中读取
     */
    protected int mNavigatorId = 0;

    /**
     * 解析参数方法
     */
    private void parseArgs() {
        Bundle args = this.getArguments();
        if (args != null) {
            // A missing NAVIGATOR_ID argument leaves mNavigatorId at 0.
            mNavigatorId = args.getInt("NAVIGATOR_ID", 0);
        }
    }
}
