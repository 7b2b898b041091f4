/*
 * Explore screen that holds an AdeptFragment and a GubaFriendsFragment inside a pull-to-refresh
 * scroll view, plus a login banner for signed-out users. A pull, or the error view's retry, calls
 * refresh, which asks both fragments to reload and ends the refresh animation after three seconds.
 * A local broadcast on ADEPTCOMPLETEDACTIOM with iscomplete set to 1 can end it sooner and hides
 * the error view. The receiver is registered in onResume and unregistered in onPause, so it
 * listens only while the screen is in front.
 */
package com.elveza.android.gubainfo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.AdeptFragment;
import com.elveza.android.gubainfo.fragment.GubaFriendsFragment;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.ExploreScrollView;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.lib.router.Router;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtils;

/**
 * 探索Activity
 */
public class ExploreActivity extends HttpListenerActivity{

	/**
	 * Action of the local broadcast this screen listens for to end a refresh; it is public, so a
	 * sender can use the same value.
	 */
	public final static String ADEPTCOMPLETEDACTIOM = "com.elveza.android.adept.ADEPTCOMPLETEDACTIOM";

	private GTitleBar mTitleBar;  //标题栏
	private FragmentManager mFragmentManager; //Fragment碎片管理类
	private FragmentTransaction mFragmentTransaction; //Fragment碎片事务类
	private GubaFriendsFragment mGubaFriendsFragment;
	private AdeptFragment mAdeptFragment;

	private RelativeLayout mLoginLayout; //未登录布局
	/**
	 * Created once in onCreate; onResume sets its bottom margin to 50dp when signed out and to 0
	 * when signed in.
	 */
	private RelativeLayout.LayoutParams mLayoutParams;
	private Button mLoginBtn;
	private TextView mLogonTv;

	private ExploreScrollView mRefreshLayout;

	private ErrorLayout errorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gubainfo_explore);

		mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		initview();
	}

	private void initview() {
		mTitleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
		mTitleBar.setSecondToRightButtonVisibility(View.GONE);
		mTitleBar.hideQueryStock();
		mTitleBar.setTitleNameCenter(getString(R.string.ac_explore_title));
		mTitleBar.setActivity(this);
		mLoginLayout = (RelativeLayout) findViewById(R.id.tab_main_no_login);
		mLoginBtn = (Button) findViewById(R.id.tab_main_login_btn);
		mLogonTv = (TextView) findViewById(R.id.tab_main_logon);
		errorLayout = (ErrorLayout) findViewById(R.id.gubainfo_rv_errorlayout);
		mRefreshLayout = (ExploreScrollView) findViewById(R.id.refreshLayout);
		mRefreshLayout.setonRefreshListener(new ExploreScrollView.OnRefreshListener(){

			@Override
			public void onRefresh() {
				refresh();
			}
		});
		errorLayout.setVisibility(View.GONE);
		mFragmentManager = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();
		mAdeptFragment = new AdeptFragment();
		mFragmentTransaction.add(R.id.explore_adept, mAdeptFragment, "mAdeptAndFriendFragment");
		mGubaFriendsFragment = new GubaFriendsFragment();
		mFragmentTransaction.add(R.id.recommend_friend, mGubaFriendsFragment, "mGubaFriendsFragment");

		// Both fragments are added in one transaction, which commits even if state has already
		// been saved.
		mFragmentTransaction.commitAllowingStateLoss();
		initErrorLayoutClick();
		initLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Login state is checked on every resume, so the banner shows or hides to match the
		// current account state.
		if(!isLogin()){
			mLayoutParams.bottomMargin = ScreenUtils.dpToPx(50.0F);
			mLoginLayout.setVisibility(View.VISIBLE);
		}else{
			mLayoutParams.bottomMargin = ScreenUtils.dpToPx(0.0F);
			mLoginLayout.setVisibility(View.GONE);
		}
		// A new filter is built on each resume; this registration is paired with the unregister in
		// onPause.
		IntentFilter mFilter = new IntentFilter(ADEPTCOMPLETEDACTIOM);
		LocalBroadcastUtil.registerReceiver(this, receiver, mFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any running refresh animation when the screen leaves the foreground.
		mRefreshLayout.onRefreshComplete();
		LocalBroadcastUtil.unregisterReceiver(this, receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRefreshLayout.onRefreshComplete();
		LocalBroadcastUtil.unregisterReceiver(this, receiver);
	}

	private void refresh(){
		// When offline, the error view is shown in place of the scroll view; the fragment refresh
		// calls below still run.
		if(!NetworkUtil.isConnectedWithAppContext()){
			mRefreshLayout.onRefreshComplete();
			errorLayout.setVisibility(View.VISIBLE);
			mRefreshLayout.setVisibility(View.GONE);
			errorLayout.showNetError();
		}
		mAdeptFragment.refresh();
		mGubaFriendsFragment.refresh();
		// The animation ends after 3000 ms even if no completion broadcast arrives.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mRefreshLayout.onRefreshComplete();
			}
		},3000);
	}

	private void initErrorLayoutClick(){
		errorLayout.setOnBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				errorLayout.setVisibility(View.GONE);
				mRefreshLayout.setVisibility(View.VISIBLE);
				mRefreshLayout.isRefreshing();
				refresh();
			}
		});
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the registered action is acted on; an iscomplete extra other than 1, or none at
			// all (read as 0), leaves the refresh running until the timeout.
			if(intent != null && intent.getAction().equals(ADEPTCOMPLETEDACTIOM)){
				int isComplete = intent.getIntExtra("iscomplete",0);
				if(isComplete == 1){
					mRefreshLayout.onRefreshComplete();
					errorLayout.setVisibility(View.GONE);
				}
			}
		}
	};

	private void initLogin(){
		// 登录逻辑
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login and register both go to the account/login route; register differs only by
				// the boolean "register" extra.
				Router.newBuilder("account", "login")
						.navigate(ExploreActivity.this);
			}
		});
		// 注册逻辑
		mLogonTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Router.newBuilder("account", "login")
						.with("register",true)
						.navigate(ExploreActivity.this);
			}
		});
	}
}
