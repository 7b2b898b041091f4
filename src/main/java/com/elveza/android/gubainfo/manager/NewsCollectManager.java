/*
 * Collects or uncollects an article and reports the outcome to a CollectListener. init stores the
 * listener and registers on the event bus. doCollect and cancelCollect use the values from
 * setNewsId and setGubaType and record each call's request id. onEvent matches the bus reply by
 * event type and that id. destroy unregisters from the bus.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;

import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.module.ModuleConstants;
import com.elveza.android.network.connect.NetRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.GubaConfig;
import com.elveza.guba.collect.ICollectManager;
import com.elveza.service.guba.event.GubaEvent;
import com.elveza.service.guba.manager.GubaRequestManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏管理者
 * 
 */
public class NewsCollectManager implements ICollectManager {

	private CollectListener mCollectListener;

	/**
	 * Each field holds only the latest request id, so a reply to an earlier collect or cancel no
	 * longer matches and is ignored.
	 */
	private int mCollectRequestId;
	private int mCancelCollectRequestId;

	private String mNewsId;
	private String mGubaType;

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(GubaEvent baseEvent) {
		if (baseEvent == null) {
			return;
		}
		int type = baseEvent.type;
		boolean isSuccess = baseEvent.success;
		String message = baseEvent.msg;

		switch (type) {
		case 67:// 取消收藏
			if (mCancelCollectRequestId == baseEvent.requestId) {
				// An errorCode of -1 goes to the error callback. Any other code goes to the result
				// callback with the event's success flag and message. The collect branch below
				// works the same way.
				if (baseEvent.errorCode == -1) {
					if (mCollectListener != null) {
						mCollectListener.onCancelCollectError();
					}
				} else {
					if (mCollectListener != null) {
						mCollectListener.onCancelCollectResult(isSuccess, message);
					}
				}
			}
			break;
		case 68:// 收藏
			if (mCollectRequestId == baseEvent.requestId) {
				if (baseEvent.errorCode == -1) {
					if (mCollectListener != null) {
						mCollectListener.onCollectError();
					}
				} else {
					if (mCollectListener != null) {
						mCollectListener.onCollectResult(isSuccess, message);
					}
				}
			}
			break;
		}
	}

	@Override
	public void init(CollectListener collectListener) {
		mCollectListener = collectListener;
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void setNewsId(String newsId) {
		mNewsId = newsId;
	}

	@Override
	public void setGubaType(String gubaType) {
		mGubaType = gubaType;
	}

	@Override
	public void doCollect() {
		NetRequest mRequest = GubaRequestManager.getInstance().collectArticle(mNewsId, mGubaType);
		mCollectRequestId = mRequest.requestId;
	}

	@Override
	public void cancelCollect() {
		NetRequest mRequest = GubaRequestManager.getInstance().cancelCollectArticle(mNewsId, mGubaType);
		mCancelCollectRequestId = mRequest.requestId;
	}

	@Override
	public void doReport() {
		StringBuilder sb = new StringBuilder();
		// With newsId 123 and type 0, this gives the configured report URL followed by
		// ?report_type=article&uid=123&news_type=0. The page opens through the module router with
		// the application context.
		sb.append(GubaConfig.reportH5Url.get()).append("?report_type=article&uid=").append(mNewsId).append("&news_type=").append(mGubaType);
		String url = sb.toString();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		ModuleLoader.navigate(AppContextHolder.getContext(), ModuleConstants.WEB_PAGE, bundle);
	}

	@Override
	public void destroy() {
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}
}
