/*
 * Shows the users the signed-in user follows as a paged list. initView requests the first page,
 * pull-to-refresh requests it again, and load-more asks for the next 50 after the last shown
 * user's uId. Type 53 and 54 events that match mReqId are parsed, and type 54 counts as a
 * load-more reply. Rows are added to mList, which is emptied first when isRefresh is set, and
 * load-more turns off once mList holds the server's total count. A failure shows an inline hint
 * when nothing is on screen, a toast when rows remain, or just ends load-more.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elveza.android.gubainfo.adapter.StockFriendAdapter;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.account.AccountManager;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.log.Logger;
import com.elveza.service.guba.manager.GubaRequestManager;
import com.elveza.service.guba.event.GubaEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的fragment
 */
public class StockFriendFollowFragment extends StockFriendFragment {

	private StockFriendAdapter mAdapter;
	/**
	 * Rows gathered across pages; its last element's uId is the cursor for load-more.
	 */
	private List<GubaUserDataList> mList = new ArrayList<GubaUserDataList>();
	private int mReqId;
	private GubaSessionManager sessionManager;
	/**
	 * Total from the last successful reply; compared with mList's size to decide whether more
	 * pages exist.
	 */
	private int mCount = 0;
	// 请求异常
	private final int DATA_STATE_EXCEPTION = 201;
	private final int INTERNET_EXCEPTION = 202;
	private final int NO_MORE_DATA = 203;
	/**
	 * Set by each first-page request so the next reply replaces mList instead of adding to it;
	 * cleared once that reply is handled.
	 */
	private boolean isRefresh = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initChildView() {
		initView();
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        mLoginLayout.setVisibility(View.GONE);
        mGListView.setVisibility(View.VISIBLE);

        sessionManager = new GubaSessionManager(mActivity);
        String uid = sessionManager.select("UID", String.class);
        Logger.e("TAG", "UID>>>" + uid);
        // No UID was stored but the user is now logged in, so the list state is reset and the
        // adapter gets an empty list.
        if(TextUtils.isEmpty(uid) && isLogin()){
            mPtrLayout.initList();
            if(mAdapter != null){
                mAdapter.setList(new ArrayList<GubaUserDataList>());
                mAdapter.notifyDataSetChanged();
            }
        }
        sessionManager.insert("UID", AccountManager.UserSession.getUID());
    }
    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        if(sessionManager != null){
            sessionManager.close(sessionManager.getGubaDao());
        }
    }

	private void initView() {
		setTabPosition(2);
		mAdapter = new StockFriendAdapter(mActivity);
		mLoginLayout.setVisibility(View.GONE);
		mGListView.setVisibility(View.GONE);

		mPtrLayout.setRefreshHandler(new RefreshHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				sendFollowList(1, "", true);
			}
		});

		mPtrLayout.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMoreBegin() {
				// With no rows there is no cursor, so load-more is switched off instead of sending
				// a request.
				if(mList != null && mList.size() > 0){
					sendFollowList("", mList.get(mList.size()-1).uId);
				} else {
					mPtrLayout.setLoadMoreEnabled(false);
				}
			}
		});
		mGListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				// getItemAtPosition includes header rows in its positions; a null item is ignored.
				GubaUserDataList user = (GubaUserDataList)parent.getItemAtPosition(position);
				if(user != null){
					StartActivityUtils.startUserHome(StockFriendFollowFragment.this.mActivity, user.uId);
				}
			}
		});
		mGListView.setAdapter(mAdapter);
		// The first load passes false, so the spinner is shown.
		sendFollowList(1, "", false);


	}

	@Override
	public void onHandleGubaEvent(GubaEvent gubaEvent) {
		switch (gubaEvent.type) {
			case 53:
			case 54:
				{
					//是否当前reqid发出
					if (mReqId == gubaEvent.requestId) {
						boolean isMore = false;
						// 53 is a first-page reply and 54 a load-more reply.
						if(gubaEvent.type == 54){
							isMore = true;
						}
						boolean isSuccess = gubaEvent.success;
						if(isSuccess && gubaEvent.data instanceof String){

							BaseDTO userList = RespUserDataList.getRespData((String) gubaEvent.data);
							// An unparseable reply ends load-more for a page request, or shows the
							// network hint for a first page.
							if(userList == null){
								handleException(isMore ? NO_MORE_DATA : INTERNET_EXCEPTION, "");
								return ;
							}
							// Only code "1" with a non-empty list counts as data. Anything else
							// shows resultHint for a first page, or ends load-more.
							if("1".equals(userList.code)){
								mCount = userList.count;
								List<GubaUserDataList> list = userList.gubaUserDataList;
								if(list != null && list.size() > 0){
									handleData(list);
									return ;
								}
							}
							handleException(isMore ? NO_MORE_DATA : DATA_STATE_EXCEPTION, userList.resultHint);
						} else {
							handleException(INTERNET_EXCEPTION, "");
						}
					}
				}
				break;
			default:
				break;
		}
	}
	private void handleData(List<GubaUserDataList> list){
		// With count 120 and pages of 50, sizes go 50, 100, 120; load-more stays on until the
		// third reply makes the size equal the count.
		if(isRefresh){
			mList.clear();
			isRefresh = false;
		}
		if(mList == null){
			mList = new ArrayList<GubaUserDataList>();
		}
		mList.addAll(list);
		if(mList.size() == mCount){
			mPtrLayout.setLoadMoreEnabled(false);
		} else {
			mPtrLayout.setLoadMoreEnabled(true);
		}
		mPtrLayout.refreshComplete();
		initFansListView(mList);
	}
	private void handleException(int type, String msg){
		switch (type) {
			case DATA_STATE_EXCEPTION:
				showHint(true, msg);
				break;
			case INTERNET_EXCEPTION:
				String temp = getStrResoure(R.string.guba_info_internet_exception);
				// Rows already shown get a toast; an empty screen gets the full hint.
				if(mList != null && mList.size() > 0){
					showHint(false, temp);
				} else {
					showHint(true, temp);
				}
				break;
			case NO_MORE_DATA:
				mPtrLayout.refreshComplete(false);
				mPtrLayout.setLoadMoreEnabled(false);
				 break;

		}
	}
	private void showHint(boolean isEmpty, String msg){
		mPtrLayout.refreshComplete(false);
		mLoading.setVisibility(View.GONE);
		if(isEmpty){
			mHintLayout.setVisibility(View.VISIBLE);
			mHint.setText(msg);
		} else {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}
	private void sendFollowList(int type, String value, boolean isRefresh){
		// The isRefresh parameter only decides the spinner; the field is set true either way, so
		// the reply replaces mList. The page size is 50.
		if(!isRefresh) loading();
		this.isRefresh = true;
		mReqId = GubaRequestManager.getInstance().requestFollowList(50, type, value).requestId;
	}
	private void sendFollowList(String shouchu, String id){
		// Leaves isRefresh untouched, so the reply is added after the current rows.
		mReqId = GubaRequestManager.getInstance().requestMoreFollowList(50, shouchu, id).requestId;
	}
	private void initFansListView(List<GubaUserDataList> list){
		loadSuccess();
		if(list != null && list.size() > 0 ){
			// The adapter receives mList itself, so later pages extend the same list.
			mAdapter.setList(list);
			mGListView.requestLayout();
			mAdapter.notifyDataSetChanged();
		}
	}

	private void loading(){
		mHintLayout.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
	}
	private void loadSuccess(){
		mPtrLayout.refreshComplete();
		mHintLayout.setVisibility(View.GONE);
		mLoading.setVisibility(View.GONE);
	}

}
