/*
 * Lists the posts a user has liked on top of PostBaseListFragment. loadData first shows the cached
 * copy read under getKey(KEY_MY_LIKE_POST_LIST). httpCompleted parses the reply and either signals
 * a failure through the parent's handlers or, on the main thread, fills mList, caches a first page
 * and posts message 0. Message 0 ends the refresh and updates the empty-text. Only pull refresh
 * has a URL; loading more returns null.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.gubaapi.db.session.SessionManager;
import com.elveza.android.gubainfo.network.bean.LikePostList;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.util.log.Logger;

import java.util.ArrayList;

public class MyLikePostFragment extends PostBaseListFragment {

	private String mUid;
	LikePostList mLikePostList;
	/**
	 * Suffix for the cache key; getKey turns it into the key used by both load and save.
	 */
	final String KEY_MY_LIKE_POST_LIST = KEY_HEAD + "_mylikepostlist";

	public void setUid(String uid) {
		mUid = uid;
	}

	@Override
	public void loadData() {
		SessionManager sessionManager = new SessionManager(
				mActivity);
		mLikePostList = sessionManager.read(
				getKey(KEY_MY_LIKE_POST_LIST), LikePostList.class);
		sessionManager.closeDb(sessionManager
				.getDb());
		// The cache is used only when its getRe() is non-null. mLastGetId records the id of the
		// last post shown.
		if (null != mLikePostList && null != mLikePostList.getRe()) {
			mList = new ArrayList<>();
			mList.addAll(mLikePostList.getPostArticleList());
			if (mList.size() > 0) {
				mLastGetId = mList.get(mList.size() - 1).getPost_id();
			}
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void initListView() {
		super.initListView();
	}

	@Override
	public void httpCompleted(HttpResponse3 response) {
		// Every response is cast to StringResponse.
		StringResponse stringResponse = (StringResponse) response;
		String resContent = stringResponse.content;
		Logger.log(TAG, "content=" + resContent);
		mLikePostList = LikePostList.parseData(resContent);
		// A null parse goes to exceptionHandler, and an rc other than "1" goes to dataErrorHandler
		// with code 2.
		if (null == mLikePostList) {
			exceptionHandler.sendEmptyMessage(0);
		} else if (!"1".equals(mLikePostList
				.getRc())) {
			dataErrorHandler.sendEmptyMessage(2);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// With no list yet, or when mPageChangeFlag is 0, the list is reset and this
					// reply is saved as the cache; otherwise rows are appended.
					if (mList == null || mPageChangeFlag == 0) {
						mList = new ArrayList<>();
						SessionManager sessionManager = new SessionManager(
								mActivity);
						sessionManager.save(getKey(KEY_MY_LIKE_POST_LIST),
								mLikePostList);
						sessionManager.closeDb(sessionManager
								.getDb());
					}
					if (null != mLikePostList && null != mLikePostList.getRe()) {
						mList.addAll(mLikePostList.getPostArticleList());
					}

					if (mList.size() > 0) {
						mLastGetId = mList.get(mList.size() - 1).getPost_id();
					}
					handler.sendEmptyMessage(0);
					Logger.log(TAG, "list=" + mLikePostList.toString());

				}
			});
		}
	}

	/**
	 * Bound to the main Looper, so view changes run on the UI thread whatever thread posts to it.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			mListView.onRefreshComplete();
			switch (msg.what) {
			case 0:
				setListTag("http.get");
				removeDialog();
				// An empty list shows getErrorTxtText, which is the server's getMe() once any
				// reply has been parsed.
				if (mList == null || mList.size() <= 0) {
					mErrorTxt.setVisibility(View.VISIBLE);
					mErrorTxt.setText(getErrorTxtText());
				} else {
					mErrorTxt.setVisibility(View.GONE);
				}
				// 是否就绪
				StockPostListManager.getInstance().setReady(mListType,
						getSetReadyTag(), StockPostListManager.IS_READY);
				mMClosedReceiver.onPageEnd();
				break;

			default:
				break;
			}

		}
	};

	@Override
	public String getErrorTxtText() {
		if (null != mLikePostList) {
			return mLikePostList.getMe();
		}
		return super.getErrorTxtText();
	}

	@Override
	public int getListType() {
		return 3;
	}

	@Override
	public String getOnRefreshUrl(int epage, int nowPosition) {
		return UrlBaseList.createPageUrl(URLUtil.USER_LIKE_POST_LIST_URL + "",
				epage, nowPosition, mUid);
	}

	@Override
	public String getOnGetDownUrl(int epage, int nowPosition, String lastId) {
		return null;
	}

	@Override
	protected boolean mustLogin() {
		// Login is required when no uid is set or the uid is the current user's own id.
		return (TextUtils.isEmpty(mUid) || mUid.equals(MyApp.userId));
	}
}
