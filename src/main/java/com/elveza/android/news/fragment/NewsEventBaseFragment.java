/*
 * Base for list fragments that load data page by page through network events. Before issuing a
 * request, a subclass calls updatePageState so that the request id to wait for is recorded.
 * onEvent later routes the matching result to parseData, or to applyData on failure. EventBus
 * registration spans onCreate to onDestroy.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;

import com.elveza.android.util.log.Logger;
import com.elveza.connect.NetEvent;

import de.greenrobot.event.EventBus;

/**
 * 用于刷新数据和加载更多数据的事件基础fragment
 */
public abstract class NewsEventBaseFragment<T extends NetEvent> extends NewsBaseFragment {
	private static final String TAG = NewsEventBaseFragment.class.getSimpleName();
	/**
	 * 当前页号
	 */
	protected int pageId = 1;
	/**
	 * 刷新的网络事件id
	 */
	protected int refreshId;
	/**
	 * 加载更多的网络事件id
	 */
	protected int loadMoreId;
	/**
	 * 其他情况的网络事件id
	 */
	protected int otherId;

	/**
	 * 是否加载更多数据请求
	 */
	protected boolean isLoadMore;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Logger.debug(TAG, "onCreate EventBus.getDefault().register this = "+this);
        EventBus.getDefault().register(this);
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
		Logger.debug(TAG, "onDestroy EventBus.getDefault().unregister this = "+this );
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Events whose requestId matches none of the three stored ids are dropped, as are events that
	 * arrive while the activity is gone or finishing. A failed load-more or a parse exception
	 * rolls pageId back, for example from 3 to 2, so the next load-more asks for the same page
	 * again. A parse error reaches applyData with code -3.
	 */
	public void onEvent(T event) {
		if ((event.requestId == refreshId || event.requestId == loadMoreId || event.requestId == otherId) && getActivity() != null && !getActivity().isFinishing()) {
			isLoadMore = event.requestId != refreshId;
			if (!event.success) {
				if (event.requestId == loadMoreId) {
					pageId--;
				}
				applyData(event, isLoadMore);
				return;
			}

			try {
				parseData(event, isLoadMore);
			} catch (Exception e) {
				e.printStackTrace();
				if (event.requestId == loadMoreId) {
					pageId--;
				}
				event.code = -3;
				event.msg = "数据解析失败!";
				applyData(event, isLoadMore);
			}
		}
	}
	
	/**
	 * A refresh resets to page 1. A load-more advances pageId before the request is sent, so the
	 * rollback in onEvent can undo it.
	 */
	protected void updatePageState(Boolean isRefresh){
		if (isRefresh) {
			pageId = 1;
			refreshId=getRefreshId();
		} else {
			pageId = pageId + 1;
			Logger.debug(TAG, "mPageId = " + pageId);
			loadMoreId=getLoadMoreId();
		}
	}
	
	protected abstract int getRefreshId();
	protected abstract int getLoadMoreId();
	protected abstract void parseData(T event, boolean isLoadMore);
	protected abstract void applyData(T event,boolean isLoadMore);

}
