/*
 * Base fragment for the trade screens. It inflates the layout from getLayoutId, registers with
 * EventBus in onCreate and unregisters in onDestroy, and passes each HkTradeEvent to
 * setPageCallback. readyLatch gates refreshData and handleFragmentInvisible: before
 * onActivityCreated has run initView, such calls are only recorded as pending and replayed
 * afterwards. After that, they post message 0 or 1 to a main-thread handler, which runs
 * onDataRefresh or onInvisible. switchFragment shows one tagged child fragment in a container and
 * hides its siblings.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.ProgressDialogFragment;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.TradeLog;
import com.elveza.service.hk.trade.param.HkTradeEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class HkTradeBaseFragment extends BaseFragment{
    /**
     * Runtime simple class name of the concrete subclass, used as the log tag.
     */
    protected String className = getClass().getSimpleName();
    
    protected final String marketCodes = "116,107,105,106";

	protected View rootView;
	public Activity activity;
	protected Context appContext;

	protected ProgressDialogFragment progressDialog;

	protected EMTitleBar titleBar;
	protected RelativeLayout titleContainer;
	protected EMPtrLayout ptrLayout;

	protected AppCompatCheckedTextView checkedTabLeft;
	protected AppCompatCheckedTextView checkedTabRight;

	protected ImageView statusImage;
	protected TextView statusText;
	protected ProgressBar progressBar;

	// counted down once the views are ready; refreshes requested before that are deferred
	protected CountDownLatch readyLatch = new CountDownLatch(1);
	/**
	 * Pending flags recorded while the latch is still closed; if both are set, onActivityCreated
	 * replays only the refresh and the invisible request is dropped.
	 */
	private boolean refreshPending = false;
	private boolean invisiblePending = false;

	protected int navigatorId;

	public void setPtrLayout(EMPtrLayout ptrLayout) {
		this.ptrLayout = ptrLayout;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		rootView = inflater.inflate(getLayoutId(), container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for later use; onActivityCreated reads the application context from it, so it must
		// be set before then.
		this.activity = activity;
	}

	protected abstract int getLayoutId();

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		appContext = activity.getApplicationContext();

		titleBar = (EMTitleBar) rootView.findViewById(R.id.tradeTitleBar);
		// A clickable root consumes touches on empty areas, so they are not passed to views
		// underneath this fragment.
		rootView.setClickable(true);
        initView();
		// Holding the same lock as refreshData means a refresh either arrives before countDown and
		// is seen as pending here, or arrives after and is sent directly; it is never lost or run
		// twice.
		synchronized (readyLatch) {
		readyLatch.countDown();
		if (refreshPending){
			// The count is now 0, so this call posts message 0 instead of setting the flag again.
			refreshData();
		}else if (invisiblePending){
			handleFragmentInvisible();
		}
		}
	}

	protected abstract void initView();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// Arguments are already available in onCreate, so navigatorId is filled before any views
		// exist.
		readNavigatorId();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

    protected void showProgressDialog(int messageId) {
        try {
            // A new dialog is built on every call and replaces the field, so dismissProgressDialog
            // only reaches the most recent one. If building or showing it throws, the exception is
            // ignored and no dialog appears.
            progressDialog = ProgressDialogFragment.newInstance("default",
                    activity.getResources().getString(messageId));
            TradeLog.logDebug(className,"showProgressDialog " + getFragmentManager() + ",child=" + getChildFragmentManager());
            progressDialog.show(getChildFragmentManager(), null);
        } catch (Exception e) {
        }
    }

	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			// Allowing state loss lets the dismissal go through even after the host's state has
			// been saved.
			progressDialog.dismissAllowingStateLoss();
		}
	}

	public void refreshData() {
		synchronized (readyLatch) {
		// A count of 1 means onActivityCreated has not yet counted down, so the refresh is stored
		// rather than run.
		if (readyLatch.getCount() ==1){
			TradeLog.logDebug(className,"hk refresh block start");
			refreshPending = true;
			TradeLog.logDebug(className,"hk refresh block end");
		}else{
			TradeLog.logDebug(className,"hk refresh at once");
			sendMessage(0,null);
		}
		}
	}

	public void handleFragmentInvisible(){
		// Same gate as refreshData: before the views are ready the request is only flagged;
		// afterwards message 1 is posted.
		if (readyLatch.getCount() ==1){
			TradeLog.logDebug(className,"hk fragmentInvisible block start");
			invisiblePending = true;
			TradeLog.logDebug(className,"hk fragmentInvisible block end");
		}else{
			TradeLog.logDebug(className,"hk fragmentInvisible  at once");
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Refresh hook; it always runs on the main thread because it is reached through handler
	 * message 0.
	 */
	protected void onDataRefresh(){};

	protected void onInvisible(){

	};

	protected void loginSuccess() {};

	/**
	 * POSTING delivers on the thread that posted the event, so setPageCallback may run off the
	 * main thread. The method is final, so subclasses react by overriding setPageCallback.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public final void onHkTradeEvent(HkTradeEvent event) {

		setPageCallback(event);
	}

	public void setPageCallback(HkTradeEvent event){
        
    }

    public boolean onBackPressed() {
		return false;
	}

	protected abstract String getTradeAccount();

	private void sendMessage(int what, Object object){
    	Message msg = new Message();
    	msg.what = what;
    	msg.obj = object;
    	handler.sendMessage(msg);
    }
	
	 /**
	  * Bound to the main looper, so onDataRefresh and onInvisible run on the UI thread whichever
	  * thread asked for them; what values other than 0 and 1 are ignored.
	  */
	 private Handler handler = new Handler(Looper.getMainLooper()){
		    @Override
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        switch (msg.what) {
                    case 0:
                            onDataRefresh();
                        break;

                    case 1:
                            onInvisible();
                        break;
                }
		    };
	 };

	/**
	 * 切换fragment
	 * <p>遍历当前container中的fragment，对于class不匹配或者tag不匹配的fragment，{@link FragmentTransaction#hide(Fragment)}掉。
	 * 剩下一个class和tag都匹配的fragment，判断是否创建过，创建过{@link FragmentTransaction#show(Fragment)}；没有创建过{@link FragmentTransaction#add(int, Fragment, String)}
	 *
	 * @param tag 必传，不可为null，并且要和其他的tag区别开
	 * @param enterAnimRes {@link FragmentTransaction#setCustomAnimations(int, int, int, int)}的enterAnim，-1表示不使用动画
	 * @param exitAnimRes {@link FragmentTransaction#setCustomAnimations(int, int, int, int)}的exitAnim，-1表示不使用动画
	 * @return 当前的fragment
	 */
	public Fragment switchFragment(FragmentManager fragmentManager, final int containerViewId, Class<? extends Fragment> clazz, String tag,
								   int enterAnimRes, int exitAnimRes, boolean b, Bundle bundle) {

		// A null list is treated as no existing fragments, so the requested one is created.
		List<Fragment> list = fragmentManager.getFragments();
		if (list == null) {
			list = new ArrayList<Fragment>();
		}

		List<Fragment> removeList = new ArrayList<Fragment>();

		boolean createFragment = true;
		Fragment createdFragment = null;
		for (Fragment fragment : list) {
			// Only fragments whose view sits directly in the container with containerViewId are
			// considered; fragments elsewhere are left untouched.
			if (fragment != null && fragment.getView() != null
					&& fragment.getView().getParent() != null
					&& ((ViewGroup) fragment.getView()
					.getParent()).getId() == containerViewId) {
				// A match needs the exact class, not a subclass, and an equal tag, so tag must not
				// be null. If several fragments match, the last one found is shown, and the
				// earlier matches are neither hidden nor shown.
				if (fragment.getClass() == clazz
						&& tag.equals(fragment.getTag())) {
					createdFragment = fragment;
					createFragment = false;
				} else {
					removeList.add(fragment);
				}
			}
		}
		//没有创建过
		if (createdFragment == null) {
			if (bundle == null) {
				// The bundle is only used for a newly created fragment; a reused fragment keeps
				// the arguments it was created with.
				createdFragment = Fragment.instantiate(AppContextHolder.getContext(), clazz.getName());
			} else {
				createdFragment = Fragment.instantiate(AppContextHolder.getContext(), clazz.getName(), bundle);
			}
		}
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Animations are set only when both ids are given; for example, enter set to a resource
		// and exit -1 means no animation at all.
		if (enterAnimRes != -1 && exitAnimRes != -1) {
			fragmentTransaction.setCustomAnimations(enterAnimRes, exitAnimRes, enterAnimRes, exitAnimRes);
		}

		for (Fragment remove : removeList) {
			// Non-matching siblings are hidden, not removed, so their views and state survive for
			// a later switch back.
			fragmentTransaction.hide(remove);
		}
		if (createFragment) {
			fragmentTransaction.add(containerViewId, createdFragment, tag);
		} else {
			fragmentTransaction.show(createdFragment);
		}

		// With b true the switch goes on the back stack and uses commit, which throws once the
		// host's state is saved. With b false it is not stacked and commits allowing state loss.
		if (b) {
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		} else {
			fragmentTransaction.commitAllowingStateLoss();
		}
		// Commits run asynchronously, so a newly added fragment usually has no view yet when it is
		// returned.
		return createdFragment;
	}

	/**
	 * 从arguments中读取navigator id
	 */
	private void readNavigatorId() {
		// With no arguments, or no NAVIGATOR_ID key, navigatorId stays 0.
		Bundle priceBundle = getArguments();
		if (priceBundle!=null){
			navigatorId = priceBundle.getInt("NAVIGATOR_ID",0);
		}
	}
}
