package com.elveza.android.berlin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.R;
import com.elveza.android.controller.AbsSelfStockFragment;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.info.fragment.SelfInfoFragment;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.msg2.SelfSelectedMsgActivity;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.req.RequestFactory;
import com.elveza.android.network.resp.ResponseParser;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfDDEFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfMoneyFlowFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockHQFragment;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.ToolbarDelegate;
import com.elveza.android.ui.ToolbarGroup;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.LoggerFactory;

/**
 * Hosts the self-stock pages under one title bar; each toolbar position maps to one cached child
 * fragment, switched by hide/show.
 */
public class SelfStockGroupFragment extends TitleBarFragment implements ToolbarDelegate {
	private static Logger2 logger = LoggerFactory.getLogger("SelfStockGroupFragment");

	private static final String[] tabTitles = { "自选股中心", "自选股中心", "自选股中心", "自选股中心", "自选股中心" };

	private ToolbarGroup toolbarGroup;

	/**
	 * One slot per toolbar position 0–5, matching tabLogNames; getFragment fills a slot on first
	 * use.
	 */
	private AbsSelfStockFragment[] fragments = new AbsSelfStockFragment[6];

	byte menuSelect = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment2_selfstock, container,
				false);

		toolbarGroup = (ToolbarGroup) view.findViewById(R.id.toolbar_zixuangu);
		toolbarGroup.setDelegate(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		FragmentManager fragmentManager = getFragmentManager();
		// commitAllowingStateLoss avoids an exception if the host state was already saved, at the
		// cost of losing this change on restore.
		fragmentManager.beginTransaction()
				.replace(R.id.self_fragment_container, getFragment(0))
				.commitAllowingStateLoss();

		// switchFragment hides the page at currentIndex, so this must match the page just shown.
		currentIndex = 0;
		initButtons();
		initTitleBar();
		requestSelfStocks();

	}

	Button pushButton;
	RelativeLayout pushTipLayout;

	private void initButtons() {
		pushButton = (Button) getView().findViewById(R.id.pushTipText);
		pushButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushTipLayout.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setClass(mActivity, SelfSelectedMsgActivity.class);
				// Back state is saved before leaving so the selected tab (topMenuSelect) can be
				// restored on return.
				saveStateAndGoBack();
				startActivity(intent);
			}
		});
		pushButton.setText("您有N条推送");
		pushTipLayout = (RelativeLayout) getView().findViewById(
				R.id.pushTipLayout);

		Button refreshButton = (Button) getView().findViewById(
				R.id.pushTipReload);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushTipLayout.setVisibility(View.GONE);
				refreshPending();
			}
		});
		View closeButton = getView().findViewById(
				R.id.pushTipCloseButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushTipLayout.setVisibility(View.GONE);
			}
		});
		pushTipLayout.setVisibility(View.GONE);
	}

	private TitleBar titleBar;

	private void initTitleBar() {

		titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);

		titleBar.setActivity(mActivity);
		titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventLogger.onEvent(mActivity, "zx.nav.refresh");
				// Uses menuSelect, which can run up to 300 ms ahead of currentIndex while a
				// delayed switch is pending.
				getFragment(menuSelect).sendRequest(true);
			}
		});
		setupTitleBar(titleBar, tabTitles[0]);

		// getDimension returns pixels, while setTextSize(float) takes sp, hence the conversion.
		float titleSize = pxToSp(getResources().getDimension(
				R.dimen.title_bar_title_textsize));
		logger.log("self_stock_title_left_text_szie==>>>>" + titleSize);
		TextView titleLefTextView = ((TextView) titleBar
				.findViewById(R.id.transequity_account));
		titleLefTextView.setText("管理");
		LayoutParams layoutParams = (LayoutParams) titleLefTextView
				.getLayoutParams();
		layoutParams.setMargins(dpToPx(15), 0, 0, 0);
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		titleLefTextView.setTextSize(titleSize);
		titleBar.findViewById(R.id.transequity_account).setVisibility(
				View.VISIBLE);
		titleBar.findViewById(R.id.transequity_account)
				.setBackgroundColor(0xFFFFFF);

		titleLefTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveStateAndGoBack();
				Intent intent = new Intent();
				intent.setClass(mActivity, SelfStockManageActivity.class);
				mActivity.startActivity(intent);
			}
		});

	}

	/**
	 * Rounds to nearest: 41 px at scaledDensity 3.0 gives 13.67 + 0.5, truncated to 14.
	 */
	public int pxToSp(float pxValue) {
		float fontScale = getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * Rounds to nearest: 15 dp at density 1.5 gives 22.5 + 0.5, which is 23 px.
	 */
	public int dpToPx(float dpValue) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (dpValue * density + 0.5f);
	}

	private void requestSelfStocks() {
		// The unread-count request is sent only when logged in with a non-empty userId.
		if (MyApp.userId != null && !MyApp.userId.equals("") && MyApp.loggedIn)
			addRequest(RequestFactory.createUnreadCountRequest(MyApp.userId));
	}

	@Override
	public void httpCompleted(HttpResponse3 response) {
		StringResponse resp = (StringResponse) response;
		String[][] results = null;
		// Only request type 31 is handled. The second column of each row is summed, and a
		// non-numeric cell throws NumberFormatException.
		if (resp.requestType == 31) {
			results = ResponseParser.parseRows(resp);
			if (results != null) {
				LogUtil.log("", "result size is ===>>>" + results.length);
				int count = 0;
				if (results != null) {
					for (int i = 0; i < results.length; i++) {
						count = count + Integer.parseInt(results[i][1]);
					}
				}
				// The total travels as the message's what, so the view update runs on the
				// handler's thread.
				handler.sendEmptyMessage(count);
			} else {
				LogUtil.log("", "result is null........");
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int number = msg.what;
			// A total of zero leaves the tip hidden.
			if (number > 0) {
				String count = number + "条新提醒";
				pushTipLayout.setVisibility(View.VISIBLE);
				pushButton.setText(count);
			}
		}
	};

	@Override
	public boolean onToolbarItemSelected(View view, final int position) {

		boolean isChanged;
		// Reselecting the current tab returns false and changes nothing.
		if (menuSelect == position) {
			isChanged = false;
		} else {
			menuSelect = (byte) position;
			// The Runnable reads menuSelect when it runs, so after rapid taps it switches to the
			// latest selection.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					switchFragment(currentIndex, menuSelect);
				}
			}, 300);
			isChanged = true;
		}
		return isChanged;

	}

	private String[] tabLogNames = { "zx.tab.hangqing", "zx.tab.news",
			"zx.tab.gonggao", "zx.tab.yanbao", "zx.tab.zijin", "zx.tab.dde" };

	/**
	 * Creates each page once and caches it; the tab event is logged only on creation. Positions
	 * 1–5 get topMenuSelect, and a position outside 0–5 throws.
	 */
	private AbsSelfStockFragment getFragment(int position) {
		if (fragments[position] != null)
			return fragments[position];
		EventLogger.onEvent(mActivity, tabLogNames[position]);
		Bundle bundle = new Bundle();

		switch (position) {
		case 0:
			fragments[position] = new SelfStockHQFragment();
			break;
		case 1:
			bundle.putInt("topMenuSelect", position);
			fragments[position] = new SelfInfoFragment();
			break;
		case 2:
			bundle.putInt("topMenuSelect", position);
			fragments[position] = new SelfInfoFragment();
			break;
		case 3:
			bundle.putInt("topMenuSelect", position);
			fragments[position] = new SelfInfoFragment();
			break;
		case 4:
			bundle.putInt("topMenuSelect", position);
			fragments[position] = new SelfMoneyFlowFragment();
			break;
		case 5:
			bundle.putInt("topMenuSelect", position);
			fragments[position] = new SelfDDEFragment();
			break;
		}

		fragments[position].setArguments(bundle);
		return fragments[position];
	}

	public void saveStateAndGoBack() {
		Bundle bundle = new Bundle();
		bundle.putByte("topMenuSelect", menuSelect);
		bundle.putBoolean("needClean", true);
		StringBuilder back = new StringBuilder(mActivity.getClass().getName()
				.toString());
		bundle.putString("back2", back.toString());
		ActivityNavigator.saveBackState(bundle);
	}

	int currentIndex;

	private void switchFragment(int fromIndex, int toIndex) {

		logger.log("switchFragment==>>>from" + fromIndex + ":"
				+ fragments[fromIndex] + "=======>>>>>to" + toIndex + ":"
				+ fragments[toIndex]);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// The first visit adds the page. Later visits show the hidden instance and call setActive,
		// onPause and onResume by hand, because hide and show don't drive those callbacks.
		if (!getFragment(toIndex).isAdded()) {
			ft.hide(getFragment(fromIndex))
					.add(R.id.self_fragment_container, getFragment(toIndex))
					.commitAllowingStateLoss();
			getFragment(fromIndex).setActive(false);
			getFragment(fromIndex).onPause();
			logger.log(toIndex + " not added");
		} else {
			ft.hide(getFragment(fromIndex)).show(getFragment(toIndex))
					.commitAllowingStateLoss();
			getFragment(fromIndex).setActive(false);
			getFragment(toIndex).setActive(true);
			getFragment(fromIndex).onPause();
			getFragment(toIndex).onPause();
			getFragment(toIndex).onResume();
			logger.log(toIndex + " has added");
		}
		currentIndex = toIndex;
		// Applies the commit now, so isAdded is already true on the next switch.
		getFragmentManager().executePendingTransactions();
	}

	@Override
	public void onPause() {
		super.onPause();
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null)
				fragments[i].setActive(false);
		}
	}

	boolean isReady = false;

	@Override
	public void onResume() {
		super.onResume();
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null) {
				if (!isReady)
					continue;
				if (i == currentIndex) {
					fragments[i].setActive(true);
					fragments[i].startBackgroundThread();
				} else {
					fragments[i].setActive(false);
				}
			}
		}
		logger.log("onResume");
	}

	RefreshListener pendingRefresh = null;

	/**
	 * Does nothing while pendingRefresh is null; otherwise runs it on the UI thread.
	 */
	public void refreshPending() {
		if (pendingRefresh != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pendingRefresh.onRefresh();
				}
			});
		}
	}
}
