/*
 * Loads a paged list of users, 50 per request, into the list view inherited from
 * StockFriendFragment. Pull-to-refresh fetches the first page, and load-more continues after the
 * last loaded user's uId. Each request stores its id in mReqId, so onHandleGubaEvent handles only
 * the latest reply of type 51 or 52. Good replies go to handleData, which replaces or extends
 * mList depending on isRefresh and turns load-more off once mList holds mCount items. Failures go
 * to handleException, which shows an inline hint, shows a toast, or stops load-more.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.adapter.StockFriendAdapter;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.connect.NetRequest;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.service.guba.manager.GubaRequestManager;
import com.elveza.service.guba.event.GubaEvent;

import java.util.ArrayList;
import java.util.List;

public class StockFriendFansFragment extends StockFriendFragment {

	private StockFriendAdapter mAdapter;

	/**
	 * Holds the id of the most recent request, whether first page or load-more. Replies carrying
	 * any other id are ignored.
	 */
	private int mReqId;

	private GubaSessionManager sessionManager;
	/**
	 * Holds the users collected over all loaded pages. The same list object is handed to the
	 * adapter in initFansListView.
	 */
	private List<GubaUserDataList> mList = new ArrayList<GubaUserDataList>();
	/**
	 * Holds the total user count reported by the server. It is compared with mList's size to
	 * decide whether load-more stays enabled.
	 */
	private int mCount = 0;
	/**
	 * Each first-page request sets this flag to true. The next data or data-error reply clears
	 * mList once and resets the flag, so later load-more replies append.
	 */
	private boolean isRefresh = true;

	/**
	 * These codes are used only to choose a branch in handleException. They are not values sent by
	 * the server.
	 */
	private final int DATA_STATE_EXCEPTION = 201;// 数据状态异常
	private final int INTERNET_EXCEPTION = 202;// 网络异常
	private final int NO_MORE_DATA = 203;// 没有更多数据了

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCustomResumed() {
		super.onCustomResumed();
		mLoginLayout.setVisibility(View.GONE);
		mGListView.setVisibility(View.VISIBLE);
		sessionManager = new GubaSessionManager(mActivity);
		String cacheUid = sessionManager.select("UID", String.class);
		// The reset runs only when no UID is cached yet and a user is logged in. It empties the
		// pull-to-refresh list state and the adapter's rows.
		if (TextUtils.isEmpty(cacheUid) && isLogin()) {
			mPtrLayout.initList();
			if (mAdapter != null) {
				mAdapter.setList(new ArrayList());
				mAdapter.notifyDataSetChanged();
			}
		}
		// The current account's UID is stored on every resume, so the next resume finds a cached
		// value.
		sessionManager.insert("UID", AccountManager.currentUser.getUID());
	}

	@Override
	public void onCustomPaused() {
		super.onCustomPaused();
		if (sessionManager != null) {
			// The DAO is closed on every pause, and onCustomResumed creates a new session manager
			// each time.
			sessionManager.close(sessionManager.getGubaDao());
		}
		mPtrLayout.refreshComplete();
	}

	@Override
	protected void initChildView() {
		initView();
	}

	private void initView() {
		setTabPosition(3);
		mAdapter = new StockFriendAdapter(mActivity);

		mLoginLayout.setVisibility(View.GONE);
		mGListView.setVisibility(View.GONE);
		mPtrLayout.setRefreshHandler(new RefreshHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Passing true skips loading(), so mLoading is not shown during a pull refresh.
				sendFansList(1, "", true);
			}
		});

		mPtrLayout.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMoreBegin() {
				// Load-more asks for the users after the last loaded uId, with an empty time
				// value. With nothing loaded, load-more is switched off instead.
				if (mList != null && mList.size() > 0) {
					sendFansList("", mList.get(mList.size() - 1).uId);
				} else {
					mPtrLayout.setLoadMoreEnabled(false);
				}

			}
		});
		mGListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GubaUserDataList item = (GubaUserDataList) parent
						.getItemAtPosition(position);
				if (item != null) {
					StartActivityUtils.startUserHome(mActivity, item.uId);
				}
			}
		});
		mGListView.setAdapter(mAdapter);
		// The first request passes false, which calls loading() to hide the hint and show
		// mLoading.
		sendFansList(1, "", false);
	}

	@Override
	public void onHandleGubaEvent(GubaEvent bundle) {
		int reqType = bundle.type;
		boolean status = bundle.success;
		switch (reqType) {
		case 51:
		case 52:
			// A reply to an earlier request is dropped, so a slow first-page reply cannot
			// overwrite newer data.
			if (mReqId != bundle.requestId) {
				break;
			}
			BaseDTO respUserDataList = RespUserDataList.getRespData((String) bundle.data);
			// Type 52 is handled as load-more. Any load-more failure is treated as the end of the
			// data rather than as an error message.
			boolean isLoadmore = reqType == 52; // 是否为加载更多请求
			int errorType;
			if (status && bundle.data instanceof String) {
				// Only code "1" counts as data. mCount is updated before handleData so its size
				// check uses the new total.
				if ("1".equals(respUserDataList.code)) {
					mCount = respUserDataList.count;
					handleData(respUserDataList.gubaUserDataList);
				} else {
					errorType = isLoadmore ? NO_MORE_DATA : DATA_STATE_EXCEPTION;
					handleException(errorType, respUserDataList.resultHint);
				}
			} else {
				errorType = isLoadmore ? NO_MORE_DATA : INTERNET_EXCEPTION;
				handleException(errorType, "");
			}
			break;
		default:
			break;
		}
	}

	//处理数据
	private void handleData(List<GubaUserDataList> o) {
		if (mList == null) {
			mList = new ArrayList<GubaUserDataList>();
		}
		// A refresh reply replaces the old rows, and later pages are appended.
		if (isRefresh) {
			mList.clear();
			isRefresh = false;
		}
		mList.addAll(o);
		//如果获取到总共关注数等于当前集合的大小，关闭加载更多
		if (mList.size() == mCount) {
			mPtrLayout.setLoadMoreEnabled(false);
		} else {
			mPtrLayout.setLoadMoreEnabled(true);
		}
		mPtrLayout.refreshComplete();
		initFansListView(mList);
	}

	//处理异常
	private void handleException(int state, String result) {

		switch (state) {
		// 数据状态异常
		case DATA_STATE_EXCEPTION:
			showHint(true, result);
			// After a data error on a refresh, the list is emptied and the adapter notified, so
			// old rows vanish behind the inline hint.
			if (isRefresh) {
				mList.clear();
				isRefresh = false;
			}
			mPtrLayout.refreshComplete(false);
			mAdapter.notifyDataSetChanged();
			break;

		// 网络异常
		case INTERNET_EXCEPTION:
			String net_exception = getStrResoure(R.string.guba_info_internet_exception);
			//如果集合大小大于0 正常显示不刷新页面
			if (mList != null && mList.size() > 0) {
				showHint(false, net_exception);
			} else {
				showHint(true, net_exception);
			}
			break;

		// 没有更多数据
		case NO_MORE_DATA:
			// When load-more fails or returns an error code, the footer is stopped and load-more
			// stays disabled until handleData enables it again.
			mPtrLayout.refreshComplete();
			mPtrLayout.setLoadMoreEnabled(false);
			break;
		default:
			break;
		}

	}

	/**
	 * @param isList
	 *            true 占个位刷新显示, false 显示在toast
	 */
	private void showHint(boolean isList, String result) {
		// Every hint disables load-more and stops the refresh and loading indicators, whichever
		// way the message is shown.
		mPtrLayout.setLoadMoreEnabled(false);
		mPtrLayout.refreshComplete();
		mLoading.setVisibility(View.GONE);
		if (isList) {
			mHintLayout.setVisibility(View.VISIBLE);
			mHint.setText(result);
		} else {
			Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
		}
	}

	private void sendFansList(int page, String lastTime, boolean isRefresh) {
		if (!isRefresh) {
			loading();
		}
		// The field, shadowed by the parameter, is set to true on every call. The parameter only
		// decides whether loading() runs.
		this.isRefresh = true;
		NetRequest request = GubaRequestManager.getInstance().requestUserList(50, page, lastTime);
		mReqId = request.requestId;
	}

	private void sendFansList(String lastTime, String uid) {
		// A load-more call leaves isRefresh untouched, so its reply is appended to mList in
		// handleData.
		NetRequest request = GubaRequestManager.getInstance().requestUserListMore(50, lastTime, uid);
		mReqId = request.requestId;
	}

	private void initFansListView(List<GubaUserDataList> userDataList) {
		loadSuccess();
		// A null or empty page leaves the adapter's current rows in place, but the loading views
		// are still hidden.
		if (null != userDataList && userDataList.size() > 0) {
			mAdapter.setList(userDataList);
			mGListView.requestLayout();
			mAdapter.notifyDataSetChanged();
		}
	}

	private void loading() {
		mHintLayout.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
	}

	private void loadSuccess() {
		mPtrLayout.refreshComplete();
		mHintLayout.setVisibility(View.GONE);
		mLoading.setVisibility(View.GONE);
	}

}
