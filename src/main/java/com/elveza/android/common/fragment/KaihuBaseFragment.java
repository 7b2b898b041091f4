/*
 * Base for the account-opening screens. It inflates the subclass layout, finds the shared views
 * (title bar, progress bar, next button, ad strip and network-error stub), builds a loading dialog
 * and then hands off to initView. Each instance registers on the default EventBus when attached
 * and unregisters in onDestroy, so in between every posted KaihuEvent reaches onEvent. onEvent
 * sends success to complete, and on failure closes the loading dialog before calling error.
 * Navigation goes through showOrCreateFragment, which reuses a fragment found under its class
 * simple name as tag or creates a new one, and records that tag in KaihuDefaults.token.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuDefaults;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.fragment.HomeFragment;
import com.elveza.android.kaihu.ui.FullScreenDialog;
import com.elveza.android.kaihu.ui.KaihuAdView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.event.KaihuEvent;
import com.elveza.server.kaihu.net.KaihuApiImpl;
import com.elveza.server.kaihu.net.KaihuApiService;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class KaihuBaseFragment extends BaseFragment {

    /**
     * Key under which openFragment and backToFragment store the Bundle they pass to a BaseFragment
     * target.
     */
    public static final String KAIHU_PARA_KEY = "kaihu_para_key";

    protected View mParentView;
    protected EMTitleBar mTitleBarView;
    protected ProgressBar mProgressBar;
    protected Button mNextButton;
    protected Activity mActivity;
    protected KaihuAdView mAdView;

    // 基本信息
    protected KaihuApiService mKaihuApi;
    /**
     * Uses the runtime subclass name, so log lines show the concrete screen, not this base class.
     */
    protected String mLogTag = getClass().getSimpleName();

    private View mProcessAdLayout;// 广告区域

    // 加载框
    protected FullScreenDialog mLoadingDialog;
    protected String mBaseUrl;

    /**
     * Inflated on the first showNetworkErrorView call; networkErrorView then holds the inflated
     * view, so later calls only change its visibility.
     */
    private ViewStub netErrorViewStub;
    private View networkErrorView;

    private ArrayList<Fragment> mFragmentList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Context for the dialogs, fragment creation and input-method lookups below.
        mActivity = activity;
        // Paired with the unregister in onDestroy, so events arrive for the whole span from attach
        // to destroy, not only while the view is on screen.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from the subclass through getLayoutId; attachToRoot is false because
        // the framework adds the returned view to the container itself.
        mParentView = inflater.inflate(getLayoutId(), container, false);
        mKaihuApi = KaihuApiImpl.getInstance();
        mBaseUrl = TradeGlobalConfigManager.getInstance().accountApiUrl;
        mFragmentList = new ArrayList<>();

        // A trailing slash is added when missing so relative paths can be appended directly; for
        // example a base ending in "api" becomes "api/".
        if (!mBaseUrl.endsWith("/")) {
            mBaseUrl += "/";
        }

        return mParentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A lookup returns null when the subclass layout lacks that id, and the helpers below
        // check these fields before they use them.
        mProgressBar = (ProgressBar) mParentView.findViewById(R.id.progress_bar);
        mTitleBarView = (EMTitleBar) mParentView.findViewById(R.id.view_title_bar_layout);
        netErrorViewStub = (ViewStub) mParentView.findViewById(R.id.network_error_layout);
        mNextButton = (Button) mParentView.findViewById(R.id.button_kaihu_next);
        mAdView = (KaihuAdView) mParentView.findViewById(R.id.view_kaihu_process_ad);
        ImageView adCloseImage = (ImageView) mParentView.findViewById(R.id.image_kaihu_process_ad_close);
        mProcessAdLayout = mParentView.findViewById(R.id.layout_kaihu_process_ad);
        // Closing the ad hides the whole ad area, not only the ad view.
        if (adCloseImage != null) {
            adCloseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mProcessAdLayout != null) {
                        mProcessAdLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        if (mAdView != null) {
            mAdView.setOnDataEmptyListener(new KaihuAdView.EmptyDataListener() {
                @Override
                public void onEmpty() {
                    mProcessAdLayout.setVisibility(View.GONE);
                }
            });
            // The configured slot supplies the ad items. With no slot the ad area is hidden, and
            // the empty-data callback also hides it when the list turns out empty.
            HomeConfigManager.AdSlot slot = HomeConfigManager.getInstance().getSlot(0, 3);
            if (slot != null) {
                ArrayList<TradeHomePageAdItem> data = slot.items;
                mAdView.setData(data);
            } else {
                mProcessAdLayout.setVisibility(View.GONE);
            }
        }
        // The back key can dismiss the loading dialog but a tap outside it cannot; failure events
        // close it through onEvent.
        mLoadingDialog = new FullScreenDialog(mActivity);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setContentView(R.layout.dialog_kaihu_loding);
        // A clickable root consumes taps on blank areas, so they don't reach views of fragments
        // shown beneath this one.
        mParentView.setClickable(true);
        // Runs last so subclasses can rely on the shared views, the API client, the base URL and
        // the dialog already being set.
        initView();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        // Exit transitions, and enter transitions without an animation resource, get no custom
        // animation, so onAnimationLoaded never fires for them.
        if (!enter) {
            return null;
        }
        if (nextAnim == 0) {
            return null;
        }
        // If loading fails, the exception is printed and null is returned, which also skips
        // onAnimationLoaded.
        try {
            animation = AnimationUtils.loadAnimation(mActivity, nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    onAnimationLoaded();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return animation;
    }

    /**
     * POSTING runs the handler on the posting thread, so complete and error run on whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(KaihuEvent event) {
        if (event == null) {
            return;
        }

        // On success closing the loading dialog is left to complete; on failure it is closed here
        // before error runs.
        if (event.success) {
            complete(event);
        } else {
            hideLoadingDialog();
            error(event);
        }
    }

    /**
     * 检测网络错误，如果不是网络错误，就弹出消息提示
     *
     * @return false 网络错误，否则 true
     */
    protected boolean checkNetError(KaihuEvent event, boolean showMessageDialog) {
        // Status -2 is the network-error case described above. An HTTP 401 means the phone
        // verification timed out, and confirming the alert returns to HomeFragment; any other code
        // shows a generic connection-failure message.
        if (event.status == -2) {
            if (event.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                KaihuDialogs.showAlertDialogWithButton(mActivity, "提示", "手机号码验证已超时，请重新验证", "确定", null, false, new KaihuDialogs.DialogClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog) {
                        openFragment(HomeFragment.class);
                    }
                });
            } else {
                KaihuDialogs.showMessageDialog(mActivity, "网络连接失败");
            }
            return false;
        }

        // Other failures show the server's msg only when asked to, and true is returned either
        // way.
        if (showMessageDialog) {
            KaihuDialogs.showMessageDialog(mActivity, event.msg);
        }

        return true;
    }

    /**
     * Shortcut that always shows the server message for failures that are not network errors.
     */
    protected boolean checkNetError(KaihuEvent event) {
        return checkNetError(event, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onAttach; without it the bus would keep a reference to this
        // fragment and go on delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitleBarText(String title) {
        // A null title is ignored, so the layout's current title stays.
        if (mTitleBarView != null && title != null) {
            mTitleBarView.setTitleText(title);
        }
    }

    /**
     * 设置返回键的功能
     */
    public void setLeftAsBack(@Nullable View.OnClickListener onClick) {
        if (mTitleBarView == null) {
            return;
        }
        // With no listener given, the back action hides the keyboard and pops the back stack at
        // once; when the fragment manager is null the click does nothing.
        if (onClick == null) {
            onClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput();
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStackImmediate();
                    }
                }
            };
        }
        mTitleBarView.setLeftCtvOnClickListener(onClick);
        hideSoftInput();
    }

    /**
     * Returns whether a back-stack entry was popped; with no fragment manager it still returns
     * true, reporting the press as handled.
     */
    public boolean onBackPressed() {
        Logger2.info(mLogTag, "onFragmentBackPressed");
        if (getFragmentManager() != null) {
            return getFragmentManager().popBackStackImmediate();
        } else {
            return true;
        }
    }

    /**
     * fragment:无参数跳转并且返回该跳转界面时的动画为右进左出，默认跳转。
     */
    public void openFragment(Class<? extends Fragment> fragmentClass) {
        // The tag is the class simple name, so an existing fragment of that class is found and
        // reused. Its parameters are cleared so a reused fragment does not see a Bundle left from
        // an earlier open.
        Fragment fragment = showOrCreateFragment(R.id.kaihu_fragment_container, fragmentClass, fragmentClass
                .getSimpleName(), R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).clearParameter();
        }
    }

    /**
     * fragment:带参数跳转并且返回该跳转界面时的动画为右进左出
     */
    protected void openFragment(Class<? extends Fragment> fragmentClass, Bundle para) {
        // Same lookup as the form without a Bundle, but the Bundle is stored under KAIHU_PARA_KEY;
        // targets that are not BaseFragment get no parameters.
        Fragment fragment = showOrCreateFragment(R.id.kaihu_fragment_container, fragmentClass, fragmentClass
                .getSimpleName(), R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setParameter(KAIHU_PARA_KEY, para);
        }
    }

    /**
     * fragment：无参数跳转并且返回该跳转界面时的动画为左进右出
     */
    protected void backToFragment(Class<? extends Fragment> fragmentClass) {
        // Same as openFragment but with left-enter and right-exit animations, for going back to an
        // earlier step.
        Fragment fragment = showOrCreateFragment(R.id.kaihu_fragment_container, fragmentClass, fragmentClass
                .getSimpleName(), R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).clearParameter();
        }
    }

    /**
     * fragment：带参数跳转并且返回该跳转界面时的动画为左进右出
     */
    protected void backToFragment(Class<? extends Fragment> fragmentClass, Bundle para) {
        Fragment fragment = showOrCreateFragment(R.id.kaihu_fragment_container, fragmentClass, fragmentClass
                .getSimpleName(), R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setParameter(KAIHU_PARA_KEY, para);
        }
    }

    /**
     * The keyboard is hidden first so it doesn't stay over the next screen. The tag is written to
     * KaihuDefaults.token even when there is no fragment manager and nothing is shown, in which
     * case null is returned.
     */
    public Fragment showOrCreateFragment(int containerID, Class<? extends Fragment> fragment, String tag, int
            enterAnim, int exitAnim) {
        hideSoftInput();
        Logger2.debug(mLogTag, "当前打开界面:" + tag);
        KaihuDefaults.token = tag;
        if (getFragmentManager() != null) {
            Fragment shown = getFragmentManager().findFragmentByTag(tag);
            if (shown == null) {
                // Fragment.instantiate needs a public no-argument constructor on the target class,
                // and the new instance gets no arguments.
                shown = Fragment.instantiate(mActivity, fragment.getName());
            }
            return FragmentUtils.showFragment(getFragmentManager(), containerID, shown, tag, enterAnim, exitAnim, true);
        } else {
            return null;
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingDialog() {
        DialogUtils.dismissDialog(mLoadingDialog);
    }

    public void showLoadingDialog() {
        DialogUtils.showDialogSafely(mActivity, mLoadingDialog);
    }

    public void showNetworkErrorView(String message) {
        // The message is applied only on the first call, when the stub is inflated; later calls
        // just make the existing view visible again and keep the earlier text.
        hideProgressBar();
        if (netErrorViewStub == null) {
            return;
        }
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.VISIBLE);
        } else {
            networkErrorView = netErrorViewStub.inflate();
            ImageView image = (ImageView) networkErrorView.findViewById(R.id.network_error_image);
            TextView text = (TextView) networkErrorView.findViewById(R.id.network_error_text);
            if (!TextUtils.isEmpty(message)) {
                text.setText(message);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (networkErrorView == null) {
                        return;
                    }

                    // A retry tap acts only when the network is back: it hides the error view,
                    // shows the progress bar and runs loadData again; otherwise the tap is
                    // ignored.
                    if (NetworkUtil.isNetworkAvailable(mActivity)) {
                        networkErrorView.setVisibility(View.GONE);
                        showProgressBar();
                        loadData();
                    }
                }
            });
        }
    }

    protected void hideNetworkErrorView() {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Called at the end of onViewCreated, after the shared views and the dialog exist.
     */
    protected abstract void initView();

    /**
     * 需要联网加载数据的页面请实现此方法
     */
    protected void loadData() {

    }

    /**
     * Receives each successful KaihuEvent the bus delivers while this fragment is registered;
     * nothing here filters events by type.
     */
    protected abstract void complete(KaihuEvent event);

    /**
     * Runs after the loading dialog has been closed; empty by default.
     */
    protected void error(KaihuEvent event) {

    }

    protected abstract int getLayoutId();

    /**
     * 界面动画播放完成后再请求数据之类的操作
     */
    protected void onAnimationLoaded() {

    }

    /**
     * Shows the keyboard for the currently focused view, and does nothing when no input method is
     * active.
     */
    protected void showSoftInput() {
        TradeLog.logInfoDefault("showSoftInput");
        if (mActivity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.showSoftInput(mActivity.getCurrentFocus(), 0);
        }
    }

    protected void hideSoftInput() {
        TradeLog.logInfoDefault("hideSoftInput");
        if (mActivity == null) {
            return;
        }
        //关闭输入法
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            // If no view has focus, there is no window token to pass, and nothing is hidden.
            View v = mActivity.getCurrentFocus();
            if (v != null) {
                // Flags 0 hides the keyboard whether it was shown implicitly or explicitly.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * event must be non-null; every field printed is read without a check. Its data (the user's
     * details) is left out.
     */
    protected void printEvent(KaihuEvent event) {
        // Fields are written one per line, ext last with no newline after it, and logged as one
        // entry.
        StringBuilder builder = new StringBuilder();
        builder.append("type:" + event.type + "\n");
        builder.append("status:" + event.status + "\n");
        builder.append("code:" + event.code + "\n");
        builder.append("msg:" + event.msg + "\n");
        builder.append("ext:" + event.ext);
        Logger3.info(mLogTag, builder.toString());
    }
}
