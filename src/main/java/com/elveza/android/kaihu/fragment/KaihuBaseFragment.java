/*
 * Provides the shared base for the screens of a multi-step flow that share one fragment container.
 * Each subclass supplies a layout id and initView; this class inflates the layout, looks up
 * optional common views by id, and wires a title bar, an advert strip, a loading dialog and a
 * lazily inflated network-error view. Results arrive over EventBus between onAttach and onDestroy.
 * onEvent sends successful KaihuResultEvents to complete, and failures to error after closing the
 * loading dialog. Navigation goes through showOrCreateFragment, which records the target tag
 * before delegating to FragmentHelper.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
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
import com.elveza.android.kaihu.activity.KaihuBaseActivity;
import com.elveza.android.kaihu.ui.KaihuAdView;
import com.elveza.android.common.view.LoadingDialog;
import com.elveza.android.kaihu.ui.TitleBarView;
import com.elveza.android.kaihu.util.FragmentTagHolder;
import com.elveza.android.kaihu.util.KaihuUtils;
import com.elveza.android.util.FragmentHelper;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.kaihu.R;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.net.KaihuApiService;
import com.elveza.server.kaihu.api.KaihuApiFactory;
import com.elveza.server.kaihu.event.KaihuResultEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * A layout need not contain any of the common ids: each lookup in onViewCreated may return null,
 * and most helpers below check for null before touching the view.
 */
public abstract class KaihuBaseFragment extends BaseFragment {
    protected KaihuApiService mKaihuApi;
    protected Context mContext;
    protected String mBaseUrl;
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name rather than
     * this base class's.
     */
    protected String mLogTag = this.getClass().getSimpleName();
    protected Button mNextButton;
    protected View mParentView;
    protected TitleBarView mTitleBarView;
    protected KaihuAdView mAdView;

    protected LoadingDialog mLoadingDialog;
    protected ProgressBar mProgressBar;
    /**
     * Placeholder for the error view; networkErrorView stays null until the first
     * showNetworkErrorView inflates it, after which only its visibility is toggled.
     */
    private ViewStub netErrorViewStub;
    private View networkErrorView;
    private ArrayList<Fragment> mFragmentList;
    private View mProcessAdLayout;

    /**
     * 进入动画结束后调用
     */
    protected void onAnimationLoaded() {
    }

    /**
     * Failure hook, empty by default; onEvent calls it only after the loading dialog has been
     * dismissed.
     */
    protected void error(KaihuResultEvent event) {

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        // Paired with unregister in onDestroy, so the instance keeps receiving events while its
        // view is destroyed and recreated.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mParentView = inflater.inflate(getLayoutId(), container, false);
        mKaihuApi = KaihuApiFactory.getApi();
        mBaseUrl = TradeGlobalConfigManager.getInstance().kaihuBaseUrl;
        mFragmentList = new ArrayList<>();
        // Guarantees a trailing slash so relative paths can be appended directly; for example, a
        // base of "api" becomes "api/", while "api/" is kept as is.
        if (!mBaseUrl.endsWith("/")) {
            mBaseUrl += "/";
        }
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = (ProgressBar) mParentView.findViewById(R.id.progress_bar);
        mTitleBarView = (TitleBarView) mParentView.findViewById(R.id.title_bar_layout);
        netErrorViewStub = (ViewStub) mParentView.findViewById(R.id.network_error_layout);
        mNextButton = (Button) mParentView.findViewById(R.id.button_kaihu_next);
        mAdView = (KaihuAdView) mParentView.findViewById(R.id.view_kaihu_process_ad);
        ImageView processAdClose = (ImageView) mParentView.findViewById(R.id.image_kaihu_process_ad_close);
        mProcessAdLayout = mParentView.findViewById(R.id.layout_kaihu_process_ad);
        // The close icon hides the whole advert layout, not just the advert view.
        if (processAdClose != null) {
            processAdClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mProcessAdLayout != null)
                        mProcessAdLayout.setVisibility(View.GONE);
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
            // Without a slot the advert layout is hidden at once; with a slot whose items are
            // empty, the onEmpty listener hides it.
            final HomeConfigManager.AdSlot data = HomeConfigManager.getInstance().getSlot(0, 3);
            if (data != null) {
                ArrayList<TradeHomePageAdItem> list = data.items;
                mAdView.setData(list);
            } else {
                mProcessAdLayout.setVisibility(View.GONE);
            }
        }
        // The back key can cancel the dialog, but touches outside it cannot.
        mLoadingDialog = new LoadingDialog(mContext);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setContentView(R.layout.dialog_kaihu_loding);
        // A clickable root consumes touches, so taps on empty areas do not reach views lying
        // underneath it.
        mParentView.setClickable(true);
        // Runs last so subclasses find every common view and the dialog already set up.
        initView();
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int animResId) {
        Animation animation = null;
        // Only entering transitions with a real resource get an animation; exits and an animResId
        // of 0 return null, so onAnimationLoaded is not called for them.
        if (enter && animResId != 0) {
            try {
                animation = AnimationUtils.loadAnimation(getActivity(), animResId);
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
                // If the animation cannot be loaded the error is only printed, and the enter hook
                // may never fire.
                e.printStackTrace();
            }

        }
        return animation;
    }

    /**
     * EventBus delivers each posted KaihuResultEvent to every registered instance through this
     * method name. The success path leaves the loading dialog open, so complete must close it.
     */
    public void onEvent(KaihuResultEvent event) {
        if (event != null) {
            if (event.success) {
                complete(event);
            } else {
                hideLoadingDialog();
                error(event);
            }
        }
    }

    protected abstract void complete(KaihuResultEvent event);

    /**
     * A status of -2 always returns false and shows a message; code 401 also opens HomeFragment
     * first. Any other status returns true, showing event.msg only when showError is set. For
     * example, status -2 with code 401 opens HomeFragment and returns false; status 0 with
     * showError false shows nothing and returns true.
     */
    protected boolean checkNetError(KaihuResultEvent event, boolean showError) {
        if (event.status == -2) {
            if (event.code == 401) {//登录过期 重新登录
                openFragment(HomeFragment.class);
                KaihuUtils.showMessage(mContext, "登录已过期，请重新登录");
            } else {
                KaihuUtils.showMessage(mContext, "网络连接失败");
            }
            return false;
        }
        if (showError) {
            KaihuUtils.showMessage(mContext, event.msg);
        }
        return true;
    }

    /**
     * Same check, always showing event.msg when the status is not -2.
     */
    protected boolean checkNetError(KaihuResultEvent event) {
        return checkNetError(event, true);
    }

    protected abstract int getLayoutId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onDetach matches the registration in onAttach for the
        // fragment's whole lifetime.
        EventBus.getDefault().unregister(this);
    }


    protected abstract void initView();


    public void setTitleBarText(String titleText) {
        if (mTitleBarView != null && titleText != null) {
            mTitleBarView.setTitle(titleText);
        }
    }

    /**
     * A null listener is replaced by one that hides the keyboard and pops the back stack
     * immediately. The keyboard is also hidden right away.
     */
    public void setLeftAsBack(@Nullable View.OnClickListener listener) {
        if (mTitleBarView != null) {
            if (listener == null) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideSoftInput();
                        getFragmentManager().popBackStackImmediate();
                    }
                };
            }
            mTitleBarView.setNavigationClickListener(listener);
            hideSoftInput();
        }
    }

    /**
     * Returns true only when a back-stack entry was popped, so a caller can handle the back press
     * itself on false.
     */
    public boolean onBackPressed() {
        com.soltetra.a.d.a("onFragmentBackPressed");
        return getFragmentManager().popBackStackImmediate();
    }

    /**
     * The tag is the class's simple name, the same string stored as the current tag.
     */
    public void openFragment(Class<? extends Fragment> clazz) {
        showOrCreateFragment(R.id.kaihu_fragment_container, clazz, clazz.getSimpleName(), R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
    }

    /**
     * Arguments are merged: a fragment that already has a Bundle gets the new keys added, and
     * same-named keys are overwritten; otherwise the given Bundle becomes its arguments.
     */
    protected void openFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        Fragment fragment = showOrCreateFragment(R.id.kaihu_fragment_container, clazz, clazz.getSimpleName(),
                R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
        Bundle origBundle = fragment.getArguments();
        if (origBundle == null) {
            fragment.setArguments(bundle);
        } else {
            origBundle.putAll(bundle);
        }
    }

    /**
     * Uses the mirrored slide animations so going back reads as moving left-to-right.
     */
    protected void backToFragment(Class<? extends Fragment> clazz) {
        showOrCreateFragment(R.id.kaihu_fragment_container, clazz, clazz.getSimpleName(), R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
    }

    /**
     * Order matters: the keyboard is hidden and the tag is recorded, both statically in
     * FragmentTagHolder and on a KaihuBaseActivity host, before the transaction is started.
     */
    public Fragment showOrCreateFragment(int viewById, Class<? extends Fragment> clazz, String TAG, int enterAnim, int exitAnim) {
        hideSoftInput();
        Log.d(mLogTag, "当前打开界面:" + TAG);
        FragmentTagHolder.currentTag = TAG;
        if (getActivity() instanceof KaihuBaseActivity) {
            ((KaihuBaseActivity) getActivity()).currentFragmentTag = TAG;
        }
        return FragmentHelper.showOrCreateFragment(getFragmentManager(), viewById, clazz, TAG, enterAnim, exitAnim, true);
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
        // The isShowing check keeps dismiss from being called on a dialog that is not on screen.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    /**
     * errorText is applied only on the first call, when the stub is inflated; later calls only
     * make the view visible again. For example, a first call with "A" then a call with "B" still
     * shows "A". An empty text keeps the layout's own text.
     */
    public void showNetworkErrorView(String errorText) {
        hideProgressBar();
        if (netErrorViewStub != null) {
            if (networkErrorView != null) {
                networkErrorView.setVisibility(View.VISIBLE);
            } else {
                networkErrorView = netErrorViewStub.inflate();
                ImageView imageView = (ImageView) networkErrorView.findViewById(R.id.network_error_image);
                TextView textView = (TextView) networkErrorView.findViewById(R.id.network_error_text);
                if (!TextUtils.isEmpty(errorText)) {
                    textView.setText(errorText);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The retry tap does nothing while the network is unavailable; otherwise
                        // it swaps the error view for the progress bar and calls loadData.
                        if (networkErrorView != null && KaihuUtils.isNetworkAvailable(mContext)) {
                            networkErrorView.setVisibility(View.GONE);
                            showProgressBar();
                            loadData();

                        }
                    }
                });


            }

        }
    }

    protected void hideNetworkErrorView() {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Retry hook, empty by default; the error view's image calls it after the network comes back.
     */
    protected void loadData() {

    }

    /**
     * 打开SoftInput
     */
    protected void showSoftInput() {
        // Targets whichever view in the host activity currently has focus, with no flags.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(getActivity().getCurrentFocus(), 0);
    }

    /**
     * 关闭SoftInput
     */
    protected void hideSoftInput() {
        // Flags 0 hides the keyboard whether it was shown implicitly or explicitly. Nothing is
        // done when the fragment is detached or nothing has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    0);
        }

    }

    /**
     * Writes one field per line under this fragment's log tag, for debugging event contents.
     */
    protected void printEvent(KaihuResultEvent event) {
        Logger3.log(mLogTag, "type:" + event.type
                + "\nstatus:" + event.status
                + "\ncode:" + event.code
                + "\nmsg:" + event.msg
                + "\next:" + event.ext);
    }


}
