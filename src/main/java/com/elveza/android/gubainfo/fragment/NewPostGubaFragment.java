/*
 * Shows new posts from followed bars on top of PostBaseListFragment. The constructor enables the
 * refresh pop and installs a load listener. After a load with isDown 0, that listener stores
 * mFirstId as the latest post id and clears the follow-new-post flag in the saved UserMessage.
 * onActivityCreated loads cached data and then refreshes. Head views passed in before initListView
 * become list headers, and mHeadView2 is shown only while the first visible position is at least
 * 2. The scroll listener is attached on resume and removed on pause.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.elveza.android.gubainfo.message.UserMessageManager;
import com.elveza.android.gubainfo.network.bean.UserMessage;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.ui.pullablelist.OnMoreDataLoadListener;

/**
 * 我的关注的贴吧的新帖
 */
public class NewPostGubaFragment extends PostBaseListFragment {

	// 滚动条监听器
	private NewPostScrollListener scrollListener;

	View mHeadView2;
	private View mHeadView;
	private View mHeadTitleView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
		doRefresh();
	}

	public NewPostGubaFragment() {
		super();
		setRefreshPopEnable(true);
		mListener = new OnMoreDataLoadListener() {

			@Override
			public void onMoreDataLoadComplete(int isDown) {
				switch (isDown) {
				case 0:
					UserMessageManager.getInstance().setLastedstockpostid(
							mFirstId);
					// 将关注吧有新帖的标志位改为false
					UserMessageManager userMessageManager = UserMessageManager
							.getInstance();
					// The flag is cleared only when saved user message data exists.
					UserMessage userMessage = userMessageManager.loadData();
					if (null != userMessage) {
						userMessage.setFollow_guba_has_newpost(false);
						userMessageManager.saveData(userMessage);
					}
					break;
				}

			}
		};
	}

	public void setHeadView(View view) {
		mHeadView = view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setHeadView2(View view) {
		mHeadView2 = view;
	}

	public void setHeadTitleView(View view) {
		mHeadTitleView = view;
	}

	@Override
	public void initListView() {
		mListView.setFastScrollEnabled(false);

		if (mHeadTitleView != null) {
			// The title header is added before the head view, and both before the parent's
			// initListView, so the setters must be called before this runs.
			mListView.addHeaderView(mHeadTitleView);
		}
		if (mHeadView != null) {
			mListView.addHeaderView(mHeadView);
		}
		super.initListView();
	}

	@Override
	public void onCustomResume() {
		super.onCustomResume();
		if (mHeadView2 != null) {
			// Applies the same rule as the scroll listener, so visibility is correct right after
			// resume. Position 2 is the first row after the two possible headers.
			if (mListView.getFirstVisiblePosition() >= 2) {
				mHeadView2.setVisibility(View.VISIBLE);
			} else {
				mHeadView2.setVisibility(View.GONE);
			}
		}
		if (scrollListener == null) {
			// One listener is created and reused across resumes.
			scrollListener = new NewPostScrollListener();
		}
		mListView.setOnScrollListenerOther(scrollListener);
	}

	@Override
	public void onCustomPause() {
		super.onCustomPause();
		mListView.setOnScrollListenerOther(null);
	}

	@Override
	public String getOnRefreshUrl(int epage, int nowPosition) {
		// Logs a pull-refresh event each time the refresh URL is built.
		EventLogger.logEvent(mActivity, "gb.pullrefresh");
		return UrlBaseList.createPageUrl(URLUtil.USER_FOLLOW_GUBA_URL + "",
				epage, nowPosition);
	}

	@Override
	public String getOnGetDownUrl(int epage, int nowPosition, String lastId) {
		// Returning null gives no URL for loading more.
		return null;
	}

	private class NewPostScrollListener implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (mHeadView2 != null) {
				if (firstVisibleItem >= 2) {
					mHeadView2.setVisibility(View.VISIBLE);
				} else {
					mHeadView2.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

	}

	@Override
	protected boolean canPassHandlerListView() {
		// List updates pass only while the fragment is both visible and resumed.
		return isVisible() && isResumed();
	}

	@Override
	public boolean canRefreshAuto() {
		// The first refresh comes from the explicit doRefresh in onActivityCreated.
		return false;
	}

}
