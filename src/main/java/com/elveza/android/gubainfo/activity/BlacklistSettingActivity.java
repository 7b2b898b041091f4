/*
 * Shows the signed-in user's blacklist as a paged list, with pull-to-refresh, loading of more rows
 * at the bottom and a per-row action that lifts the block. refresh and loadMore set the page
 * number and the replace-or-append flag, then send asks for 20 items and records the request id.
 * onHandleGubaEvent accepts only the answer with that id, parses it, replaces or extends copyList
 * and passes it to handleData, which swaps the adapter's list or shows the empty state.
 * mIsRequesting stops refresh and loadMore from starting a second request while one is out, and a
 * finally block clears it however the answer turns out.
 */
package com.elveza.android.gubainfo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.manager.BlackStateManager;
import com.elveza.android.gubainfo.manager.GubaUserBlackManager;
import com.elveza.android.gubainfo.network.bean.BlackList;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.gubainfo.recycleview.ButtonClickListenerForRelieve;
import com.elveza.android.gubainfo.recycleview.GubaInfoRecyclerViewAdapterForBlacklist;
import com.elveza.android.gubainfo.recycleview.ItemClickListenerForRe;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class BlacklistSettingActivity extends HttpListenerActivity implements SwipeRefreshLayout.OnRefreshListener{
	private final String KEY_HEAD = this.getClass().getSimpleName();
	private final String KEY_BLACKLIST = KEY_HEAD + "_blacklist";

	private static final int MESSAGE_ID_ERROR_NO_DATA = 1;					//数据为空
	private static final int MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE = 2;	//网络不可用
	private EMTitleBar titlebar;											//标题栏
	private ErrorLayout errorLayout;										//错误处理
	/**
	 * Set in send and cleared when a response is handled; refresh and loadMore return at once
	 * while it is true.
	 */
	private boolean mIsRequesting = false;
	private RecyclerView mRecyclerView;										//RecyclerView
	private RecyclerView.LayoutManager mLayoutmanager;						//RecyclerView布局管理器
	private SwipeRefreshLayout mSwipeRefreshWidget;							//列表刷新控件
	private GubaInfoRecyclerViewAdapterForBlacklist mAdapter;				//RecyclerView适配器
	/**
	 * The adapter is built with this list, but each handleData call hands the adapter copyList
	 * instead.
	 */
	private List<UserInfo> blacklistList;									//黑名单数据
	/**
	 * The list the adapter shows and the row click handlers index into; handleData rebuilds it so
	 * positions match what is on screen.
	 */
	private List<UserInfo> copyList;										//处理过后的数据
	private final int REQUESTCOUNT = 20;									//历史黑名单每页的数量
	/**
	 * Page number sent with each request, counting from 1: refresh resets it to 1 and loadMore
	 * increments it.
	 */
	private int pageCount;													//页数页码
	/**
	 * Id of the latest request; responses that carry any other id are dropped.
	 */
	private int mReqId;
	/**
	 * Total count reported by the server; more pages are loaded only while copyList holds fewer
	 * entries than this.
	 */
	private int mTotalCount;
	private String me = "";
	private BlackList resultList = null;
	/**
	 * 0 means the next response replaces the list (refresh or retry); 1 means it is appended
	 * (loadMore).
	 */
	private int mPageChangeFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blacklist_setting);
		me = getString(R.string.ac_blacklist_setting_none_remind);
		blacklistList = new ArrayList<UserInfo>();
		mAdapter = new GubaInfoRecyclerViewAdapterForBlacklist(this, blacklistList);

		initTitleBar();
		initView();
		loadData();
	}

	private void loadData() {
		if(resultList != null && resultList.getRe() != null){
			handleData(resultList.getRe());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground reloads from page 1, unless a request is still running.
		refresh();
	}

	@Override
	public void onHandleGubaEvent(GubaNetworkTask task) {
		int type = task.type;
		boolean isSuccess = task.success;

		switch (type) {
		// Only tasks of type 63 are handled here; every other type falls through to the default
		// case and is ignored.
		case 63 :
			try {
				// Answers to any request but the latest are dropped; the return sits inside the
				// try, so the finally block still runs for them.
				if(mReqId != task.requestId){
					return;
				}
				// A successful task must carry its raw response as a String; any other payload is
				// treated like a network failure.
				if(isSuccess && task.data instanceof String){
					resultList = BlackList.parseData((String) task.data);

					if(resultList == null || resultList.getRe() == null){
						handleException(MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE);
					}else{
						mTotalCount = resultList.getCount();
						// A refresh starts a new list, while a loadMore page is added to what is
						// there. Example: page 1 brings 20 users, then page 2 brings 20 more, so
						// copyList holds 40 before handleData.
						if(copyList == null || mPageChangeFlag == 0){
							copyList = new ArrayList<UserInfo>();
						}
						copyList.addAll(resultList.getRe());
						handleData(copyList);
					}
				}else{
					handleException(MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE);
				}
			}finally{
				mIsRequesting = false;
				hideProgress();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 处理数据
	 */
	private void handleData(List<UserInfo> infoList){
		// An empty list shows the no-data view instead of an empty RecyclerView.
		if(infoList.size() <= 0){
			handleException(MESSAGE_ID_ERROR_NO_DATA);
		}else{
			// When called with copyList itself, infoList still points at the old list, so
			// replacing the field first loses nothing.
			copyList = new ArrayList<UserInfo>();
			copyList.addAll(infoList);
			mAdapter.setDataList(copyList);
			mAdapter.notifyDataSetChanged();
			mSwipeRefreshWidget.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 错误处理方法
	 */
	private void handleException(int what){
		switch (what) {
			case MESSAGE_ID_ERROR_NO_DATA:
				errorLayout.setVisibility(View.VISIBLE);
				mSwipeRefreshWidget.setVisibility(View.GONE);
				// Shows the message loaded from resources in onCreate, with an empty second
				// argument.
				errorLayout.showNoData(me, "");
				mSwipeRefreshWidget.setRefreshing(false);
				hideProgress();
				break;

			case MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE:
				errorLayout.setVisibility(View.VISIBLE);
				mSwipeRefreshWidget.setVisibility(View.GONE);
				// Unlike the no-data case, this branch does not call setRefreshing directly and
				// leaves that to hideProgress; the error view's button restarts from page 1.
				errorLayout.showNetError();
				hideProgress();
				break;

			default:
				break;
		}
	}

	private void initTitleBar() {
		titlebar = (EMTitleBar) findViewById(R.id.titlebar);
		titlebar.setLeftCtvOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar.setTitleText(getString(R.string.gubainfo_hide_setting_tv_permission_blacklist));;
	}

	private void initView() {
		mRecyclerView = (RecyclerView) findViewById(R.id.rv_datalist);
		errorLayout = (ErrorLayout) findViewById(R.id.gubainfo_rv_errorlayout);
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		initItemDivider();

		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		//设置适配器
		mRecyclerView.setAdapter(mAdapter);
		mSwipeRefreshWidget.setVisibility(View.VISIBLE);
		mRecyclerView.setVisibility(View.VISIBLE);
		mRecyclerView.setHasFixedSize(true);
		mLayoutmanager = new LinearLayoutManager(this);
		//设置RecyclerView布局管理器
		mRecyclerView.setLayoutManager(mLayoutmanager);
		initRefresh();
		initGetMore();
		initItemClick();
		initErrorLayoutClick();
		initButtonClick();
		errorLayout.setVisibility(View.GONE);

	}

	//设置分隔线
	private void initItemDivider() {
		mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			Paint paint = new Paint();
			{
				// The divider color comes from the current skin and is read once, when the
				// decoration is created.
				paint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
			}
			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDraw(c, parent, state);


			}

			@Override
			public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDrawOver(c, parent, state);
				// Draws a line along the bottom edge of each attached child, over the item
				// content, as the row divider.
				for (int i=0;i<parent.getChildCount();i++){
					View nowChild=parent.getChildAt(i);
					 c.drawLine(nowChild.getLeft(),nowChild.getBottom(),nowChild.getRight(),nowChild.getBottom(),paint);

				}

			}
		});
	}

	//列表刷新
	private void initRefresh() {
		mSwipeRefreshWidget.setColorSchemeResources(R.color.light_black,R.color.light_gray,R.color.light_blue,R.color.light_green);
		mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh() {
				refresh();
			}
		});
	}

	//加载更多数据
	private void initGetMore() {
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
                // Asks for the next page once the last item is visible and fewer rows are held
                // than the server total. Example: with mTotalCount 45 and 40 rows shown, page 3 is
                // requested; at 45 rows nothing more is asked for. Repeated scroll events during a
                // request are absorbed by the mIsRequesting check in loadMore.
                if (((LinearLayoutManager) mLayoutmanager)
						.findLastVisibleItemPosition() >= mLayoutmanager.getItemCount() - 1
                        && copyList.size() < mTotalCount) {

					// 移动到底部时，加载更多数据
					loadMore();
				}
			}
		});
	}

	//列表点击
	private void initItemClick() {
		mAdapter.setmItemClick(new ItemClickListenerForRe() {

			@Override
			public void itemClick(int position) {
				// The position indexes copyList, the same list the adapter was last given.
				UserInfo userInfo = copyList.get(position);
				String user_id = userInfo.getUser_id();
				// A biz flag of "2" opens the user home page with a user type derived from that
				// flag; any other value opens the plain user home.
				if("2".equals(userInfo.getUserBizFlag())) {
					StartActivityUtils.startUserHomePage(BlacklistSettingActivity.this, user_id, 5, UserHomeHelper.getUserTypeFromBizFlag(userInfo.getUserBizFlag()));
				}else {
					StartActivityUtils.startUserHome(BlacklistSettingActivity.this, user_id);
				}

			}
		});

	}

	//列表按钮点击
	private void initButtonClick() {
		mAdapter.setBtnClick(new ButtonClickListenerForRelieve() {

			@Override
			public void buttonClick(final int position) {
				UserInfo userInfo = copyList.get(position);
				// Snapshot taken at click time. On success the user is removed by id from a copy of
				// the current list, and that copy replaces the shown list.
				final ArrayList<UserInfo> tempList = new ArrayList<UserInfo>(copyList);
				final String mUid = userInfo.getUser_id();

				if(userInfo != null){
					// The user must first confirm in a bottom sheet with one option; only then is
					// the unblock request sent.
					GubaDialogUtil.getInstance().showBottomDialog(BlacklistSettingActivity.this, new String[]{"解除黑名单"}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							GubaUserBlackManager.getInstanceCanclePullBlack(mUid).send(new Handler(){

								@Override
								public void handleMessage(Message msg) {
									// Runs when the unblock request answers; msg.obj is a Bundle
									// with the success flag and an optional server message.
									closeProgress();
									Bundle bd = (Bundle)msg.obj;
									boolean isSuccess = bd.getBoolean("isSuccess");
									WriteRespData warnModel = (WriteRespData) bd.getSerializable("WriteRespData");
									if(isSuccess) {
										// A local broadcast tells other screens in the app that a
										// block was lifted.
										Intent intent = new Intent("com.gubainfo.user_cancel_black");
										LocalBroadcastUtil.sendBroadcast(BlacklistSettingActivity.this, intent);

										// Searching the list as it is now, not the click-time
										// snapshot, keeps any page loaded in the meantime; only
										// the first entry with this id is removed.
										ArrayList<UserInfo> current = new ArrayList<UserInfo>(copyList);
										for (int i = 0; i < current.size(); i++) {
											if (TextUtils.equals(mUid, current.get(i).getUser_id())) {
												current.remove(i);
												break;
											}
										}
										// Goes through handleData, so removing the last entry
										// switches to the no-data view.
										BlacklistSettingActivity.this.handleData(current);

										// 通知BlackStateManager
										BlackStateManager.getInstance().updateAllDataByHybridModule(mUid, false);
									} else {
										// Both outcomes report the user to BlackStateManager:
										// false after a successful unblock, true when it fails.
										BlackStateManager.getInstance().updateAllDataByHybridModule(mUid, true);
									}
									// The server's message is shown as a toast whether or not the
									// request succeeded.
									if (warnModel != null) {
										EMToast.show(warnModel.getMe());
									}
								}

							});
		                    // The dialog closes as soon as the request is sent, without waiting
		                    // for its answer.
		                    dialog.dismiss();
						}
					});
				}
			}
		});
	}

	//错误处理刷新
	private void initErrorLayoutClick() {
		errorLayout.setOnBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A retry from the error view reloads page 1 in replace mode but, unlike refresh,
				// neither shows the spinner nor checks for a request in flight.
				mPageChangeFlag = 0;
				pageCount = 1;
				send();
			}
		});
	}

	/**
	 * 刷新列表
	 */
	private void refresh(){
		// A call made while a request is running is dropped; otherwise loading restarts at page 1
		// in replace mode.
		if(mIsRequesting) return;
		mPageChangeFlag = 0;
		pageCount = 1;
		showProgress();
		send();
	}

	/**
	 * 加载更多数据
	 */
	private void loadMore(){
		if(mIsRequesting) return;
		// The page number advances and the flag switches to append mode before the request goes
		// out.
		pageCount++;
		mPageChangeFlag = 1;
		showProgress();
		send();
	}
	/**
	 * 显示刷新进度条
	 *
	 *
	 */
	private void showProgress(){
		// Posting to the UI thread lets this be called from whatever thread delivers a callback;
		// hideProgress does the same.
		BlacklistSettingActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mSwipeRefreshWidget.setRefreshing(true);
			}
		});
	}

	/**
	 * 隐藏刷新进度条
	 *
	 */
	private void hideProgress(){

		BlacklistSettingActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mSwipeRefreshWidget.setRefreshing(false);
			}
		});
	}
	/**
	 *发送请求
	 */
	private void send(){
		mIsRequesting = true;
		// Asks for REQUESTCOUNT items of page pageCount and keeps only the request id; the data
		// arrives later in onHandleGubaEvent.
		mReqId = GubaApiImpl.getInstance().requestByIntPairEighteen(REQUESTCOUNT, pageCount).requestId;
	}

	/**
	 * The activity-level listener; initRefresh gives the swipe widget its own anonymous listener,
	 * and both call refresh.
	 */
	@Override
	public void onRefresh() {
		refresh();
	}
}
