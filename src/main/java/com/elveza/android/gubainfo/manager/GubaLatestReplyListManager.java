/*
 * Fetches the logged-in user's latest replies through GubaLatestReplyListModel and keeps the
 * result per account UID, both in a map and in CommonCache. The singleton's callback saves every
 * non-null result and calls the NextReqListener on each outcome, so setNextReqListener must be
 * called before sendRequest.
 */
package com.elveza.android.gubainfo.manager;

import android.text.TextUtils;
import android.util.Log;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.interfaces.NextReqListener;
import com.elveza.android.gubainfo.model.GubaLatestReplyListModel;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.bean.GbUserLatestReplyList;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录用户最近10分钟发布的评论
 * 
 */
public class GubaLatestReplyListManager
{
	public static final String TAG = "GbLtReplyListManager";
	/** 缓存Key：最近10分钟评论*/
	public static final String CACHE_KEY_GUBA_LATEST_REPLY_LIST = "GubaLatestReplyList";
	/**本地缓存版本*/
	public static final int CACHE_VERSION_GUBA_LATEST_REPLY_LIST = 1;

	private static GubaLatestReplyListManager mInstance = null;
	private NextReqListener nextReqListener;
	public static GubaLatestReplyListManager getInstance() {
		if (mInstance == null) {
			synchronized (GubaLatestReplyListManager.class) {
				if (mInstance == null) {
					mInstance = new GubaLatestReplyListManager();
				}
			}
		}
		
		return mInstance;
	}

	public GubaLatestReplyListManager() {
		new RequestManager().addListener(model);
	}

	/**
	 * Declared before model, so the model's field initializer receives this callback instead of
	 * null.
	 */
	RequestCallback<GbUserLatestReplyList> callback = new RequestCallback<GbUserLatestReplyList>() {
		@Override
		public void onSuccess(GbUserLatestReplyList result) {
			// A null result is not cached, but the next request is still triggered.
			if(result == null) {
				Log.e(TAG, "股吧用户最近10分钟发布评论获取失败！");
				nextReqListener.onDoNextRequest();
				return;
			}

			// An rc other than 1 is only logged; the result is still cached below.
			if(result.getRc() != 1) {
				String msg = result.getMe();
				if(TextUtils.isEmpty(msg)) {
					msg = "股吧用户最近10分钟发布评论获取失败！";
				}
				Log.e(TAG, msg);
			}

			Log.e(TAG, "股吧用户最近10分钟发布评论获取成功！");
			//缓存最近10分钟发布评论
			saveLatestReplyList(result);
			nextReqListener.onDoNextRequest();
		}

		@Override
		public void onError(int code, String msg) {
			if(TextUtils.isEmpty(msg)) {
				msg = "网络可能出问题了，股吧用户最近10分钟发布评论获取失败！";
			}
			Log.e(TAG, msg);
			// Errors leave the cached list unchanged and pass control on to the next request.
			nextReqListener.onDoNextRequest();
		}
	};
	private GubaLatestReplyListModel model = new GubaLatestReplyListModel(callback);

	public void setNextReqListener(NextReqListener listener){
		this.nextReqListener = listener;
	}

	/**
	 * 缓存最近10分钟发布评论
	 */
	private Map<String, GbUserLatestReplyList> map = new HashMap<String, GbUserLatestReplyList>();
	public synchronized void saveLatestReplyList(GbUserLatestReplyList result) {
		// The key is GubaLatestReplyList plus the UID, so UID 123 gives GubaLatestReplyList123 and
		// each account is stored apart.
		String replyListKey = CACHE_KEY_GUBA_LATEST_REPLY_LIST + AccountManager.accountInfo.getUID();
		if(map != null){
			map.put(replyListKey, result);
		}
		
		CommonCache.where(replyListKey).version(CACHE_VERSION_GUBA_LATEST_REPLY_LIST).put(result);
	}

	/**
	 * 获取最近10分钟发布评论
	 * @return 最近10分钟发布评论
	 */
	public synchronized GbUserLatestReplyList getLatestReplyList(){
		GbUserLatestReplyList list = null;
		String replyListKey = CACHE_KEY_GUBA_LATEST_REPLY_LIST + AccountManager.accountInfo.getUID();
		
		// Memory is checked first; a value loaded from CommonCache is not added to the map.
		if(map != null && map.containsKey(replyListKey)){
			list = map.get(replyListKey);
		} else {
			list = CommonCache
					.where(replyListKey)
					.version(CACHE_VERSION_GUBA_LATEST_REPLY_LIST)
					.get(GbUserLatestReplyList.class);
		}
		return list;
	}

	public void sendRequest() {
		// Each call issues a new request through the model; its outcome arrives in the callback,
		// which saves it and calls the next-request listener.
		model.request();
	}

}
